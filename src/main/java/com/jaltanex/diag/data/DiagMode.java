/*
 * Serializable wrapper around one integer diagnosis mode, with a chaining setter and a multi-line
 * toString for logs.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class DiagMode implements Serializable {

    private int diag_mode;

    public int getDiag_mode() {
        return diag_mode;
    }

    public DiagMode setDiag_mode(int diag_mode) {
        this.diag_mode = diag_mode;
        return this;
    }

    @Override
    public String toString() {
        return "\n    DiagMode{\n" +
                "        diag_mode=" + diag_mode + "\n" +
                "    }DiagMode\n";
    }
}

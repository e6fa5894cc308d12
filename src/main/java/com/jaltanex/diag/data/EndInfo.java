/*
 * Serializable wrapper around one integer error value, with a setter that returns this for
 * chaining and a multi-line toString for logs.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class EndInfo implements Serializable {
    private int error;

    public int getError() {
        return error;
    }

    public EndInfo setError(int error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        return "\n    EndInfo{\n" +
                "        error=" + error + "\n" +
                "    }EndInfo\n";
    }
}

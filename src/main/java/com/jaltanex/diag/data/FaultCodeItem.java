package com.jaltanex.diag.data;

import com.jaltanex.diag.diagview.model.DiagMenuItem;

import java.io.Serializable;

/**
 * Body of message 30103: a fault-code menu entry and the scroll offset the menu should move to
 * after the entry is added.
 */
public class FaultCodeItem implements Serializable {
    private DiagMenuItem diagMenuItem;
    private int scroPos;

    public DiagMenuItem getDiagMenuItem() {
        return diagMenuItem;
    }

    public FaultCodeItem setDiagMenuItem(DiagMenuItem diagMenuItem) {
        this.diagMenuItem = diagMenuItem;
        return this;
    }

    public int getScroPos() {
        return scroPos;
    }

    public FaultCodeItem setScroPos(int scroPos) {
        this.scroPos = scroPos;
        return this;
    }

    @Override
    public String toString() {
        return "\n    FaultCodeItem{\n" +
                "        diagMenuItem=" + diagMenuItem + "\n" +
                "        scroPos=" + scroPos + "\n" +
                "    }FaultCodeItem\n";
    }
}

package com.jaltanex.diag.diagview.model;

/**
 * One row of the select screen: its text and whether it is checked.
 */
public class DiagSelectItem {
    private String text;
    private boolean check;

    public DiagSelectItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

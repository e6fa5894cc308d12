package com.jaltanex.diag.diagview.model;

/**
 * One row of the edit screen: its label, the edit width in ems (maxlen), the input type (1 number,
 * 2 hex, 3 any) and the text currently in the field.
 */
public class DiagEditItem {
    private String text;
    private int maxlen;
    private int inputType;
    private String itemText = "";

    public DiagEditItem(String text, int maxlen, int inputType) {
        this.text = text;
        this.maxlen = maxlen;
        this.inputType = inputType;
    }

    public String getText() {
        return text;
    }

    public int getMaxlen() {
        return maxlen;
    }

    public int getInputType() {
        return inputType;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }
}

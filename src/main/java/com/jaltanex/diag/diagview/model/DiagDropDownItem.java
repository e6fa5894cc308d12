package com.jaltanex.diag.diagview.model;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row of the drop-down screen: a title, the options (list) with the Spinner adapter built on
 * them, the selected option index and the Spinner's width share (out of 100).
 */
public class DiagDropDownItem {
    private String text;
    private ArrayAdapter<String> adapter;
    private List<String> list;
    private int select;
    private int width;

    public DiagDropDownItem(String text, ArrayAdapter<String> adapter, List<String> list, int select, int width) {
        this.text = text;
        this.adapter = adapter;
        this.list = list;
        this.select = select;
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public ArrayAdapter<String> getAdapter() {
        return adapter;
    }

    public List<String> getList() {
        return list;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getWidth() {
        return width;
    }
}

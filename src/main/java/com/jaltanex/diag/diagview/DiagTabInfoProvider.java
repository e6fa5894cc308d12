/*
 * Supplies the shared parts of a table description for PDF export from a list of items of any
 * type: a title chosen by data type, the current diagnosis path, a timestamp, white backgrounds
 * and black text. Subclasses turn one item and a column index into the text of a cell.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;

import com.jaltanex.diag.R;
import com.jaltanex.diag.pdf.TableInfoProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class DiagTabInfoProvider<T> implements TableInfoProvider {

    protected Context context;
    protected List<T> itemList;

    public DiagTabInfoProvider(Context context, List<T> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public String getDocTitle() {
        // Types 0, 1 and 2 pick the data stream, DTC and ECU titles; any other value keeps the
        // data stream title.
        int strId = R.string.data_stream_information;
        switch (getDataType()) {
            case 0:
                strId = R.string.data_stream_information;
                break;
            case 1:
                strId = R.string.dtc_information;
                break;
            case 2:
                strId = R.string.ecu_information;
                break;
        }
        return getStr(strId);
    }

    @Override
    public String getDiagPath() {
        return DiagFragment.mInstance.getCarDiagTitle();
    }

    @Override
    public String getDocTime() {
        // Formatted afresh on each call, so repeated calls can return different times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }


    @Override
    public final String getContent(int row, int column) {
        // A row at or past the item count gives an empty cell rather than an exception; e.g. with
        // 3 items, row 3 returns "".
        return row >= getRowCount() ? "" : getContent(getItem(row), column);
    }

    public abstract String getContent(T t, int column);

    @Override
    public int getRowCount() {
        // A null list is treated as empty.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public int getTitleBg() {
        return Color.WHITE;
    }

    @Override
    public int getItemBg(int row) {
        return Color.WHITE;
    }

    @Override
    public int getItemColor(int row, int column) {
        return Color.BLACK;
    }

    @Override
    public int getHAlign(int column) {
        return 1;
    }

    protected String getStr(int id) {
        return context.getString(id);
    }

    protected T getItem(int row) {
        return itemList.get(row);
    }
}

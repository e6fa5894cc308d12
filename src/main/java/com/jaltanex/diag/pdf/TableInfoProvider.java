/*
 * Describes a table for rendering: title, time, path, column names and weights, and per-row or
 * per-cell text, color, background and alignment, with integer codes for data type and horizontal
 * alignment.
 */
package com.jaltanex.diag.pdf;

public interface TableInfoProvider {
    int DATA_TYPE_STREAM = 0;
    int DATA_TYPE_DTC = 1;
    int DATA_TYPE_ECUINFO = 2;

    int H_ALIGN_LEFT = 0;
    int H_ALIGN_CENTER = 1;
    int H_ALIGN_RIGHT = 2;

    float[] getTabWeight();
    String getDocTitle();
    int getDataType();
    String getDiagPath();
    int getTitleBg();
    String getDocTime();
    String[] getColNames();
    int getHAlign(int colIndex);
    int getItemColor(int rowOrdinal, int colIndex);
    int getItemBg(int rowOrdinal);
    String getContent(int rowOrdinal, int colIndex);
    int getRowCount();
}

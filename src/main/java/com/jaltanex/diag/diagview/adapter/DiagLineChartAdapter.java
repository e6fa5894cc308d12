/*
 * Gives each data stream item its own line chart view, labelled with the item's id, name and
 * current value and colored by its selected and top flags. Instead of recycling convertView, chart
 * views are kept in a list and found again by item id, so the same id always gets back the same
 * chart object. The list only grows, holding one chart for each distinct id seen.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.LineChartViewDark;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  表格式线图
 */

public class DiagLineChartAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiagDataStreamItem> mlist;
    /**
     * Every chart created so far, each carrying its item's id as its view id.
     */
    private List<LineChartViewDark> chartViews;


    public DiagLineChartAdapter(Context mContext, List<DiagDataStreamItem> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        chartViews = new ArrayList<LineChartViewDark>();
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        DiagDataStreamItem currData = mlist.get(i);
        int id = currData.getId();
        // convertView is ignored. The lookup is by data id, so an item keeps its chart even when
        // its position changes.
        LineChartViewDark lineChartView = isViewExit(id);
        if (lineChartView == null) {
            lineChartView = new LineChartViewDark(mContext);
            lineChartView.setId(id);
            chartViews.add(lineChartView);
        }

        lineChartView.setNumStr(String.valueOf(currData.getId()));
        lineChartView.setNameStr(currData.getName());
        lineChartView.setValStr(currData.getValue());
        // Row height comes from a dimension resource. AbsListView params are used because the
        // chart itself is returned as the list row.
        lineChartView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        mContext.getResources().getDimensionPixelSize(R.dimen.diag_linechart_height)));

        // Selected takes precedence over top, so an item that is both gets the selected color.
        if (currData.isSelected()) {
            lineChartView.setBackgroundColor(Color.parseColor("#FF45554a"));
        } else if (currData.isTop()) {
            lineChartView.setBackgroundColor(Color.parseColor("#FF071436"));
        } else {
            lineChartView.setBackgroundColor(Color.parseColor("#FF0F0F0F"));
        }

        return lineChartView;

    }

    /**
     * Scans chartViews in order and returns the first chart whose view id equals i, or null when
     * there is none.
     */
    private LineChartViewDark isViewExit(int i) {
        for (LineChartViewDark chartView : chartViews) {
            if (i == chartView.getId()) {
                return chartView;
            }

        }
        return null;
    }
}

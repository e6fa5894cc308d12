/*
 * Supplies one line chart per data-stream item to a grid, keeping a single chart view per stream
 * id so that a stream's plotted history survives rebinding. Each getView looks the chart up by id
 * and creates it the first time that id appears. It then feeds the chart the item's latest value
 * and colours it green when the item is flagged as top.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

class ChartGridViewAdpter extends BaseAdapter {

	Context mContext;
	List<StreamItem> mDataList;
	/**
	 * Grows by one view per distinct stream id; views are matched by their view id, which is set
	 * to the stream id.
	 */
	private List<LineChartView> chartViews;

	public ChartGridViewAdpter(Context mContext, List<StreamItem> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
		chartViews = new ArrayList<LineChartView>();
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int pos) {
		return mDataList.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		StreamItem item = mDataList.get(pos);
		
		int streamId = item.id;
		
		// convertView is not used, because LineChartView keeps its history only while it keeps
		// receiving the same stream id.
		LineChartView lineChartView = isViewExit(streamId);

		if (lineChartView == null) {
			lineChartView = new LineChartView(mContext);
			lineChartView.setId(streamId);
			chartViews.add(lineChartView);
		}

		lineChartView.setData(item);
		lineChartView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(R.dimen.diag_linechart_height)));
		if(item.isTop) {
			lineChartView.setBackgroundColor(Color.GREEN);
		} else {
			lineChartView.setBackgroundColor(Color.WHITE);
		}
		return lineChartView;
	}

	/**
	 * Linear search by view id; returns null when no chart exists for this stream yet.
	 */
	private LineChartView isViewExit(int id) {
		for (LineChartView view:chartViews) {
			if(id == view.getId()) {
				return view;
			}
		}
		return null;
	}

}

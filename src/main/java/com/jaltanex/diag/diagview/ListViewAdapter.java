package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one column of the cascading menu (GUIDiagListMenu): each MenuBean is shown by its value,
 * and the row at the selected position is highlighted.
 */
public class ListViewAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = Color.parseColor("#03A9F4");

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<MenuBean> mData = new ArrayList<>();
    protected int mSelectPosition = -1;

    public ListViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<MenuBean> data) {
        mData = data == null ? new ArrayList<MenuBean>() : data;
        notifyDataSetChanged();
    }

    /**
     * Highlights the row at position; -1 clears the highlight.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) mInflater.inflate(R.layout.simple_list_item_tv, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mData.get(position).getValue());
        textView.setBackgroundColor(position == mSelectPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        return textView;
    }
}

/*
 * Shows data stream items as rows with the item's id, its name and a check box set from its enable
 * flag. Each row layout is inflated once and its views are cached in a holder stored as the view
 * tag, so recycled rows only get new values. The check box is display only here: nothing in this
 * adapter writes a change back to the item.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.util.List;

/**
 * 读取数据流菜单列表adapter
 */

public class CustomDSListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiagDataStreamItem> mDataList;
    private LayoutInflater mInflater;


    public CustomDSListAdapter(Context context, List<DiagDataStreamItem> data) {
        this.mContext = context;
        this.mDataList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hooker hooker;
        // No row to recycle, so the layout is inflated and its child views are cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.datastream_choice_item, parent,false);
            hooker = new Hooker();
            hooker.textViewId = (TextView) convertView.findViewById(R.id.dataStreamId);
            hooker.textViewName = (TextView) convertView.findViewById(R.id.dataStreamName);
            hooker.checkBox = (CheckBox) convertView.findViewById(R.id.custom_checkbox);
            convertView.setTag(hooker);
        } else {
            hooker = (Hooker) convertView.getTag();
        }
        // Prefixing "" turns the numeric id into text. Passing an int to setText would be taken as
        // a string resource id instead.
        hooker.textViewId.setText("" + mDataList.get(position).getId());
        hooker.textViewName.setText(mDataList.get(position).getName());
        // Set on every bind, whether true or false, so a recycled row never keeps the previous
        // item's check state.
        hooker.checkBox.setChecked(mDataList.get(position).isEnable());

        return convertView;
    }

    class Hooker {
        public TextView textViewId;
        public TextView textViewName;
        public CheckBox checkBox;
    }
}

/*
 * Renders data stream items as table rows of id, name, comparison or reference text, and current
 * value. The id and value columns can be hidden when the adapter is constructed. Each row layout
 * is inflated once, and its views plus the value column's original text colors are cached in a
 * holder in the view tag. Every bind resets text, visibility, text color and background, so
 * recycled rows carry nothing over. Items flagged as top get a green row; the others alternate
 * light gray and white by position.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.util.List;

/**
 * 数据流(表格式)菜单列表adapter
 */

public class DataStreamListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiagDataStreamItem> mDataList;
    private LayoutInflater mInflater;
    /**
     * Both flags default to true; only the four-argument constructor can hide the id or value
     * column.
     */
    private boolean isShowNum = true;
    private boolean isShowValue = true;

    public DataStreamListAdapter(Context context, List<DiagDataStreamItem> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 是否显示 编号 / 数值
     *
     * @param isShowNum
     * @param isShowValue
     */
    public DataStreamListAdapter(Context context, List<DiagDataStreamItem> mDataList, boolean isShowNum, boolean isShowValue) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.mInflater = LayoutInflater.from(context);
        this.isShowNum = isShowNum;
        this.isShowValue = isShowValue;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.datastream_table_item, parent, false);

            hooker = new Hooker();
            hooker.textViewId = (TextView) convertView.findViewById(R.id.dataStreamId);
            hooker.textViewName = (TextView) convertView.findViewById(R.id.dataStreamName);
            hooker.textViewCmp = (TextView) convertView.findViewById(R.id.dataStreamCmp);
            hooker.textViewValue = (TextView) convertView.findViewById(R.id.dataStreamValue);
            // Captured once from the freshly inflated layout, so the value text can later return
            // to its layout colors after being forced to black.
            hooker.defaultValueColors = hooker.textViewValue.getTextColors();

            convertView.setTag(hooker);
        } else {
            hooker = (Hooker) convertView.getTag();
        }

        hooker.textViewId.setText("" + mDataList.get(position).getId());
        hooker.textViewId.setVisibility(isShowNum ? View.VISIBLE : View.GONE);

        // A name containing '|' shows only the part before the first bar, trimmed: "Speed | km/h"
        // shows "Speed".
        if (mDataList.get(position).getName().contains("|")) {
            hooker.textViewName.setText(mDataList.get(position).getName().split("\\|")[0].trim());
        } else {
            hooker.textViewName.setText(mDataList.get(position).getName().trim());
        }
        // cmpVisibleType chooses the third column: 0 hides it, 2 shows the reference text, and any
        // other value shows the comparison text. For example, type 1 shows getCmp().
        hooker.textViewCmp.setText(
                mDataList.get(position).getCmpVisibleType() != 2 ?
                        mDataList.get(position).getCmp() : mDataList.get(position).getRef());
        hooker.textViewCmp.setVisibility(mDataList.get(position).getCmpVisibleType() != 0 ? View.VISIBLE : View.GONE);
        hooker.textViewValue.setText(mDataList.get(position).getValue().trim());
        hooker.textViewValue.setVisibility(isShowValue ? View.VISIBLE : View.GONE);

        // Value text turns black when a comparison text exists and contains no '~'. A null
        // comparison, or one with '~', restores the layout's original colors.
        if (mDataList.get(position).getCmp() != null && !mDataList.get(position).getCmp().contains("~")) {
            hooker.textViewValue.setTextColor(Color.BLACK);
        } else {
            hooker.textViewValue.setTextColor(hooker.defaultValueColors);
        }
        // Backgrounds are set cell by cell rather than on the row, and the comparison cell is
        // painted only while it is visible.
        if (mDataList.get(position).isTop()) {
            hooker.textViewId.setBackgroundColor(Color.GREEN);
            hooker.textViewName.setBackgroundColor(Color.GREEN);
            if (hooker.textViewCmp.getVisibility() != View.GONE) {
                hooker.textViewCmp.setBackgroundColor(Color.GREEN);
            }
            hooker.textViewValue.setBackgroundColor(Color.GREEN);
        } else {
            // Even positions (0, 2, …) get light gray and odd ones white, which gives striped
            // rows.
            int bgColor = position % 2 == 0 ? Color.LTGRAY : Color.WHITE;
            hooker.textViewId.setBackgroundColor(bgColor);
            hooker.textViewName.setBackgroundColor(bgColor);
            if (hooker.textViewCmp.getVisibility() != View.GONE) {
                hooker.textViewCmp.setBackgroundColor(bgColor);
            }
            hooker.textViewValue.setBackgroundColor(bgColor);
        }

        return convertView;
    }

    class Hooker {
        public TextView textViewId;
        public TextView textViewName;
        public TextView textViewCmp;
        public TextView textViewValue;
        private ColorStateList defaultValueColors;
    }
}

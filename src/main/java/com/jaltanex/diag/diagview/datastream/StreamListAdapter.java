/*
 * Binds a list of StreamItem objects to rows of the datasteam_item layout, one row per item in
 * list order. Each row shows the id plus one, the name, value, base, compare value, unit and range
 * text, and colours the value red when it is out of range. Optional columns are shown or hidden
 * from the item's flags, and backgrounds are striped unless the item is marked top. Row views are
 * reused through a ViewHolder stored in the view tag.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.List;

public class StreamListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The list is held by reference, so changes to it appear after notifyDataSetChanged.
     */
    List<StreamItem> mDataList;

    public StreamListAdapter(Context context, List<StreamItem> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, not StreamItem.id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child lookups are cached in the tag; a recycled row reuses
        // them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.datasteam_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Displayed numbering starts at 1: id 0 appears as "1".
        holder.tvId.setText(String.valueOf(mDataList.get(position).id + 1));
        // Null texts show as empty, and all other texts are trimmed.
        holder.tvName.setText(mDataList.get(position).name != null ? mDataList.get(position).name.trim() : "");
        holder.tvValue.setText(mDataList.get(position).value != null ? mDataList.get(position).value.trim() : "");
        // Colour is set in both cases so a recycled row does not keep red from an earlier item.
        holder.tvValue.setTextColor(mDataList.get(position).isOutOfRange ? Color.RED : Color.BLACK);
        holder.tvValueBase.setText(mDataList.get(position).valueBase != null ? mDataList.get(position).valueBase.trim() : "");
        holder.tvValueCompare.setText(mDataList.get(position).valueCompare != null ? mDataList.get(position).valueCompare.trim() : "");
        holder.tvUnit.setText(mDataList.get(position).unit != null ? mDataList.get(position).unit.trim() : "");
        // getRangStr gives "" when the item has no limits.
        holder.tvValueRange.setText(mDataList.get(position).getRangStr());

        holder.tvValueRangeLayout.setVisibility(mDataList.get(position).rangeVisible ? View.VISIBLE : View.GONE);
        holder.tvValueBaseLayout.setVisibility(mDataList.get(position).baseVisible ? View.VISIBLE : View.GONE);
        holder.tvCompareLayout.setVisibility(mDataList.get(position).compareVisible ? View.VISIBLE : View.GONE);
        // Top items are green; the others alternate light grey at even positions and white at odd
        // ones, so positions 0, 1 and 2 give grey, white and grey.
        convertView.setBackgroundColor(mDataList.get(position).isTop ? Color.GREEN : position % 2 == 0 ? Color.LTGRAY : Color.WHITE);
        return convertView;
    }

    //通过ViewHolder的一个类获取xml文件中对应的控件引用
    class ViewHolder {
        public TextView tvId;
        public TextView tvName;
        public TextView tvValue;
        public TextView tvValueBase;
        public TextView tvUnit;
        public TextView tvValueRange;
        public TextView tvValueCompare;
        public View tvCompareLayout;
        public View tvValueBaseLayout;
        public View tvValueRangeLayout;

        /**
         * Looks up each child once per inflated row; tvCompareLayout maps to the
         * tvValueCompareLayout id.
         */
        public ViewHolder(View convertView) {
            tvId = convertView.findViewById(R.id.tvId);
            tvName = convertView.findViewById(R.id.tvName);
            tvUnit = convertView.findViewById(R.id.tvUnit);
            tvValue = convertView.findViewById(R.id.tvValue);
            tvValueBase = convertView.findViewById(R.id.tvValueBase);
            tvValueRange = convertView.findViewById(R.id.tvValueRange);
            tvValueCompare = convertView.findViewById(R.id.tvValueCompare);
            tvValueBaseLayout = convertView.findViewById(R.id.tvValueBaseLayout);
            tvValueRangeLayout = convertView.findViewById(R.id.tvValueRangeLayout);
            tvCompareLayout = convertView.findViewById(R.id.tvValueCompareLayout);
        }
    }
}

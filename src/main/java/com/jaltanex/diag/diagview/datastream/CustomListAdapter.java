/*
 * Lists data streams for choosing, showing each stream's 1-based number, its name and a checkbox
 * that reflects whether the stream is enabled. Rows are recycled through a holder kept in the
 * row's tag. Each bind rewrites every field, so a reused row carries nothing over from its
 * previous item.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<StreamItem> mDataList;
    private Context mContext;

    public CustomListAdapter(Context context, List<StreamItem> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Object getItem(int pos) {
        return mDataList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        Hooker holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.datastream_choice_item, parent, false);
            holder = new Hooker();

            holder.textViewId = (TextView) convertView.findViewById(R.id.dataStreamId);
            holder.textViewName = (TextView) convertView.findViewById(R.id.dataStreamName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.custom_checkbox);

            convertView.setTag(holder);

        } else {
            holder = (Hooker) convertView.getTag();
        }

        // Ids are zero-based, so id 0 is shown as "1"; concatenating with "" passes text, where a
        // bare int would make setText treat the number as a resource id.
        holder.textViewId.setText("" + (mDataList.get(pos).id + 1));
        holder.textViewName.setText(mDataList.get(pos).name);
        holder.checkBox.setChecked(mDataList.get(pos).isEnable);
        // A fixed stream shows its state, but its box cannot be toggled; the adapter attaches no
        // change listener and only mirrors isEnable.
        holder.checkBox.setEnabled(!mDataList.get(pos).isFixed);

        return convertView;
    }

    class Hooker {
        public TextView textViewId;
        public TextView textViewName;
        public CheckBox checkBox;
    }

}

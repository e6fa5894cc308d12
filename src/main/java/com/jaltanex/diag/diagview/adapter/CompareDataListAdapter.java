/*
 * Feeds a list with plain strings, one row per string, each showing the text, a 1-based number and
 * a check box. It tracks at most one checked row by its position. Rows are inflated once and later
 * recycled through a holder kept in the view tag. setCheckPos stores a new position and asks the
 * list to redraw, and getView then checks only the row whose position matches it.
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

import java.util.List;

/**
 * 显示配置参考流列表adapter
 */

public class CompareDataListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mlist;
    private LayoutInflater mInflater;
    /**
     * Position of the checked row. The constructor sets -1, which matches no position, so no box
     * is checked until setCheckPos is called.
     */
    private int checkPos;

    public CompareDataListAdapter(Context mContext, List<String> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.mInflater = LayoutInflater.from(mContext);
        this.checkPos = -1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hooker hooker;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in a Hooker tag. Recycled rows reuse that tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.compare_list_item, parent, false);
            hooker = new Hooker();
            hooker.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            hooker.numText = (TextView) convertView.findViewById(R.id.textViewId);
            hooker.checkBox = (CheckBox) convertView.findViewById(R.id.radioButtonSelect);
            convertView.setTag(hooker);
        }else {
            hooker = (Hooker) convertView.getTag();
        }

        hooker.nameText.setText(mlist.get(position));
        // Numbers start at 1, so position 0 shows " 1.".
        hooker.numText.setText(" " + (position + 1) + ".");

        // Both branches are needed because a recycled row keeps its old check state. Without the
        // else, a row scrolled into view could still show a previous row's check.
        if(checkPos == position){
            hooker.checkBox.setChecked(true);
        }else {
            hooker.checkBox.setChecked(false);
        }

        return convertView;
    }

    public void setCheckPos(int pos) {
        this.checkPos = pos;
        // Redraws the visible rows so the old and the new checked row both update.
        notifyDataSetChanged();
    }

    public int getCheckPos() {
        return this.checkPos;
    }

    // 缓存类
    class Hooker {
        public TextView nameText = null;
        public TextView numText = null;
        public CheckBox checkBox = null;
    }
}

package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of a diagnosis table laid out in a GridView, one text per cell in row-major order.
 */
public class DiagTableAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mlist;

    public DiagTableAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 5, 5, 5);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mlist.get(pos));
        return textView;
    }
}

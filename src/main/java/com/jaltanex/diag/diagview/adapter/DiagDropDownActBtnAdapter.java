/*
 * Makes one button per label for a drop-down action list; a tap calls the shared listener's
 * doDropDownActOnButton with the row position. Views come from the same button layout and are
 * cached in a holder kept in the row tag. Recycled rows therefore only get new text and a new
 * click handler.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;

import java.util.List;

/**
 * DropDownActionList adapter
 */

public class DiagDropDownActBtnAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mlist;
    private LayoutInflater mInflater;
    /**
     * Public and assigned by the owner; while it is null, taps are ignored.
     */
    public BaseView.DiagOnClickListener mActBtnListener;

    public DiagDropDownActBtnAdapter(Context mContext, List<String> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.mInflater = LayoutInflater.from(mContext);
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
        Hooker hooker;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.act_button, parent,false);
            hooker = new Hooker();
            hooker.btn = (Button) convertView.findViewById(R.id.act_button1);
            convertView.setTag(hooker);
        }else {
            hooker = (Hooker) convertView.getTag();
        }
        hooker.btn.setText(mlist.get(i));
        // Replaced on each bind so a recycled button reports its current position, not one from an
        // earlier bind.
        hooker.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActBtnListener != null){
                    mActBtnListener.doDropDownActOnButton(i);
                }
            }
        });
        return convertView;
    }

    // 缓存类
    class Hooker {
        Button btn = null;
    }
}

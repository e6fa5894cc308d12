/*
 * Lists drop-down items, each row showing a 1-based number, a label and a Spinner backed by the
 * item's own adapter and restored to the item's saved selection. When the user picks a different
 * entry, the new index is stored back into the item and the listener is told which row changed.
 * Row views are cached in a holder in the view tag. Because a recycled Spinner keeps its old
 * listener, getView removes it before rebinding the adapter and selection, then attaches a fresh
 * one. An item width from 2 to 79 splits the row's weight between the Spinner and the label area.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.model.DiagDropDownItem;

import java.util.List;

public class DiagDropDownAdapter extends BaseAdapter {
    protected List<DiagDropDownItem> mlist;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Set by the owner; while it is null, selections are still saved into the item but nobody is
     * told.
     */
    public BaseView.DiagOnClickListener mDropdownClickListener;

    public DiagDropDownAdapter(Context mContext, List<DiagDropDownItem> mlist) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Hooker hooker;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diag_dropdown_item, parent, false);

            hooker = new Hooker();
            hooker.mTextViewId = (TextView) convertView.findViewById(R.id.textViewDropDownId);
            hooker.mTextViewName = (TextView) convertView.findViewById(R.id.textViewDropDownName);
            hooker.mSpinner = (Spinner) convertView.findViewById(R.id.mSpinner1);
            hooker.leftLayout = convertView.findViewById(R.id.left_layout);

            convertView.setTag(hooker);
        } else {
            hooker = (Hooker) convertView.getTag();
        }

        // The row number is position + 1, so the first row shows 1.
        hooker.mTextViewId.setText("" + (position + 1));
        hooker.mTextViewName.setText(mlist.get(position).getText());
        // 先移除监听, 避免设置adapter和选中项时触发onItemSelected
        hooker.mSpinner.setOnItemSelectedListener(null);
        // Each item supplies its own Spinner adapter. The saved selection is applied right after
        // only when it is below that adapter's count, so an out-of-range index leaves the Spinner
        // on its default choice.
        hooker.mSpinner.setAdapter(mlist.get(position).getAdapter());

        // 恢复该项保存的选中位置
        if (mlist.get(position).getSelect() < mlist.get(position).getAdapter().getCount())
            hooker.mSpinner.setSelection(mlist.get(position).getSelect(), true);

        //  set Spinner item layout params
        int weight = mlist.get(position).getWidth();
        // Weights are shares of 100: width 30 gives the Spinner weight 30 and the left area 70.
        // Widths of 1 or less, or of 80 or more, leave the current layout params untouched.
        if (weight > 1 && weight < 80) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            hooker.mSpinner.setLayoutParams(lp);
            LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - weight);
            hooker.leftLayout.setLayoutParams(lpt);
        }

        // set item click listener
        hooker.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // A callback for the index that is already saved is ignored, so only a real change
                // is stored and reported.
                if (mlist.get(position).getSelect() == pos) {
                    return;
                }
                // Saved into the item before notifying, so the listener and later rebinds both see
                // the new index.
                mlist.get(position).setSelect(pos);
                if (mDropdownClickListener != null) {
                    mDropdownClickListener.doDropDownItemClick(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return convertView;
    }

    // 缓存类
    public class Hooker {
        public TextView mTextViewId;
        public TextView mTextViewName;
        public Spinner mSpinner;
        public View leftLayout;

    }
}

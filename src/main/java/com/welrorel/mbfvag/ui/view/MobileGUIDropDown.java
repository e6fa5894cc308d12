/*
 * Lays out a drop-down screen: a six-column action button grid pinned to the bottom and, above it,
 * a list whose rows each show a 1-based number, a label and a spinner. The row adapter binds each
 * spinner to the adapter held by its DiagDropDownItem and restores the stored selection. A new
 * choice is written back only when it differs from the stored one, and the row index is then
 * reported to mDropdownClickListener. The grid's VIEW_ID_1 is what the list's ABOVE rule uses to
 * stop the list at the buttons.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagDropDown;
import com.jaltanex.diag.diagview.adapter.DiagDropDownActBtnAdapter;
import com.jaltanex.diag.diagview.adapter.DiagDropDownAdapter;
import com.jaltanex.diag.diagview.model.DiagDropDownItem;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 下拉框的GUI界面的布局模板
 * </pre>
 */

public class MobileGUIDropDown extends GUIDiagDropDown {

    public MobileGUIDropDown(Context context, String title) {
        super(context, title);
        initActionBar(false, false, false, false, false, false);
    }

    @Override
    protected void initBodyView(Context context) {

        mDropDownListView = new ListView(context);
        mActBtnGridView = new GridView(context);

        mDropDownList = new ArrayList<>();
        mActBtnList = new ArrayList<>();

        mDropDownAdapter = new MyAdapter(context, mDropDownList);
        mActBtnAdapter = new DiagDropDownActBtnAdapter(context, mActBtnList);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 底部的按钮
        mActBtnGridView.setAdapter(mActBtnAdapter);
        mActBtnGridView.setPadding(20, 10, 10, 10);
        mActBtnGridView.setNumColumns(6);
        mActBtnGridView.setVerticalSpacing(5);
        mActBtnGridView.setHorizontalSpacing(10);
        mActBtnGridView.setId(VIEW_ID_1);
        RelativeLayout.LayoutParams mLayoutParmas1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParmas1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mActBtnGridView, mLayoutParmas1);

        // 按钮上方的下拉列表
        mDropDownListView.setAdapter(mDropDownAdapter);
        mDropDownListView.setPadding(10, 10, 10, 20);

        RelativeLayout.LayoutParams mLayoutParmas2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParmas2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // ALIGN_PARENT_TOP plus ABOVE VIEW_ID_1 keeps the list between the top edge and the button
        // grid.
        mLayoutParmas2.addRule(RelativeLayout.ABOVE,VIEW_ID_1);
        relativeLayout.addView(mDropDownListView, mLayoutParmas2);
        this.addView(relativeLayout);
    }


    private class MyAdapter extends DiagDropDownAdapter{

        private MyAdapter(Context context, List<DiagDropDownItem> list) {
            super(context, list);
        }

        @Override
        public View getView(final int id, View convertView, ViewGroup parent) {

            Hooker hooker = null;
            View view = convertView;
            // Rows are recycled: a new row stores its three child views in a Hooker tag, and a
            // reused row reads them back instead of looking them up again.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.layout_gui_drop_down_item, parent, false);
                hooker = new Hooker();
                hooker.mTextViewId = (TextView) view.findViewById(R.id.textViewDropDownId);
                hooker.mTextViewName = (TextView) view.findViewById(R.id.textViewDropDownName);
                hooker.mSpinner = (Spinner) view.findViewById(R.id.mSpinner1);
                view.setTag(hooker);
            } else {
                hooker = (Hooker) convertView.getTag();
            }
            // Numbers are shown from 1, so position 0 shows "1".
            hooker.mTextViewId.setText(String.valueOf(id + 1));
            hooker.mTextViewName.setText(mlist.get(id).getText());

            // 标记需要还原状态，否则会进入onItemSelected回调，导致错乱
            hooker.mSpinner.setOnItemSelectedListener(null);
            hooker.mSpinner.setAdapter(mlist.get(id).getAdapter());
            // The stored selection is applied only if the spinner's adapter has that many entries:
            // with select 5 and 3 entries the spinner keeps its default.
            if (mlist.get(id).getSelect() < mlist.get(id).getAdapter().getCount()) {
                hooker.mSpinner.setSelection(mlist.get(id).getSelect(), true);
            }

            hooker.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id1) {
                    // Ignores callbacks that match the stored selection, such as one caused by
                    // restoring it above, so only a real change is saved and reported.
                    if (mlist.get(id).getSelect() == position) {
                        return;
                    }
                    mlist.get(id).setSelect(position);
                    // The listener is optional; when it is null the choice is still saved.
                    if(null != mDropdownClickListener)
                        mDropdownClickListener.doDropDownItemClick(id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            return view;
        }
    }

}

/*
 * Shows the selectable items of mDataList in a full-size ListView with checkbox rows. When type is
 * 0, a row tap makes that item the only checked one. For any other type it flips just that item.
 * The adapter then redraws every row from the items' check flags.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagSelect;
import com.jaltanex.diag.diagview.adapter.DiagSelectListAdapter;
import com.jaltanex.diag.diagview.model.DiagSelectItem;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 选择GUI
 */
public class MobileGUISelectListView extends GUIDiagSelect {

    public MobileGUISelectListView(Context context, int type, String viewName) {
        super(context, type, viewName);
        initActionBar(false, false, false, false, false, false);
    }

    protected void initBodyView(Context context, int t) {
        this.mSelectListView = new ListView(context);
        // 初始化数据源
        mDataList = new ArrayList<>();
        this.type = t;
        mSelectAdapter = new MyAdapter(context, mDataList, type);
        this.mSelectListView.setAdapter(mSelectAdapter);
        // 添加并且显示
        addView(mSelectListView, -1, -1);
        // 单选框点击监听
        mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
                if (type == 0) {
                    // Single choice: with three items and a tap on row 1, items 0 and 2 are
                    // cleared and item 1 is set, even if it was already checked.
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (i == id) {
                            mDataList.get(i).setCheck(true);
                        } else {
                            mDataList.get(i).setCheck(false);
                        }
                    }
                } else {
                    // Any other type toggles the tapped item and leaves the rest as they are.
                    mDataList.get(id).setCheck(!mDataList.get(id).isCheck());
                }
                mSelectAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyAdapter extends DiagSelectListAdapter {
        MyAdapter(Context context, List<DiagSelectItem> list, int type) {
            super(context, list, type);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MobileGUISelectListView.MyAdapter.ViewHolder mViewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.layout_gui_select_list_item, viewGroup, false);
                mViewHolder = new MobileGUISelectListView.MyAdapter.ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (MobileGUISelectListView.MyAdapter.ViewHolder) view.getTag();
            }
            mViewHolder.tvName.setText(mlist.get(i).getText());
            mViewHolder.checkBox.setChecked(mlist.get(i).isCheck());
            return view;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView tvName;

            public ViewHolder(View view) {
                checkBox = (CheckBox) view.findViewById(R.id.radioButtonSelect);
                tvName = (TextView) view.findViewById(R.id.textViewName);
            }
        }

    }


}

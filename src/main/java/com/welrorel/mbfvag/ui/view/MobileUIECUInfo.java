/*
 * Shows ECU information as a two-column list of name and value rows inside this UIECUInfo view.
 * The constructor creates the adapter first, and infoInit later inflates the ecu_info layout,
 * binds its list to that adapter and adds the layout as a child. The adapter keeps no data of its
 * own: it reads the inherited infoList on every call, so rows show whatever that list holds when
 * the list view redraws.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.UIECUInfo;
import com.welrorel.mbfvag.R;

public class MobileUIECUInfo extends UIECUInfo {
    public MobileUIECUInfo(Context context) {
        super(context);
        initActionBar(false,false,false,false,false,false);
        // The adapter exists from construction, but nothing shows it until infoInit attaches it to
        // the inflated list.
        ecuListAdapter = new MyEcuInfoAdapter();
    }

    @Override
    public void infoInit(String titleName, boolean unitFlag, int size, String tellText, String infoItemClr) {
        setTitle(titleName);
        infoSize = size;
        hasUnit = unitFlag;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ecu_info, null);
        ecuListView = (ListView) view.findViewById(R.id.ecuInfoList);
        ecuListView.setAdapter(ecuListAdapter);
        TextView tvTips = (TextView)view.findViewById(R.id.tvTips);
        // A null, empty or whitespace-only tip hides the tips row; otherwise the trimmed text is
        // shown, so "  abc " displays as "abc".
        if(null == tellText || tellText.trim().isEmpty()){
            tvTips.setVisibility(View.GONE);
        }else{
            tvTips.setText(tellText.trim());
            tvTips.setVisibility(View.VISIBLE);
        }
        // Each call inflates and adds a new layout, so calling infoInit a second time leaves two
        // copies in this view.
        addView(view);
    }

    /**
     * Only the first two headers are set and name3 is ignored; findViewById returns the first
     * matching view in this view's hierarchy, so this only works after infoInit has added the
     * layout.
     */
    @Override
    public void setInfoColName(String name1, String name2, String name3) {
        ((TextView)findViewById(R.id.ecuInfoName)).setText(name1);
        ((TextView)findViewById(R.id.ecuInfoValue)).setText(name2);
    }

    private class MyEcuInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh = null;
            if (view == null) {
                view = LayoutInflater.from(MobileUIECUInfo.this.getContext()).inflate(R.layout.ecu_info_item, parent, false);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder)view.getTag();
            }
            DebugLog.d("item", infoList.get(position).toString());
            vh.tvName.setText(infoList.get(position).name);
            vh.tvValue.setText(infoList.get(position).value);
            return view;
        }

        class ViewHolder{
            public TextView tvName;
            public TextView tvValue;
            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.ecuInfoName);
                tvValue = (TextView) view.findViewById(R.id.ecuInfoValue);
            }

        }
    }
}

/*
 * Shows a stream screen inflated from a layout: a tips text, a group counter, a data list and
 * start, previous and next buttons. Each button empties the shared mDataList, refreshes the list
 * adapter and sends its command string to diagOnClickListener, and tapping a row writes that row's
 * name, split into lines, into the tips text. When diagType is 1 the bottom bar and title are
 * hidden. setInfo and setName are overridden to do nothing, so calls to them leave this view
 * unchanged.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagVWStream;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;

public class MobileGUIDiagVWStream extends GUIDiagVWStream {

    public MobileGUIDiagVWStream(Context context, int type, String title) {
        super(context, type, title);
        this.initActionBar(false, false, false, false, false, false, false);
    }

    @Override
    protected void initBodyView(Context context) {
        // Inflated without attaching; it is added to this view at the end with MATCH_PARENT in
        // both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vw_stream, null, false);
        // Created before the listeners and adapter below, which all refer to this same list.
        mDataList = new ArrayList<>();
        specText = (TextView) view.findViewById(R.id.layout_vm_stream_tv_tips);
        view.findViewById(R.id.layout_vm_stream_bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first drops the old rows from the screen before the next command is
                // sent; the adapter was given mDataList, so it is notified right after the change.
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                if (diagOnClickListener != null) {
                    diagOnClickListener.doEnterNextMenu("__START__");
                }
            }
        });
        view.findViewById(R.id.layout_vm_stream_bt_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                if (diagOnClickListener != null) {
                    diagOnClickListener.doEnterNextMenu("__LAST__");
                }
            }
        });
        view.findViewById(R.id.layout_vm_stream_bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                if (diagOnClickListener != null) {
                    diagOnClickListener.doEnterNextMenu("__NEXT__");
                }
            }
        });
        groupText = (TextView) view.findViewById(R.id.layout_vm_stream_tv_group_count);
        if (diagType == 1) {
            view.findViewById(R.id.layout_vm_stream_layout_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.layout_vm_stream_title).setVisibility(View.GONE);
        }
        mStreamListView = (ListView) view.findViewById(R.id.layout_vm_stream_list);
        mStreamListView.setFastScrollEnabled(true);
        mDataStreamListAdapter = new MobileDataStreamListAdapter(context, mDataList, false, true);
        mStreamListView.setAdapter(mDataStreamListAdapter);
        mStreamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns without change when the row id falls outside mDataList.
                if (id < 0 || id >= mDataList.size()) {
                    return;
                }
                // Commas, '|' characters and the two-character sequence backslash-n all become
                // line breaks, so "A,B|C" shows as three lines A, B and C.
                String tips = mDataList.get(position).getName().trim().replaceAll(",", "\n")
                        .replaceAll("\\|", "\n").replace("\\n", "\n");
                specText.setText(tips);
            }
        });
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void setInfo(String info) {
    }

    @Override
    public void setName(String name) {
    }


}

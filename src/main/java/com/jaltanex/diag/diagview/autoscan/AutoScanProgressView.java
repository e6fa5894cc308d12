/*
 * Shows the auto-scan message log as a vertical list with dividers, with the newest message at the
 * top. init inflates the layout, creates the message list and hands it to the RecyclerView
 * adapter. onMsgReceived then formats each incoming command id and text, inserts the result at the
 * front of that list and asks the adapter to rebind. Apart from init and onMsgReceived, goBack and
 * the scan interface callbacks have empty bodies here.
 */
package com.jaltanex.diag.diagview.autoscan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.datastream.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AutoScanProgressView extends BaseView implements IAutoScanInterface {
    protected RecyclerView mRecyclerView;
    protected AutoScanInfoAdapter mRecyclerAdapter;
    protected List<String> msgList;

    @Override
    public void goBack() {

    }


    public AutoScanProgressView(Context context) {
        super(context);
    }

    @Override
    public void init() {

        Log.d("INTERFACE", "uiAutoScanProgressInit enter");

        // The list is created here, so onMsgReceived must not run before init or it finds the list
        // still null.
        msgList = new ArrayList<String>();


        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View mainView = mLayoutInflater.inflate(R.layout.auto_scan_progress, null);

        mRecyclerView = (RecyclerView)mainView.findViewById(R.id.auto_scan_info_recyclerView);

        mRecyclerAdapter = new AutoScanInfoAdapter(getContext(), msgList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearDividerItemDecoration linearDividerItemDecoration = new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(linearDividerItemDecoration);

        // The inflated layout is added as a full-size child of this view.
        addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onModeSelected(int i) {

    }

    @Override
    public void onAutoScanStart() {

    }

    @Override
    public void onAutoScanProgress() {

    }

    @Override
    public void onAutoScanData() {

    }

    @Override
    public void onAutoScanEnd() {

    }

    @Override
    public void onMsgReceived(int cmd, String msg) {
        String msgDes = "pushMsg2App: msgId=" + cmd + ",data=" + msg;

        // Inserting at index 0 keeps the newest entry first; for example, cmd 5 with msg "ok"
        // becomes "pushMsg2App: msgId=5,data=ok".
        msgList.add(0, msgDes);
        mRecyclerAdapter.notifyDataSetChanged();

    }
}

/*
 * Mobile data-stream screen on top of GUIDiagStream: it lists stream items with selectable rows,
 * saves the listed items to a timestamped file, and switches to a landscape line chart of up to
 * three selected items. initStreamListView wires the list, its adapter, a scroll listener and the
 * chart and save buttons. isCurrentWin answers, for a window number, whether it counts as current,
 * using the saving flags, the scroll speed measured here and which of list or chart is visible.
 * showChartView and showTable switch between list and chart, starting and cancelling a one-second
 * Timer that copies values from mDataList into the chart; detaching also cancels it.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.diag.diagview.GUIDiagStream;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.DiagnosisStreamHelper;
import com.welrorel.mbfvag.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MobileUIStream extends GUIDiagStream {

    /**
     * Time in ms of the last accepted save tap; taps within 500 ms of it are ignored.
     */
    private long perTime = 0;

    public MobileUIStream(Context context, String signature) {
        super(context, signature);
        initActionBar(false,false,false,false,false,false,false);
    }

    @Override
    protected void initStreamListView() {
        mStreamListView = (ListView) findViewById(R.id.dataStreamList);
        mStreamListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Previous first visible position and time, kept by this listener between onScroll
            // calls to measure speed.
            private int lastFirst = 0;
            private long lastTime = 0L;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling counts as scrolling; a finger drag or idle state sets this false,
                // so isCurrentWin does not skip windows during a drag.
                isListViewScrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                long timeNow = System.currentTimeMillis();
                //计算滚动速度,单位:条/秒
                if (timeNow != lastTime) {
                    // Rows per second, e.g. moving from position 10 to 40 in 600 ms gives
                    // |30*1000/600| = 50; integer division truncates, and since lastTime starts at
                    // 0 the first call yields about 0. Two calls in the same millisecond set 100
                    // instead of dividing by zero, which is above the threshold of 15 used in
                    // isCurrentWin.
                    scrollSpeed = Math.abs((firstVisibleItem - lastFirst)*1000/(timeNow - lastTime));
                    lastTime = timeNow;
                    lastFirst = firstVisibleItem;
                } else {
                    //时间差为0
                    scrollSpeed = 100;
                }
            }
        });
        // The list's grandparent is the block hidden and shown when switching between table and
        // chart.
        mListViewRoot = (View) mStreamListView.getParent().getParent();

        mStreamListView.setFastScrollEnabled(true);
        // Both lists start empty; the adapter shows customDataList, and the save button writes
        // that same list, while the chart reads mDataList.
        mDataList = new ArrayList<>();
        customDataList = new ArrayList<>();
        //创建adapter
        mDataStreamListAdapter = new MobileDataStreamListAdapter(mContext, customDataList);
        ((MobileDataStreamListAdapter)mDataStreamListAdapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is unboxed as an int row index and passed to
                // setSelectItem to toggle that row.
                int index = (int) v.getTag();
                ((MobileDataStreamListAdapter)mDataStreamListAdapter).setSelectItem(index);
            }
        });
        mStreamListView.setAdapter(mDataStreamListAdapter);
        mStreamListView.setTag(2);
        findViewById(R.id.dataStreamTvSelectChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChartView();
            }
        });
        findViewById(R.id.dataStreamTvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                // Debounce, e.g. taps at 1000, 1300 and 1600 ms: the first saves, the second is
                // 300 ms later and returns, the third is 600 ms after the last save and saves
                // again.
                if (curTime - perTime >= 500) {
                    perTime = curTime;
                } else {
                    return;
                }
                final String DISPLAY__TIME_FORMAT = "yyyy-MM-dd HH-mm-ss";
                SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY__TIME_FORMAT, Locale.getDefault());
                String curSaveTime = "-"+displayFormat.format(new Date())+".stream";
                // The file goes under the stream path as "<car name>-yyyy-MM-dd HH-mm-ss.stream";
                // the time uses hyphens, not colons, so it is valid in a file name.
                String saveFilePath = GlobalVer.getStreamPath()+"/"+MainActivity.selectVehicleCar.getCarName() + curSaveTime;
                // saveStream2File reports success as a boolean, which picks the toast shown.
                if (!DiagnosisStreamHelper.getInstance().saveStream2File(customDataList,saveFilePath)) {
                    ToastHelper.show(R.string.publicFailed);
                } else {
                    ToastHelper.show(R.string.fb_save_success);
                }
            }
        });
    }


    @Override
    protected void setUnderBT() {
    }


    @Override
    public boolean isCurrentWin(int winNum) {
        // While saving, each call resets saveTimeOut to 3000; windows other than 0 return false
        // until window 0 arrives and sets saveDataStartFlag, after which every window returns
        // true.
        if(beSavingData){
            saveTimeOut = 3000;
            if(saveDataStartFlag){
                return true;
            }
            if(winNum == 0){
                saveDataStartFlag = true;
                return true;
            }else{
                return false;
            }
        }
        else if(winNum < 1){
            // Outside saving, any window number below 1 is always current.
            return true;
        }
        else if(isListViewScrolling && scrollSpeed > 15){
            // During a fling faster than 15 rows per second no window is current, so values are
            // not updated while the list flies past.
            return false;
        }
        else if (mListViewRoot.getVisibility() == View.VISIBLE) {
            // With the table visible every window is current, after setDataListReference runs.
            setDataListReference();
            return true;
        } else if (mLineChartLayout != null && mLineChartLayout.getVisibility() == View.VISIBLE) {
            // In chart mode only selected items count: each entry in selectList is an mDataList
            // index, and an item with id 5 makes window 4 current, since the id is compared with
            // winNum + 1.
            for (String select : selectList) {
                int selectIndex = Integer.valueOf(select).intValue();
                DiagDataStreamItem currentItem = mDataList.get(selectIndex);
                int currentItemWinNum = currentItem.getId();
                if (currentItemWinNum == winNum + 1) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Chart layout, inflated on the first showChartView and then reused.
     */
    private LinearLayout mLineChartLayout;
    /**
     * Indexes into mDataList, stored as strings, of the rows chosen for the chart; set by
     * showChartView.
     */
    private List<String> selectList;
    private LineChartView mLineChartView;
    /**
     * Per-second refresh timer; non-null only while the chart is showing.
     */
    private Timer mTimer;

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the task from posting to the activity after this view leaves the
        // window.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }

    private void showChartView() {
        selectList = ((MobileDataStreamListAdapter) mDataStreamListAdapter).getSelects();
        // With nothing selected the tap does nothing and shows no message.
        if (selectList == null || selectList.isEmpty()) {
            return;
        }

        // More than three selections shows a toast and keeps the table, since the chart has just
        // three name and value slots.
        if (selectList.size() > 3) {
            ToastHelper.show(getResources().getString(R.string.diag_chart_limit_3));
            return;
        }

        // Requests sensor landscape only when not already requested; showTable switches back to
        // portrait.
        if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        mListViewRoot.setVisibility(View.GONE);
        setTitleVisibility(View.GONE);
        // The first call inflates the layout, wires its button to showTable and adds it; later
        // calls only make it visible again.
        if (mLineChartLayout == null) {
            mLineChartLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.diag_stream_chart, this, false);
            mLineChartLayout.findViewById(R.id.button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTable();
                }
            });
            mLineChartView = (LineChartView) mLineChartLayout.findViewById(R.id.layout_diagnosis_stream_chart_view);
            addView(mLineChartLayout);
        } else {
            mLineChartLayout.setVisibility(View.VISIBLE);
        }

        final TextView name1 = (TextView) mLineChartLayout.findViewById(R.id.name1);
        final TextView val1 = (TextView) mLineChartLayout.findViewById(R.id.val1);
        final TextView name2 = (TextView) mLineChartLayout.findViewById(R.id.name2);
        final TextView val2 = (TextView) mLineChartLayout.findViewById(R.id.val2);
        final TextView name3 = (TextView) mLineChartLayout.findViewById(R.id.name3);
        final TextView val3 = (TextView) mLineChartLayout.findViewById(R.id.val3);

        // All slots are hidden first and the loop shows one pair per selected item, so slots from
        // an earlier, larger selection stay hidden.
        name1.setVisibility(View.INVISIBLE);
        val1.setVisibility(View.INVISIBLE);
        name2.setVisibility(View.INVISIBLE);
        val2.setVisibility(View.INVISIBLE);
        name3.setVisibility(View.INVISIBLE);
        val3.setVisibility(View.INVISIBLE);

        for (int i = 0; i < selectList.size(); i++) {
            switch (i) {
                case 0:
                    name1.setVisibility(View.VISIBLE);
                    val1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    name2.setVisibility(View.VISIBLE);
                    val2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    name3.setVisibility(View.VISIBLE);
                    val3.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
        // Refreshes the chart every second on the UI thread until showTable or detaching from the
        // window cancels this timer.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Slot visibility reflects the selection size, so item k is only read from
                        // selectList when at least k+1 items were selected.
                        if(name1.getVisibility()== View.VISIBLE){
                        DiagDataStreamItem item1 = mDataList.get(Integer.valueOf(selectList.get(0)));
                        // Text is set only when it differs from what is shown; the chart gets the
                        // value on every tick, with the slot index 0 to 2 as its series.
                        if (!name1.getText().equals(item1.getName())) {
                            name1.setText(item1.getName());
                        }
                        if (!val1.getText().equals(item1.getValue())) {
                            val1.setText(item1.getValue());
                        }
                        mLineChartView.setValStr(item1.getValue(), 0);
                        }
                        if(name2.getVisibility()== View.VISIBLE){
                            DiagDataStreamItem item2 = mDataList.get(Integer.valueOf(selectList.get(1)));
                            if (!name2.getText().equals(item2.getName())) {
                                name2.setText(item2.getName());
                            }
                            if (!val2.getText().equals(item2.getValue())) {
                                val2.setText(item2.getValue());
                            }
                            mLineChartView.setValStr(item2.getValue(), 1);
                        }
                        if(name3.getVisibility()== View.VISIBLE){
                            DiagDataStreamItem item3 = mDataList.get(Integer.valueOf(selectList.get(2)));
                            if (!name3.getText().equals(item3.getName())) {
                                name3.setText(item3.getName());
                            }
                            if (!val3.getText().equals(item3.getValue())) {
                                val3.setText(item3.getValue());
                            }
                            mLineChartView.setValStr(item3.getValue(), 2);
                        }
                    }
                });
            }
        };
        // First run immediately, then every 1000 ms.
        mTimer.schedule(timerTask, 0, 1000);
    }

    private void showTable() {
        ((MobileDataStreamListAdapter) mDataStreamListAdapter).selectAll(false);
        if (mLineChartLayout != null) {
            mLineChartLayout.setVisibility(View.GONE);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // reset runs only when the chart layout exists, since mLineChartView is assigned
            // together with it.
            mLineChartView.reset();
        }
        // Hidden when present, so only the table is left visible.
        if (mCompareListView != null) {
            mCompareListView.setVisibility(View.GONE);
        }
        if (mListViewRoot != null) {
            mListViewRoot.setVisibility(View.VISIBLE);
        }
        setTitleVisibility(View.VISIBLE);
        // Returns to portrait, the counterpart of the landscape switch in showChartView.
        if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

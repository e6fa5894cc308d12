/*
 * Builds an actuation screen that pairs a live data-stream list with a grid of action buttons.
 * actStreamInit must run first: it reads visibility flags from a JSON param, inflates the layout
 * and wires the RecyclerView, the button grid and the custom-selection dialog, and later calls
 * rely on the views it assigns. Stream items enter mDataList through addStreamItem or
 * setStreamItem. initCustomData then rebuilds mCustomList, the displayed subset, with top items
 * first and each group sorted by id, and schedules a delayed adapter refresh. isStreamItemVisible
 * tells callers whether an id is worth updating, buttons are managed by index, and report rows
 * come from mCustomList.
 */
package com.jaltanex.diag.diagview.datastream;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UIActStream extends BaseView {
    /**
     * When false, the stream layout is hidden and setStreamItem drops every update.
     */
    protected boolean streamVisible = true;
    protected boolean streamValueRangeVisible;//范围列
    protected boolean streamValueBaseVisible;//基准列
    /**
     * Absolute change in dy between two consecutive onScrolled callbacks, read by
     * isStreamItemVisible.
     */
    protected float scrollSpeed = 0;
    /**
     * Time of the last adapter refresh, set by the timer task or by isStreamItemVisible and
     * compared against a 500 ms threshold.
     */
    private long notifyTime = 0;
    protected boolean isListViewScrolling = false;
    /**
     * mDataList holds every known item; mCustomList is the displayed subset and the same list
     * object the adapter was built with.
     */
    protected List<StreamItem> mDataList;
    protected List<StreamItem> mCustomList;
    protected RecyclerListAdapter mStreamListAdapter;
    protected RecyclerView mRecyclerView;

    protected GridView actBtnGridView;
    protected TextView actBottomInfo;
    protected TextView actStatus;
    protected View actBottomInfoLayout;
    protected ActBtnGridViewAdapter actBtnAdapter;
    protected List<ActBtnItem> actBtnList;

    public UIActStream(Context context) {
        super(context);
        initActionBar(true, false, false, true, false, true);

        mDataList = new ArrayList<>();
        mCustomList = new ArrayList<>();
        actBtnList = new ArrayList<>();
        // The adapter keeps this mCustomList reference, so the list is only ever mutated in place
        // (clear/addAll); assigning a new list to the field would leave the adapter showing the
        // old one.
        mStreamListAdapter = new RecyclerListAdapter(mCustomList, context, mSysUnitType);
        actBtnAdapter = new ActBtnGridViewAdapter();
    }

    public boolean actStreamInit(String diagText, String info, String param) {
        setTitle(diagText);
        // Parsing is attempted only for brace-wrapped text, and a flag turns on only for the exact
        // string "TRUE" ("true" gives false); malformed JSON keeps the defaults of stream shown
        // and range/base columns hidden.
        if (null != param && param.startsWith("{") && param.endsWith("}")) {
            try {
                JSONObject byteJson = new JSONObject(param);
                if (byteJson.has("VBSHOWSTREAM")) {
                    streamVisible = "TRUE".equals(byteJson.getString("VBSHOWSTREAM"));
                }
                if (byteJson.has("VMAX_MIN")) {
                    streamValueRangeVisible = "TRUE".equals(byteJson.getString("VMAX_MIN"));
                }
                if (byteJson.has("VBASE")) {
                    streamValueBaseVisible = "TRUE".equals(byteJson.getString("VBASE"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.actuation_datastream, null);
        TextView tips = layout.findViewById(R.id.tvTips);
        // A null or whitespace-only info string hides the tips line.
        if (info != null && !info.trim().isEmpty()) {
            tips.setText(info);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
        View tvValueCompareLayout = layout.findViewById(R.id.tvValueCompareLayout);
        mRecyclerView = layout.findViewById(R.id.stream_recyclerView);
        actBtnGridView = layout.findViewById(R.id.actBtnView);
        mStreamListAdapter.setHeadComparelayout(tvValueCompareLayout);
        mStreamListAdapter.setHasMenu(false);//没有右边的“排序”菜单
        mRecyclerView.setAdapter(mStreamListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL));
        actBtnGridView.setAdapter(actBtnAdapter);
        actStatus = layout.findViewById(R.id.act_status);
        actBottomInfo = layout.findViewById(R.id.actInfoText);
        actBottomInfoLayout = layout.findViewById(R.id.actInfoLayout);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the fling (settling) state counts as scrolling; a finger drag leaves this
                // false.
                isListViewScrolling = newState == RecyclerView.SCROLL_STATE_SETTLING;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastDy persists across callbacks, so dy 40 followed by dy 10 gives a speed of
                // 30.
                scrollSpeed = Math.abs(dy - lastDy);
                lastDy = dy;
            }
        });

        topCustom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the dialog opens, each item's isEnable is reset to whether it is
                // currently displayed, and the list is sorted by id so the dialog shows items in
                // id order.
                for (StreamItem data : mDataList) {
                    data.isEnable = mCustomList.contains(data);
                }
                Collections.sort(mDataList, new Comparator<StreamItem>() {
                    @Override
                    public int compare(StreamItem o1, StreamItem o2) {
                        return o1.id - o2.id;
                    }
                });
                // The cast requires the view's context to be an Activity; any other context throws
                // ClassCastException.
                StreamCustomDialog diag = new StreamCustomDialog((Activity) getContext(), mDataList, null);
                diag.show();
                diag.setClicklistener(new StreamCustomDialog.OnBtnClickListener() {
                    @Override
                    public void onSuccess() {
                        // On confirmation, the displayed list is rebuilt from the isEnable flags
                        // the dialog left on mDataList.
                        setCustomDataList();
                    }
                });
            }
        });
        // Column visibility is applied here, after the JSON flags have been parsed above.
        layout.findViewById(R.id.streamLayout).setVisibility(streamVisible ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.tvValueRangeLayout).setVisibility(streamValueRangeVisible ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.tvValueBaseLayout).setVisibility(streamValueBaseVisible ? View.VISIBLE : View.GONE);
        addView(layout);
        return true;
    }

    /**
     * When added through addActBtn, index equals the item's position in actBtnList.
     */
    class ActBtnItem {
        public int index;
        public String text;
        public boolean isEnable;

        public ActBtnItem(int index, String text) {
            this.index = index;
            this.text = text;
            this.isEnable = true;
        }
    }

    /**
     * Reads actBtnList directly, so callers must call notifyDataSetChanged after changing it.
     */
    class ActBtnGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return actBtnList.size();
        }

        @Override
        public Object getItem(int position) {
            return actBtnList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Button actBtn = null;
            if (convertView == null) {
                // The root of act_button is cast to Button, so that layout's root view must be a
                // Button.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.act_button, parent, false);
                actBtn = (Button) convertView;
            } else {
                actBtn = (Button) convertView;
            }

            actBtn.setText(actBtnList.get(position).text);
            actBtn.setEnabled(actBtnList.get(position).isEnable);
            // The listener is reattached on every bind so a recycled view reports its current
            // position; the click is forwarded only when diagOnClickListener is set.
            actBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doActStreamBtnClick(position);
                    }
                }
            });
            return convertView;
        }
    }

    private void setCustomDataList() {
        // Clearing first is what removes deselected items, because initCustomData only appends;
        // the empty list also forces a refresh even when nothing is selected.
        mCustomList.clear();
        initCustomData();
    }

    private void initCustomData() {
        // Enabled items not yet displayed are appended; nothing is removed here. For example,
        // enabled ids 3 (top), 2 and 1 end up ordered 3, 1, 2.
        boolean modify = false;
        List<StreamItem> topList = new ArrayList<>();
        List<StreamItem> normalList = new ArrayList<>();

        for (StreamItem item : mDataList) {
            if (item.isEnable && !mCustomList.contains(item)) {
                mCustomList.add(item);
                modify = true;
            }
        }
        // An empty list still counts as a change, so the adapter is refreshed to show no rows.
        if (mCustomList.size() == 0) {
            modify = true;
        }

        if (modify) {
            for (StreamItem item : mCustomList) {
                if (item.isTop) {
                    topList.add(item);
                } else {
                    normalList.add(item);
                }
            }
            Collections.sort(normalList, new Comparator<StreamItem>() {
                @Override
                public int compare(StreamItem o1, StreamItem o2) {
                    return o1.id - o2.id;
                }
            });
            Collections.sort(topList, new Comparator<StreamItem>() {
                @Override
                public int compare(StreamItem o1, StreamItem o2) {
                    return o1.id - o2.id;
                }
            });
            mCustomList.clear();
            mCustomList.addAll(topList);
            mCustomList.addAll(normalList);

            notifyByTimer();
        }
    }

    private TimerProxy notifyTimer;

    private void notifyByTimer() {
        // The task runs on a timer thread, so it posts to the view's UI thread before touching the
        // adapter; it then records notifyTime and releases the timer, clearing notifyTimer, which
        // isStreamItemVisible checks.
        notifyTimer = TimerProxy.reCreate(notifyTimer, new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mStreamListAdapter.notifyDataSetChanged();
                        notifyTime = System.currentTimeMillis();
                        notifyTimer = TimerProxy.release(notifyTimer);
                    }
                });
            }
        }, 500);
    }

    /**
     * Linear search over all items that returns the first id match, or null when none matches.
     */
    private StreamItem getStreamItemById(int id) {
        for (StreamItem data : mDataList) {
            if (data.id == id) {
                return data;
            }
        }
        return null;
    }

    public synchronized void addStreamItem(int id, String name, String param) {
        // Duplicate ids are ignored, so the first registration's flags stay in effect.
        if (getStreamItemById(id) != null) {
            return;
        }

        StreamItem data = new StreamItem(id, name, "", "", streamValueRangeVisible, streamValueBaseVisible, mSysUnitType);
        // A null or blank param leaves the item disabled and so hidden; TOP and FIXED are read
        // only when the item is enabled; on a JSON error, fields parsed before the failure are
        // kept.
        if (param != null && !param.trim().isEmpty()) {
            try {
                JSONObject json = new JSONObject(param);
                if (json.has("SELECTED")) {
                    data.isEnable = json.getBoolean("SELECTED");
                }
                if (data.isEnable) {
                    if (json.has("TOP")) {
                        data.isTop = json.getBoolean("TOP");
                    }
                    if (json.has("FIXED")) {
                        data.isFixed = json.getBoolean("FIXED");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            data.isEnable = false;
        }
        mDataList.add(data);
        initCustomData();
    }

    public void setStreamItem(int id, String name, String value, String unit, String param) {
        // Negative ids and updates while the stream is hidden are dropped.
        if (id < 0 || !streamVisible) {
            return;
        }

        boolean notify = false;
        StreamItem streamItem = getStreamItemById(id);
        if (streamItem != null) {
            streamItem.name = name;
            streamItem.unitSetByProgram = unit;
            // Helper.getMetricOrInch converts the raw value and unit for mSysUnitType, returning
            // the value at [0] and the unit at [1]; unitSetByProgram keeps the unconverted unit.
            String[] units = Helper.getMetricOrInch(value, unit, mSysUnitType);
            streamItem.value = units[0];
            streamItem.unit = units[1];
        } else {
            // An unknown id is added on the fly, and the new row forces a full adapter refresh
            // instead of a single-row update.
            streamItem = new StreamItem(id, name, value, unit, streamValueRangeVisible, streamValueBaseVisible, mSysUnitType);
            mDataList.add(streamItem);
            notify = true;
        }

        streamItem.fillJsonParam(param, mSysUnitType);
        streamItem.checkStreamItemValueRange();

        // May append the item to the displayed list if it is enabled and not shown yet.
        initCustomData();

        if (notify) {
            mStreamListAdapter.notifyDataSetChanged();
        } else {
            // Known items get a targeted row update instead of a full refresh.
            UIStreamListView.updateStreamItem(streamItem, false, mRecyclerView, mCustomList, mStreamListAdapter);
        }
    }

    public boolean isStreamItemVisible(int id) {
        // If a delayed refresh is still pending and the last refresh is over 500 ms old, the
        // refresh is done now and the timer released, so callers that poll this method flush
        // pending changes.
        if (notifyTimer != null && System.currentTimeMillis() - this.notifyTime > 500) {
            notifyTimer = TimerProxy.release(notifyTimer);
            this.notifyTime = System.currentTimeMillis();
            mStreamListAdapter.notifyDataSetChanged();
        }
        // With fewer than 8 items in total, every displayed id counts as visible regardless of
        // scroll position.
        if (mDataList.size() < 8) {
            for (StreamItem item : mCustomList) {
                if (item.id == id) {
                    return true;
                }
            }
        }
        // During a fast fling (speed above 15), only id 0 is reported visible.
        if (isListViewScrolling && scrollSpeed > 15) {
            return (id == 0);
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstId = layoutManager.findFirstVisibleItemPosition();
        int lastId = layoutManager.findLastVisibleItemPosition();
        // lastId is -1 when no rows are laid out; positions outside mCustomList are skipped.
        if (lastId != -1) {
            for (int i = firstId; i <= lastId; i++) {
                if (i < 0 || i >= mCustomList.size()) {
                    continue;
                }
                if (id == mCustomList.get(i).id) {
                    return true;
                }
            }
        }
        // An id unknown to mDataList is reported visible, while a known item that is off screen
        // returns false.
        return getStreamItemById(id) == null;
    }

    public void setActInfo(int location, String val) {
        // Location 0 sets the status text, 1 sets the bottom info, and any other value is ignored.
        switch (location) {
            case 0:
                setActStatus(val);
                break;
            case 1:
                setActTextInfo(val);
                break;
            default:
                break;
        }
    }

    private void setActTextInfo(String text) {
        // Blank text hides the whole info layout rather than showing an empty line.
        if (text == null || text.trim().isEmpty()) {
            actBottomInfoLayout.setVisibility(View.GONE);
        } else {
            actBottomInfo.setText(text.trim());
            actBottomInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setActStatus(String text) {
        // Blank text keeps the previous status; the null check covers calls made before
        // actStreamInit.
        if (text != null && !text.trim().isEmpty() && actStatus != null) {
            actStatus.setText(text.trim());
        }
    }

    /**
     * 设置指定索引的按钮可用与否
     */
    public void setActBtnEnable(int index, boolean enable) {
        // Out-of-range indexes are ignored. The visible child is updated directly; for example,
        // index 5 with first visible position 2 is child 3.
        if (index < 0 || index >= actBtnList.size()) {
            return;
        }
        ActBtnItem item = actBtnList.get(index);
        item.isEnable = enable;
        int firstPos = actBtnGridView.getFirstVisiblePosition();
        int lastPos = actBtnGridView.getLastVisiblePosition();
        if (index >= firstPos && index <= lastPos) {
            try {
                View child = actBtnGridView.getChildAt(index - firstPos);
                Button button = child.findViewById(R.id.act_button1);
                button.setEnabled(item.isEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actBtnAdapter.notifyDataSetChanged();
    }

    public void addActBtn(int id, String act, String json) {
        // An index in range renames that button, an index equal to the size appends one, and any
        // gap is ignored: with 3 buttons, id 5 does nothing.
        if (id >= 0 && id < actBtnList.size()) {
            setActBtnText(id, act);
            actBtnAdapter.notifyDataSetChanged();
        } else if (id == actBtnList.size()) {
            actBtnList.add(new ActBtnItem(id, act));
            actBtnAdapter.notifyDataSetChanged();
            setGridViewHeight();
        }
    }

    private void setActBtnText(int index, String act) {
        if (index < 0 || index >= actBtnList.size()) {
            return;
        }
        actBtnList.get(index).text = act;
        int firstPos = actBtnGridView.getFirstVisiblePosition();
        int lastPos = actBtnGridView.getLastVisiblePosition();
        if (index >= firstPos && index <= lastPos) {
            try {
                View child = actBtnGridView.getChildAt(index - firstPos);
                Button button = child.findViewById(R.id.act_button1);
                button.setText(act);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setGridViewHeight() {
        // Measures the first button with unspecified specs and uses one row of height for up to 6
        // buttons and two rows for more, so 7 buttons of 48 px give 96; no buttons gives height 0.
        int totalHeight = 0;
        if (actBtnAdapter.getCount() > 0) {
            View listItem = actBtnAdapter.getView(0, null, actBtnGridView);
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            if (actBtnAdapter.getCount() > 6) {
                totalHeight = itemHeight * 2;
            } else {
                totalHeight = itemHeight;
            }
        }
        ViewGroup.LayoutParams params = actBtnGridView.getLayoutParams();
        params.height = totalHeight;
        actBtnGridView.setLayoutParams(params);
        actBtnGridView.invalidate();
        actBtnAdapter.notifyDataSetChanged();
    }

    public void onBack() {

    }

    @Override
    public List<String> getDataForReport() {
        // Emits three strings per displayed item: the 1-based id (id 0 becomes "1"), the name, and
        // the value joined with its unit.
        List<String> ret = new ArrayList<>();
        for (StreamItem data : mCustomList) {
            ret.add("" + (data.id + 1));
            ret.add(data.name);
            ret.add(data.value + data.unit);
        }
        return ret;
    }
}

/*
 * Shows a diagnostic data stream as a RecyclerView list. addItem builds a master list of stream
 * items that is kept in id order, and setItemValue stores new values and redraws only the row that
 * is on screen. A second list, shared with the adapter, holds what is shown: it is narrowed by a
 * per-node custom selection file read 300 ms after init, swapped for search results while search
 * text is present, and rebuilt after the custom dialog succeeds. Full list refreshes are batched
 * through a 500 ms timer, and a one-second timer redraws line chart rows while the view is
 * attached. The shown list also feeds report text and PDF printing.
 */
package com.jaltanex.diag.diagview.datastream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanex.diag.DiagJson;
import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.diagview.DiagTabInfoProvider;
import com.jaltanex.diag.diagview.ifunc.IStreamInterface;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In this class mCustomList is only ever changed in place (clear, add, addAll, remove, sort) and
 * never reassigned, because the adapter, StreamSave and the print provider all hold that same list
 * instance.
 */
public class UIStreamListView extends BaseView implements IStreamInterface {

    protected View headCompareLayout;
    protected RecyclerView mRecyclerView;
    /**
     * The rows the adapter draws; every change here must be followed by an adapter notify before
     * the screen matches.
     */
    protected List<StreamItem> mCustomList;
    /**
     * Every item reported through addItem; gaps below a new id are padded with blank items, so
     * index i holds the item with id i.
     */
    protected List<StreamItem> mDataList;
    /**
     * Snapshot of the shown list taken at the first search keystroke; an empty snapshot means no
     * search is active.
     */
    protected List<StreamItem> mCustomDataListTemp;
    /**
     * Entries parsed from the custom file; they carry only id and name and are matched against
     * mDataList items with contains.
     */
    protected List<StreamItem> mCustomDataListRead;
    protected RecyclerListAdapter mRecyclerAdapter;
    protected boolean isInitCustomDataStream = false;
    /**
     * Set once a custom file has been found and never cleared in this class.
     */
    protected boolean customFileExist = false;
    protected boolean streamValueRangeVisible = false;
    protected boolean streamValueBaseVisible = false;
    protected TimerProxy linearTimerProxy = null;
    /**
     * True only while a fling settles; dragging by finger leaves it false.
     */
    protected boolean isListViewScrolling = false;
    protected float scrollSpeed = 0;
    String mCustomDataPath;
    protected StreamSave streamSave;
    /**
     * Non-null while a batched refresh is pending; cleared by the refresh itself or by
     * isItemVisible when it runs the refresh early.
     */
    private TimerProxy notifyTimer;
    /**
     * Time of the last full adapter refresh, in milliseconds.
     */
    protected long notifyTime = 0;

    public UIStreamListView(Context context) {
        super(context);
        initActionBar(true, true, true, true, false, true
        );
        setPrintBtnShow(true);
        // 显示的列表数据
        mCustomList = new ArrayList<>();
        // 列表数据
        mDataList = new ArrayList<>();
        // 搜索:搜索内容
        mCustomDataListTemp = new ArrayList<>();
        // 从文件读取的列表数据
        mCustomDataListRead = new ArrayList<>();
    }

    @Override
    public void init(String n, String info) {

        setTitle(n);
        // 解析
        try {
            // Only brace-wrapped text is parsed; otherwise both optional columns stay hidden. For
            // example, info {"VREF":true} shows the range column and hides the base column.
            if (info != null && info.startsWith("{") && info.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(info);
                streamValueRangeVisible = DiagJson.getJsonBoolEx(jsonObject, "VMAX_MIN") || DiagJson.getJsonBoolEx(jsonObject, "VREF");
                streamValueBaseVisible = DiagJson.getJsonBoolEx(jsonObject, "VBASE");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        View v = LayoutInflater.from(getContext()).inflate(R.layout.stream_recycler, null);
        mRecyclerView = v.findViewById(R.id.stream_recyclerView);
        View streamBaseLayout = v.findViewById(R.id.tvValueBaseLayout);
        streamBaseLayout.setVisibility(streamValueBaseVisible ? VISIBLE : GONE);
        View streamRangeLayout = v.findViewById(R.id.tvValueRangeLayout);
        streamRangeLayout.setVisibility(streamValueRangeVisible ? VISIBLE : GONE);
        View actionCompare = v.findViewById(R.id.image_more);
        // The compare action in the header is kept hidden in this view.
        actionCompare.setVisibility(INVISIBLE);
        headCompareLayout = v.findViewById(R.id.tvValueCompareLayout);
        // 适配器
        mRecyclerAdapter = new RecyclerListAdapter(mCustomList,
                getContext(), mSysUnitType
        );
        // The adapter gets mCustomList by reference, so it always draws the current contents of
        // that list.
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // 设置列表布局
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext())
        );
        //添加分割线
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(1));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isListViewScrolling = (newState == RecyclerView.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The speed is the change between successive dy values, not dy itself: dy 12
                // followed by dy 20 gives 8.
                scrollSpeed = Math.abs(dy - lastDy);
                lastDy = dy;
            }
        });
        addView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 相关设置
        topCustom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the full list, sorted by ascending id, together with the
                // path of the custom file to write.
                Collections.sort(mDataList, new Comparator<StreamItem>() {
                    @Override
                    public int compare(StreamItem lhs, StreamItem rhs) {
                        return lhs.id - rhs.id;
                    }
                });
                StreamCustomDialog diag = new StreamCustomDialog((Activity) getContext(),
                        mDataList, getCustomPath());
                diag.show();
                //添加回调
                diag.setClicklistener(new StreamCustomDialog.OnBtnClickListener() {
                    @Override
                    public void onSuccess() {
                        // On success the shown list is rebuilt from the enabled flags, and the
                        // custom file is read again.
                        setCustomDataList();
                    }
                });
            }
        });
        // 搜索
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query after trimming restores the pre-search list. Every other query
                // filters the snapshot rather than the previous result, so deleting characters
                // widens the matches again.
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    resetCustomDataStream();
                } else {
                    searchDataStream(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Saving stays disabled until the deferred setup below has created StreamSave.
        topReviewSave.setEnabled(false);
        // 初始化
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initCustomDataStream();
                topReviewSave.setEnabled(true);
                // Example: playbackpath "/p", carid "C1", node "A/B", lang "en" gives
                // "/p/C1_a_ben/". Only the node part is lowercased, with its slashes turned into
                // underscores.
                String savePath = mDiagBundle.getString("playbackpath") + "/"
                        + mDiagBundle.getString("carid") + "_"
                        + getLastNode().replaceAll("/", "_").toLowerCase()
                        + mDiagBundle.getString("lang") + "/";
                streamSave = new StreamSave(getContext(), topReviewSave, mRecyclerView, mCustomList,
                        savePath, mDiagBundle.getString("carName"), getLastNode());
                mRecyclerAdapter.setStreamSavePath(savePath);
                mRecyclerAdapter.setHeadComparelayout(headCompareLayout);
            }
        }, 300);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts after 500 ms and repeats every 1000 ms on a timer thread. The work is posted to
        // the UI thread because it touches views.
        linearTimerProxy = TimerProxy.reCreate(linearTimerProxy, new TimerTask() {
            @Override
            public void run() {
                //线性图表动态取值更新
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (StreamItem customData : mCustomList) {
                            if (customData.type == StreamItem.Type.LINE_CHART) {
                                // Passing true is what lets line chart rows redraw; setItemValue
                                // passes false, so charts refresh only on this tick.
                                updateStreamItem(customData, true, mRecyclerView, mCustomList, mRecyclerAdapter);
                            }
                        }
                    }
                });
            }
        }, 500, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback is stopped and the chart timer released before detaching, so neither keeps
        // working against a detached view.
        if (streamSave != null) {
            streamSave.onStopPlayback();
        }
        TimerProxy.release(linearTimerProxy);
        super.onDetachedFromWindow();
    }

    //datastream
    @Override
    public void addItem(int id, String name, String unit, String json) {
        // A new or reused item starts with an empty value until setItemValue supplies one.
        String value = "";
        // datastream
        StreamItem tempItem;
        // An id below the list size may already exist and is looked up by id. If the lookup fails,
        // the new item is appended.
        if (id < mDataList.size()) {
            // 包含
            tempItem = getStreamItemById(id);
            if (tempItem != null) {
                tempItem.name = name;
                tempItem.unit = unit;
                tempItem.unitSetByProgram = unit;
                tempItem.value = value;
            } else {
                tempItem = new StreamItem(id, name, value, unit,
                        streamValueRangeVisible, streamValueBaseVisible, mSysUnitType);
                mDataList.add(tempItem);
            }
        } else {
            // Pads with blank items until the next index equals id. For example, size 2 and id 5
            // adds blank ids 2, 3 and 4, then item 5 at index 5.
            while (mDataList.size() < id)
                mDataList.add(new StreamItem(mDataList.size(), "",
                        "", "", streamValueRangeVisible, streamValueBaseVisible, mSysUnitType));
            // 不包含,新建
            tempItem = new StreamItem(id, name, value, unit,
                    streamValueRangeVisible, streamValueBaseVisible, mSysUnitType);
            mDataList.add(tempItem);
        }
        tempItem.fillJsonParam(json, mSysUnitType);
        // Each addItem reapplies the custom filter and, if the shown list changed, schedules one
        // batched refresh rather than notifying at once.
        initCustomDataList();
        showAllStream();
    }

    @Override
    public void setItemValue(int idx, String value) {

        StreamItem item = getStreamItemById(idx);
        if (item != null) {
            if (item.unit != null) {
                // Conversion starts from unitSetByProgram, the unit given in addItem, so repeated
                // values never convert an already converted unit again.
                String[] valueUnit = Helper.getMetricOrInch(value, item.unitSetByProgram, mSysUnitType);
                item.value = valueUnit[0];
                item.unit = valueUnit[1];
            } else item.value = value;

            item.checkStreamItemValueRange();
            // 只更新可见条目的值
            updateStreamItem(item, false, mRecyclerView, mCustomList, mRecyclerAdapter);
        }
    }

    /**
     * Static and stateless: the list, view and adapter are all passed in. It redraws a single row
     * through its holder instead of notifying the adapter.
     */
    public static void updateStreamItem(StreamItem item, boolean isChart, RecyclerView mRecyclerView,
                                        List<StreamItem> mCustomList, RecyclerListAdapter mRecyclerAdapter) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // 第一个可见的View的位置
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // 最后一个可见的View的位置
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int positionOfChild = -1;
        // Both positions are -1 before any row has been laid out, and nothing is redrawn then.
        if (firstPosition < 0 || lastPosition == -1) {
            // 刚进入存在这种 -1 的适配的情况
        } else {
            for (int i = firstPosition; i <= lastPosition; i++) {
                if (i < mCustomList.size() && item.id == mCustomList.get(i).id) {
                    // getChildAt counts from the first attached child, so the offset is taken from
                    // the first visible position. For example, first 10 and a match at 12 gives
                    // child 2.
                    positionOfChild = i - firstPosition;
                    break;
                }
            }
        }

        if (positionOfChild != -1) {
            if (layoutManager.getChildCount() > 0) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(layoutManager
                        .getChildAt(positionOfChild));
                if (holder instanceof RecyclerListAdapter.TextHolder) {
                    mRecyclerAdapter.setTextItem((RecyclerListAdapter.TextHolder) holder, item);
                } else if (holder instanceof RecyclerListAdapter.DashHolder) {
                    mRecyclerAdapter.setDashItem((RecyclerListAdapter.DashHolder) holder, item);
                } else if (holder instanceof RecyclerListAdapter.LineHolder && isChart) {
                    mRecyclerAdapter.setLineItem((RecyclerListAdapter.LineHolder) holder, item);
                }
            }
        }

    }

    @Override
    public boolean isItemVisible(int datastreamId) {
        // Id 0 is always treated as visible.
        if (datastreamId == 0) return true;

        // 阻塞数据更新
        if (notifyTimer != null && System.currentTimeMillis() - notifyTime > 500) {
            notifyTimer = TimerProxy.release(notifyTimer);
            notifyTime = System.currentTimeMillis();
            mRecyclerAdapter.notifyDataSetChanged();
        }

        // 列表数量小于八则都是在显示区域内的
        if (mDataList.size() < 8) {
            for (StreamItem streamItem : mCustomList) {
                if (streamItem.id == datastreamId) {
                    return true;
                }
            }
        }

        // 获取可见区域的条目
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // 第一个可见的View的位置
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // 最后一个可见的View的位置
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (lastPosition != -1) {
            for (int i = firstPosition; i <= lastPosition; i++) {
                if (i >= 0 && i < mCustomList.size()) {
                    if (datastreamId == mCustomList.get(i).id) {
                        return true;
                    }
                }
            }
        }
        // 完全脱离可见区域的值更新
        return getStreamItemById(datastreamId) == null;
    }

    /**
     * Linear scan by id value, not by index; returns the first match or null.
     */
    private StreamItem getStreamItemById(int id) {
        StreamItem streamItem;
        for (StreamItem item : mDataList) {
            if (item.id == id) {
                streamItem = item;
                return streamItem;
            }
        }
        return null;
    }

    // 读取数据流的过程与界面显示的部分独立，所有的读取完成之后调用该方法初始化 mCustomList
    private void initCustomDataList() {
        // When a custom file was found and listed entries, each item not in it is removed from the
        // shown list, but the last remaining row is never removed. With no file, or an empty one,
        // every item is added.
        boolean isChange = false;
        for (StreamItem item : mDataList) {
            // 有自定义文件时，移除未被选中的条目
            if (customFileExist) {
                if (!mCustomDataListRead.contains(item)) {
                    if (mCustomDataListRead.size() != 0) {
                        if (mCustomDataListRead.size() > 0) {
                            if (mCustomList.contains(item) && mCustomList.size() > 1) {
                                mCustomList.remove(item);
                                isChange = true;
                            }
                        }
                        continue;
                    }
                }
            }
            if (!mCustomList.contains(item)) {
                mCustomList.add(item);
                isChange = true;
            }
        }
        if (isChange) {
            // Re-sorted by id because new items are appended at the end of the list.
            Collections.sort(mCustomList, new Comparator<StreamItem>() {
                @Override
                public int compare(StreamItem lhs, StreamItem rhs) {
                    return lhs.id - rhs.id;
                }
            });
            notifyByTimer();
        }
    }

    /**
     * Runs once, 500 ms later on the UI thread. Setting notifyTimer to null afterwards tells
     * isItemVisible that nothing is pending.
     */
    private void notifyByTimer() {
        // 刷新执行过程还未结束的话就不刷新了
        notifyTimer = TimerProxy.reCreate(notifyTimer, new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerAdapter.notifyDataSetChanged();
                        notifyTime = System.currentTimeMillis();
                        notifyTimer = null;
                    }
                });
            }
        }, 500);
    }

    //读取本地文件
    protected void initCustomDataStream() {
        // Cleared first so a re-read after the dialog never keeps stale selections.
        mCustomDataListRead.clear();
        File customFile = new File(getCustomPath());
        FileInputStream fis = null;
        BufferedReader bf = null;
        // Without a file, every stream item is shown.
        if (!customFile.exists()) {
            isInitCustomDataStream = true;
            showAllStream();
            // 处理未读取到自定义数据流文件的情况
            initCustomDataList();
        } else {
            isInitCustomDataStream = false;
            customFileExist = true;
            try {
                // 读取数据流偏好文件
                StreamItem temp;
                fis = new FileInputStream(customFile);
                bf = new BufferedReader(new InputStreamReader(fis));
                String cur;
                // Each line is one JSON object. Lines lacking id or name are skipped, and a line
                // that fails to parse ends the loop, keeping the entries read before it.
                while ((cur = bf.readLine()) != null) {
                    JSONObject jsonObject = new JSONObject(cur);
                    if (jsonObject.has("id") && jsonObject.has("name")) {
                        temp = new StreamItem();
                        temp.id = jsonObject.getInt("id");
                        temp.name = jsonObject.getString("name");
                        mCustomDataListRead.add(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (bf != null) {
                        bf.close();
                    }
                } catch (IOException IOE) {
                    IOE.printStackTrace();
                }
            }
            // 界面未初始化，根据 mCustomDataListRead 初始化列表
            isInitCustomDataStream = true;
            // Applies the selection to mDataList before the button background is updated.
            initCustomDataList();
            // 设置快捷按钮状态
            showAllStream();
        }
    }

    /**
     * Cached after the first call. It tries cardbpath/custom/lang#node, lowercased with slashes
     * turned into underscores. If that file is missing, it switches to a name that also includes
     * the current file: lang "en", node "A/B", file "F" gives "en#a_b_f". The second name is kept
     * even if that file does not exist either.
     */
    protected String getCustomPath() {
        if (mCustomDataPath == null) {
            mCustomDataPath = mDiagBundle.getString("cardbpath") + "/custom/" +
                    mDiagBundle.getString("lang") + "#" + getLastNode().replaceAll("/", "_").toLowerCase();
            File temp = new File(mCustomDataPath);
            if (!temp.exists()) {
                mCustomDataPath = mDiagBundle.getString("cardbpath") + "/custom/" +
                        mDiagBundle.getString("lang");
                mCustomDataPath += ("#" + getLastNode() + "/" + getCurrFile()).replaceAll("/", "_").toLowerCase();
            }
        }

        return mCustomDataPath;
    }

    //恢复原有状态,update model
    protected void resetCustomDataStream() {
        // Does nothing when no search snapshot exists. Clearing the snapshot makes the next search
        // take a fresh one.
        if (mCustomDataListTemp.size() != 0) {
            mCustomList.clear();
            mCustomList.addAll(mCustomDataListTemp);
            mCustomDataListTemp.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    //搜索数据流
    protected void searchDataStream(String inputName) {
        // 保留之前的数据
        if (mCustomDataListTemp.size() == 0) {
            // The snapshot is taken only at the start of a search. If the shown list was empty,
            // the snapshot stays empty and is retaken on the next keystroke.
            mCustomDataListTemp.addAll(mCustomList);
        }
        List<StreamItem> listSearch = new ArrayList<>();
        for (StreamItem item : mCustomDataListTemp) {
            // Case-sensitive substring match on the item name.
            if (item.name.contains(inputName.trim())) {
                listSearch.add(item);
            }
        }
        mCustomList.clear();
        mCustomList.addAll(listSearch);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    //设置页面数据,update model
    protected void setCustomDataList() {
        // Rebuilds the list from the isEnable flags set in the dialog, and clears the compare and
        // top marks on every item.
        mCustomList.clear();
        for (StreamItem item : mDataList) {
            if (item.isEnable) mCustomList.add(item);
            item.compareVisible = false;
            item.isTop = false;
        }
        // If nothing is enabled, all items are shown.
        if (mCustomList.size() == 0) {
            mCustomList.addAll(mDataList);
        }
        headCompareLayout.setVisibility(GONE);
        mRecyclerAdapter.notifyDataSetChanged();
        // 读取偏好文件
        initCustomDataStream();
    }

    //根据是否存在自定义数据流设置按钮背景
    private void showAllStream() {
        // The button is highlighted only when a custom file exists and yielded at least one entry.
        if (customFileExist && mCustomDataListRead.size() > 0)
            topCustom.setBackgroundResource(R.drawable.bg_red);
        else topCustom.setBackgroundResource(R.drawable.button_full);
    }

    @Override
    public void goBack() {
        // Reports code 0 to the click listener, then stops any playback.
        if (diagOnClickListener != null)
            diagOnClickListener.doUiStreamClick(0);
        if (streamSave != null) {
            streamSave.onStopPlayback();
        }
    }

    @Override
    public List<String> getDataForReport() {
        List<String> list = new ArrayList<>();
        for (StreamItem data : mCustomList) {
            // Adds three strings per shown item. The id is shifted to one-based before being
            // turned into text, so id 0 becomes "1".
            list.add(data.id + 1 + "");
            list.add(data.name);
            list.add(data.value + (data.unit == null ? "" : data.unit));
        }
        return list;
    }

    @Override
    public void onPrintClick() {
        // Prints the shown list as it is now, so any search filter also applies to the PDF.
        DiagFragment.mInstance.printInfoToPdf(new StreamInfoProvider(getContext(), mCustomList));
    }

    /**
     * Lays out six print columns: id, name, range, base, value and unit.
     */
    private static class StreamInfoProvider extends DiagTabInfoProvider<StreamItem> {

        StreamInfoProvider(Context context, List<StreamItem> list) {
            super(context, list);
        }

        @Override
        public int getDataType() {
            return 0;
        }

        @Override
        public float[] getTabWeight() {
            // Six weights, one for each column in getColNames order.
            return new float[]{105, 335, 175, 145, 135, 135};
        }

        @Override
        public String[] getColNames() {
            return new String[]{
                    getStr(R.string.stream_id),
                    getStr(R.string.stream_name),
                    getStr(R.string.stream_value_range),
                    getStr(R.string.stream_value_base),
                    getStr(R.string.stream_value),
                    getStr(R.string.stream_unit),
            };
        }

        @Override
        public int getHAlign(int col) {
            // Column 1, the name, uses alignment 0; every other column uses 1.
            return col == 1 ? 0 : 1;
        }

        @Override
        public String getContent(StreamItem streamItem, int i) {
            switch (i) {
                case 0:
                    // The printed id is the raw id, while getDataForReport adds one.
                    return String.valueOf(streamItem.id);
                case 1:
                    return streamItem.name == null ? "" : streamItem.name.trim();
                case 2:
                    return streamItem.getRangStr();
                case 3:
                    return streamItem.valueBase == null ? "" : streamItem.valueBase.trim();
                case 4:
                    return streamItem.value == null ? "" : streamItem.value.trim();
                case 5:
                    return streamItem.unit == null ? "" : streamItem.unit.trim();
            }
            return "";
        }

        @Override
        public int getItemBg(int row) {
            StreamItem item = getItem(row);
            // Rows marked top are green; the rest alternate light gray on even rows and white on
            // odd rows.
            return item.isTop ? Color.GREEN : row % 2 == 0 ? Color.LTGRAY : Color.WHITE;
        }

        @Override
        public int getItemColor(int row, int col) {
            // Only the value column changes color: red when the item is flagged out of range.
            if (col == 4) {
                StreamItem streamItem = getItem(row);
                return streamItem.isOutOfRange ? Color.RED : Color.BLACK;
            }
            return Color.BLACK;
        }

        @Override
        public String getDiagPath() {
            return DiagFragment.mInstance.getCarDiagTitle();
        }
    }
}

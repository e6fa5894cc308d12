/*
 * Shows live diagnostic stream values as a table, with an optional line-chart grid, a two-item
 * chart comparison, comparison against a saved snapshot file, a name filter, and a custom subset
 * of items read from a per-node file. The caller feeds each value by position to setData, which
 * grows mDataList, keeps customDataList in step with the custom file and writes the visible row in
 * place; isCurrentWin tells the caller which positions are worth sending. dataStreamMode picks
 * which list (filtered 1, custom 2) backs the adapters, and setDataListReference copies that
 * choice into refDataList for row lookups. Playback recording writes a header, then one value line
 * every 500 ms to a scratch file that is copied under the chosen name on stop. Snapshot saving
 * waits for a full pass of setData before writing a .txt file that doCompareData reads back.
 */
package com.jaltanex.diag.diagview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.CompareDataListAdapter;
import com.jaltanex.diag.diagview.adapter.DataStreamListAdapter;
import com.jaltanex.diag.diagview.adapter.DiagLineChartAdapter;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.FileUtil;
import com.jaltanex.diag.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * Table view of a diagnostic data stream, built on BaseView's action bar, search box, bottom
 * buttons and timer.
 */
public class GUIDiagStream extends BaseView {

    /**
     * Ids handed to setUnderButton for the three bottom buttons of the table view.
     */
    protected final int CHANGE_GRAPHICS = 12;//折线图按钮
    protected final int COMPARE_BUTTON = 13;//对比按钮
    protected final int SAVE_BUTTON = 14;//保存按钮

    /**
     * Ids for the compare-list buttons. COMPARE_OK and COMPARE_CANCLE hold the same numbers as
     * CHANGE_GRAPHICS and COMPARE_BUTTON, so the compare list passes them to setUnderButton under
     * the same ids the table view uses.
     */
    protected final int COMPARE_OK = 12;//进入CompareList后，查看按钮
    protected final int COMPARE_CANCLE = 13;//进入CompareList后，取消按钮
    protected final int COMPARE_DELETE = 15;//进入CompareList后，删除按钮

    protected ListView mStreamListView;
    protected View mListViewRoot;

    protected TextView mCmpTextView;
    protected BaseAdapter mDataStreamListAdapter;
    protected DiagLineChartAdapter mLineChartAdapter;
    /**
     * Every item received through setData, in arrival order. The item for position p has id p + 1.
     */
    protected List<DiagDataStreamItem> mDataList;
    /**
     * Items parsed from the custom file by initCustomDataStream. contains() checks against it
     * decide which live items belong in customDataList.
     */
    protected List<DiagDataStreamItem> dataListFromFile;
    /**
     * The custom subset shown in mode 2. By default it backs both the list adapter and the chart
     * adapter, and it is the list used for pinning, comparing and printing.
     */
    protected List<DiagDataStreamItem> customDataList;
    /**
     * Items whose names match the search text; backs the adapters in mode 1.
     */
    protected List<DiagDataStreamItem> filtDataList;
    /**
     * Alias to whichever list backs the adapters. setDataListReference sets it before any
     * position-based lookup.
     */
    protected List<DiagDataStreamItem> refDataList;
    /**
     * Writer to playback.spb. It is null whenever no recording is open; the recording thread and
     * timer both read it.
     */
    protected FileWriter mFileWrite;
    protected boolean isSavingPlayback;
    protected int mPlaybackCount;
    /**
     * Snapshot-save handshake. beSavingData is set by the saveCmpData constructor and cleared by
     * setData after a full pass. saveDataStartFlag turns on when isCurrentWin first sees position
     * 0, and saveDataCount counts the setData calls after that.
     */
    protected boolean beSavingData = false;
    protected boolean saveDataStartFlag = false;
    protected int saveDataCount = 0;
    /**
     * Wait budget in milliseconds for the saving thread. isCurrentWin resets it to 3000 on every
     * call, and the thread takes 500 off per sleep.
     */
    protected int saveTimeOut = 3000;
    ProgressDialog mProDialog;
    protected String mStreamSaveName;

    protected boolean customFileExist = false;//标记是否有自定义文件
    protected boolean isListViewScrolling = false;
    /**
     * Number of pinned items. They sit at indices 0..topCount - 1 of refDataList.
     */
    protected int topCount = 0;//置顶数量
    /**
     * The setters here use only 1 and 2; 0 is reached only as the default branch of
     * setDataListReference.
     */
    protected int dataStreamMode = 2;//全屏0 过滤1 自定义2
    protected int cmpVisibleType = 0;
    protected boolean isCustomListInit = false;
    protected boolean isInitCustomDataStream = false;
    protected String mCustomDataPath;
    /**
     * Estimated fling speed in list items per second, set by the scroll listener and read by
     * isCurrentWin.
     */
    protected float scrollSpeed = 0f;
    /**
     * Maps a pinned item's id to its pin rank 0..topCount - 1. PlayBackSorter reads it to keep pin
     * order in the recording header.
     */
    protected SparseArrayCompat<Integer> topListMap = new SparseArrayCompat<Integer>();

    protected GridView mGridView;
    protected ScrollView scrollView;
    protected View rootView, chartRootView, chartCompareLayout;
    /**
     * True while the chart grid is in two-item compare selection mode, so a grid tap selects an
     * item instead of pinning it.
     */
    private boolean chartCompare = false;
    private Button chartCompareButton;
    private Dialog alertDialog;

    protected List<String> mCompareFileList;
    protected ListView mCompareListView;
    protected CompareDataListAdapter mCompareListAdapter;
    private LineChartViewCompareDark lineChartViewCompare;

    protected Context mContext;

    /**
     * mContext is assigned before initView because initView builds the compare ListView and the
     * adapters with it.
     */
    public GUIDiagStream(Context viewContext, String title) {
        super(viewContext);
        setTitle(title);
        initActionBar(true, true, true, true, false, true, true);
        mContext = viewContext;
        initView();
        setPrintBtnShow(true);
    }

    /**
     * Builds the hidden compare-file list once, inflates the table layout into this view, and
     * wires the search box, the playback toggle and the custom-selection dialog.
     */
    protected void initView() {
        filtDataList = new ArrayList<DiagDataStreamItem>();
        dataListFromFile = new ArrayList<DiagDataStreamItem>();
        // The null check means a repeated initView keeps the existing compare list and its file
        // names instead of adding a second ListView.
        if (mCompareListView == null) {
            mCompareFileList = new ArrayList<String>();
            mCompareListView = new ListView(mContext);
            mCompareListView.setFastScrollEnabled(true);
            mCompareListAdapter = new CompareDataListAdapter(mContext, mCompareFileList);
            mCompareListView.setAdapter(mCompareListAdapter);
            //单选模式
            mCompareListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            //点选时改变颜色背景更新数据
            mCompareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mCompareListAdapter.setCheckPos(position);
                }
            });
            // -1 for width and height is MATCH_PARENT, so the compare list covers the whole view
            // when shown.
            addView(mCompareListView, -1, -1);
        }
        // Hidden until showCompareList makes it visible in place of the table.
        mCompareListView.setVisibility(GONE);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.datastream_table, this, true);
        this.initStreamListView();

        // Every keystroke refilters. A trimmed empty string goes back to the custom list, and
        // anything else switches to filter mode 1 with a case-insensitive substring match.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2,
                                      int arg3) {
                String name = str.toString().trim();
                if ("".equals(name))
                    setFullDataStream();
                else
                    findDataStream(name);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable e) {

            }
        });
        // The button's tag holds the recording state as a Boolean. false means idle, so the first
        // tap starts a recording and the next one stops it.
        topReviewSave.setTag(false);
        topReviewSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isStart = (Boolean) topReviewSave.getTag();
                if (isStart) {
                    topReviewSave.setTag(false);
                    topReviewSave.setImageResource(R.drawable.save_review);
                    onStopPlayback();
                } else {
                    topReviewSave.setTag(true);
                    topReviewSave.setImageResource(R.drawable.stop_review);
                    onSavePlayback();
                }
            }
        });
        topCustom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getDataStreamList re-reads the custom file and sets each item's enable flag
                // before the dialog shows the list. On success setCustomDataStream rebuilds
                // customDataList from those flags.
                DataStreamCustomDialog diag = new DataStreamCustomDialog((Activity) getContext(), getDataStreamList(), mCustomDataPath);
                diag.show();
                diag.setClicklistener(new DataStreamCustomDialog.OnBtnClickListener() {

                    @Override
                    public void onSuccess() {
                        setCustomDataStream();
                    }
                });
            }
        });
    }

    /**
     * Binds the table ListView to customDataList (tag 2 marks which list is bound) and tracks
     * scroll speed so isCurrentWin can skip refreshes during fast flings.
     */
    protected void initStreamListView() {


        mStreamListView = (ListView) findViewById(R.id.dataStreamList);

        mStreamListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirst = 0;
            private long lastTime = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling counts as scrolling. A finger drag or an idle list lets refreshes
                // through.
                isListViewScrolling = (scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                long time = System.currentTimeMillis();
                if (time != lastTime) {
                    // Speed is items moved times 1000 over elapsed milliseconds, in long division.
                    // For example, going from first item 10 to 16 in 200 ms gives 6000 / 200 = 30
                    // items per second.
                    int curFirst = (firstVisibleItem - lastFirst) * 1000;
                    scrollSpeed = Math.abs(curFirst / (time - lastTime));
                    lastTime = time;
                    lastFirst = firstVisibleItem;
                } else {
                    // Two callbacks in the same millisecond would divide by zero, so speed is
                    // forced to 100, well above the 15 threshold in isCurrentWin.
                    scrollSpeed = 100f;
                }
            }
        });
        // The list's parent holds the header row, whose dataStreamCmp label names the third column
        // (compare value or reference range).
        mListViewRoot = (View) mStreamListView.getParent();
        mCmpTextView = (TextView) mListViewRoot.findViewById(R.id.dataStreamCmp);
        mCmpTextView.setVisibility(GONE);
        mStreamListView.setFastScrollEnabled(true);
        mDataList = new ArrayList<DiagDataStreamItem>();
        customDataList = new ArrayList<DiagDataStreamItem>();
        mDataStreamListAdapter = new DataStreamListAdapter(mContext, customDataList);
        mStreamListView.setAdapter(mDataStreamListAdapter);
        mStreamListView.setTag(2);
        // A tap pins or unpins the item in that row; see setItemTop.
        mStreamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点选时置顶数据
                setItemTop(position);
            }
        });
    }

    @Override
    public void setDiagBundle(Bundle bundle) {
        super.setDiagBundle(bundle);
    }

    /**
     * The bottom buttons are installed here rather than in the constructor, right after the base
     * class stores the listener.
     */
    @Override
    public void setDiagClickListener(DiagOnClickListener diagClickListener) {
        super.setDiagClickListener(diagClickListener);
        setUnderBT();
    }

    /**
     * Installs the table's three bottom buttons, then loads the custom file 300 ms later through
     * the view's message queue. initCustomDataStream reads cardbpath and lang from mDiagBundle and
     * the current node path.
     */
    protected void setUnderBT() {
        setUnderButton(getResources().getString(R.string.line_chat), CHANGE_GRAPHICS, onShowLineChart);
        setUnderButton(getResources().getString(R.string.compair), COMPARE_BUTTON, onShowCompareList);
        setUnderButton(getResources().getString(R.string.save), SAVE_BUTTON, onSaveDataStream);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initCustomDataStream();
            }
        }, 300);
    }

    ReviewFloatView mFloatView;
    /**
     * Countdown in half-second timer ticks: 240 ticks is 120 seconds of recording.
     */
    int review_counting = 240;

    /**
     * Starts a recording. A floating view shows the remaining time, a background thread writes the
     * file header, and a 500 ms timer appends one line of current values per tick until the
     * countdown ends or onStopPlayback clears isSavingPlayback.
     */
    public void onSavePlaybackEx() {
        mFloatView = new ReviewFloatView(mContext);
        mFloatView.show();
        review_counting = 120 * 2;
        // Ticks are halved to seconds, so 240 shows as 120 s = "02:00".
        mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d", review_counting / 2 / 60, review_counting / 2 % 60));
        mFloatView.setClicklistener(new ReviewFloatView.OnBtnClickListener() {
            @Override
            public void doStop() {
                setPlaybackState(true);
                onStopPlayback();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Header lines are marked with '#', then come the item definitions between " SOF$"
                // and "@SOF$", each followed by "$#$"; value lines come after.
                StringBuilder saveStrBuilder = new StringBuilder();
                saveStrBuilder.append("#This file is created by program, please don't edit it . \r\n");
                saveStrBuilder.append("#name:").append(mStreamSaveName).append("\r\n");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String dataTime = format.format(new Date());
                saveStrBuilder.append("#date:").append(dataTime).append("\r\n");
                saveStrBuilder.append("#path:").append(getLastNode()).append("\r\n");
                saveStrBuilder.append("#car:").append(mDiagBundle.getString("carName") + "\n");
                saveStrBuilder.append("#count:").append(mDataList.size() + "\n");
                saveStrBuilder.append("\r\n SOF$");
                // When the custom subset is smaller than the full list, items outside it or with
                // empty names get their enable flag cleared before the definitions are written.
                if (customDataList.size() < mDataList.size()) {
                    for (DiagDataStreamItem it : mDataList) {
                        if (!customDataList.contains(it) || "".equals(it.getName())) {
                            it.setEnable(false);
                        }
                    }
                }
                // Sorted copy, so pinned items are written first in pin order and the rest by id;
                // the live list keeps its order.
                List<DiagDataStreamItem> tempList = createSortedPlayBack(mDataList);

                for (DiagDataStreamItem i : tempList) {
                    saveStrBuilder.append("\n").append(i.toString()).append("$#$");
                }
                saveStrBuilder.append("\n @SOF$");
                // The returned path is ignored here; the call fills mStreamNodePath if it is still
                // null.
                getPlaybackPath();
                // Opens playback.spb under playbackpath, truncating any earlier recording there.
                initFileWriter();
                // If the writer could not be opened, the timer is stopped and the UI reset on the
                // UI thread, and no header is written.
                if (mFileWrite == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stopSavePlayBackTimer();
                            mFloatView.dismiss();
                            setPlaybackState(true);
                        }
                    });
                    return;
                }
                try {
                    mFileWrite.write(saveStrBuilder.toString());
                    mFileWrite.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The timer ends the recording once this flag is false, so it must be set only
                // after the header is written.
                isSavingPlayback = true;
                mPlaybackCount = 0;
            }
        }).start();

        // Stops any earlier timer first, so a second start does not leave two tickers writing to
        // the same file.
        stopSavePlayBackTimer();
        startTimer(new TimerTask() {
            @Override
            public void run() {
                // The display updates on even counts only, so once per second: 239 is skipped, and
                // 238 shows 119 s = "01:59".
                if (review_counting % 2 == 0 && review_counting >= 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d", review_counting / 2 / 60, review_counting / 2 % 60));
                        }
                    });
                }
                review_counting--;
                try {
                    // A local copy of the field. While the writer is still null (the header thread
                    // has not opened it yet), the tick only counts down.
                    FileWriter writer = mFileWrite;
                    if (writer == null) {
                        return;
                    }
                    // Copies to an array so the loop does not walk the live list while setData may
                    // be adding to it.
                    DiagDataStreamItem[] items = mDataList.toArray(new DiagDataStreamItem[0]);
                    for (DiagDataStreamItem item : items) {
                        if (item == null) {
                            continue;
                        }
                        // Each tick writes "id=value$#$" for every item, then "\n@SOF$" closes the
                        // frame.
                        writer.write(item.getId() + "=" + item.getValue() + "$#$");
                    }
                    writer.write("\n@SOF$");
                    writer.flush();
                    mPlaybackCount++;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Ends when another caller stopped the recording or after the 240 ticks. Only the
                // timeout path calls onStopPlayback itself, which closes and copies the file.
                if (!isSavingPlayback || review_counting < 0) {
                    if (isSavingPlayback) {
                        onStopPlayback();
                        setPlaybackState(true);
                    }
                    cancel();
                }
            }
        }, 10, 500);

    }


    /**
     * Returns a sorted copy of src (an empty list for null or empty input), ordered by
     * PlayBackSorter.
     */
    private List<DiagDataStreamItem> createSortedPlayBack(List<DiagDataStreamItem> src) {

        List<DiagDataStreamItem> playBackList = (src == null || src.isEmpty()) ? new ArrayList<DiagDataStreamItem>() : new ArrayList<DiagDataStreamItem>(src);

        // 置顶项在前，其余按编号排序
        Collections.sort(playBackList, new PlayBackSorter(playBackList.size(), topListMap));

        return playBackList;
    }

    /**
     * Orders items by a single key: the pin rank for pinned items, otherwise baseCount + id. Ranks
     * are below the list size, so every pinned item comes before every unpinned one. Example with
     * 5 items, id 3 at rank 0 and id 5 at rank 1: the keys are 6, 7, 0, 9, 1, giving the order 3,
     * 5, 1, 2, 4.
     */
    private static class PlayBackSorter implements Comparator<DiagDataStreamItem> {

        private int baseCount;

        private SparseArrayCompat<Integer> topListMap;

        private PlayBackSorter(int baseCount, SparseArrayCompat<Integer> topListMap) {
            this.baseCount = baseCount;
            this.topListMap = topListMap;
        }

        @Override
        public int compare(DiagDataStreamItem o1, DiagDataStreamItem o2) {
            int p1 = getItemPosition(o1);
            int p2 = getItemPosition(o2);

            // Three-way comparison instead of subtraction, giving -1, 0 or 1.
            return (p1 > p2) ? 1 : (p1 < p2) ? -1 : 0;
        }

        private int getItemPosition(DiagDataStreamItem item) {
            Integer topPosition = (topListMap == null) ? null : topListMap.get(item.getId());
            return (topPosition != null) ? topPosition : baseCount + item.getId();
        }
    }

    private void stopSavePlayBackTimer() {
        stopTimer();
    }

    /**
     * Stops the timer. If a recording is open, it closes and nulls the writer, then shows the stop
     * toast on the UI thread, because this can run on the timer thread. It then copies
     * playback.spb to the named file.
     */
    public void onStopPlayback() {
        stopSavePlayBackTimer();
        if (isSavingPlayback) {
            isSavingPlayback = false;
            if (mFileWrite != null) {
                try {
                    mFileWrite.close();
                    // Nulling the writer makes any tick still running return without writing.
                    mFileWrite = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            DiagFragment.mInstance.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFloatView != null) {
                        mFloatView.dismiss();
                    }
                    Toast.makeText(mContext, getResources().getString(R.string.playback_save_stop), Toast.LENGTH_SHORT).show();
                }
            });

            // Copies the scratch file to getPlaybackPath()/mStreamSaveName.spb.
            savePlaybackFiles();
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }

    /**
     * 根据基准路径读取所有自定义数据流
     */
    private void initCustomDataStream() {
        // The path is built once: cardbpath/custom/lang#node, with slashes turned into underscores
        // and lowercased. Node "Engine/Live" with lang "en" gives ".../custom/en#engine_live". If
        // that file is missing, the current file name is appended to the node before the same
        // conversion.
        if (mCustomDataPath == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(mDiagBundle.getString("cardbpath")).append("/custom/").append(mDiagBundle.getString("lang"));
            builder.append("#").append(getLastNode().replaceAll("/", "_").toLowerCase());
            mCustomDataPath = builder.toString();
            File f = new File(mCustomDataPath);
            if (!f.exists()) {
                builder = new StringBuilder();
                builder.append(mDiagBundle.getString("cardbpath")).append("/custom/").append(mDiagBundle.getString("lang"));
                builder.append(("#" + getLastNode() + "/" + getCurrFile()).replaceAll("/", "_").toLowerCase());
                mCustomDataPath = builder.toString();
            }
        }
        File file = new File(mCustomDataPath);
        Log.d("D_Log", file.getAbsolutePath());
        // With no custom file, dataListFromFile is emptied and isInitCustomDataStream keeps its
        // old value, so initCustomDataList does nothing until a file has been read.
        if (!file.exists()) {
            dataListFromFile.clear();
            showAllStream();
            return;
        }
        // Held false while parsing, so initCustomDataList, called from setData, skips merging
        // half-read data.
        isInitCustomDataStream = false;
        customFileExist = true;
        dataListFromFile.clear();
        //读取自定义文件
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines hold "flag#@#id#@#name#@#value" or "flag#@#id"; other field counts are
                // skipped. Any flag other than "false" marks the item enabled.
                if (line.contains("#@#")) {
                    String[] dataStreamRough = line.split("#@#");
                    if (dataStreamRough.length == 4)
                        dataListFromFile.add(new DiagDataStreamItem(Integer.parseInt(dataStreamRough[1]), dataStreamRough[2], dataStreamRough[3], !"false".equals(dataStreamRough[0])));
                    else if (dataStreamRough.length == 2)
                        dataListFromFile.add(new DiagDataStreamItem(Integer.parseInt(dataStreamRough[1]), "", "", !"false".equals(dataStreamRough[0])));
                }
            }
            // Drops custom items absent from the file. i-- compensates for the shift after each
            // removal.
            for (int i = 0; i < customDataList.size(); i++) {
                if (!dataListFromFile.contains(customDataList.get(i))) {
                    customDataList.remove(i);
                    i--;
                }
            }
            mDataStreamListAdapter.notifyDataSetChanged();
            if (mLineChartAdapter != null)
                mLineChartAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even if parsing threw, so merging resumes with whatever was read, and the
            // custom button colour is refreshed.
            isInitCustomDataStream = true;
            showAllStream();
        }
    }

    /**
     * Switches from the table to the chart grid. The grid and its compare toggle are built on
     * first use; after that, only the adapter is rebound when the mode changed.
     */
    View.OnClickListener onShowLineChart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns off the compare or reference column; the chart has no place for it.
            setCmpVisible(0);
            if (mListViewRoot != null) {
                mListViewRoot.setVisibility(View.GONE);
            }
            if (mGridView == null) {
                chartRootView = LayoutInflater.from(getContext()).inflate(R.layout.line_chart_layout, null);
                mGridView = (GridView) chartRootView.findViewById(R.id.stream_chart_gridview);
                chartRootView.findViewById(R.id.show_list_button).setOnClickListener(onShowTable);

                chartCompareButton = (Button) chartRootView.findViewById(R.id.show_cmp_button);
                chartCompareButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving compare selection clears every item's selected flag so no chart
                        // stays highlighted.
                        chartCompare = !chartCompare;
                        chartCompareButton.setText(chartCompare ? getResources().getString(R.string.cancel) : getResources().getString(R.string.compair));
                        if (!chartCompare) {
                            for (DiagDataStreamItem item : customDataList) {
                                item.setSelected(false);
                            }
                            if (mLineChartAdapter != null) {
                                mLineChartAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.stream_chart_compare_tips), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                addView(chartRootView);
                mLineChartAdapter = new DiagLineChartAdapter(mContext, customDataList);
                mGridView.setAdapter(mLineChartAdapter);
                mGridView.setTag(2);
                mGridView.setFastScrollEnabled(true);
                mGridView.setClickable(false);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (chartCompare) {
                            selectCompareChart(position);
                        } else {
                            setItemTop(position);
                        }
                    }
                });
            }
            // The grid's tag records which list its adapter wraps, so a new adapter is made only
            // when dataStreamMode differs from it.
            if (dataStreamMode == 1 && (Integer) mGridView.getTag() != 1) {
                mLineChartAdapter = new DiagLineChartAdapter(mContext, filtDataList);
                mGridView.setAdapter(mLineChartAdapter);
                mGridView.setTag(1);
            } else if (dataStreamMode == 2 && (Integer) mGridView.getTag() != 2) {
                mLineChartAdapter = new DiagLineChartAdapter(mContext, customDataList);
                mGridView.setAdapter(mLineChartAdapter);
                mGridView.setTag(2);
            }
            // When the custom list holds every item, the table and grid show the same rows, so the
            // grid scrolls to the table's first visible position.
            if (customDataList.size() > 0 && customDataList.size() == mDataList.size()) {
                final int pos = mStreamListView.getFirstVisiblePosition();
                final int end = mStreamListView.getLastVisiblePosition();
                if (mGridView != null) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (mGridView.getFirstVisiblePosition() < pos || mGridView.getLastVisiblePosition() > end) {
                                // An even start position is moved one on: 4 becomes 5, while 7
                                // stays 7.
                                mGridView.setSelection(pos % 2 == 0 ? pos + 1 : pos);
                            }
                        }
                    });
                }
            }
            if (chartRootView != null) {
                chartRootView.setVisibility(VISIBLE);
            }
            showlineChart();
        }
    };

    View.OnClickListener onShowTable = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTable();
        }
    };

    /**
     * Deletes the checked snapshot file and reloads the list. Nothing happens without a valid
     * checked row or if the file is already gone.
     */
    View.OnClickListener onCompareDel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCompareFileList != null && mCompareListView.getCheckedItemPosition() >= 0
                    && mCompareListView.getCheckedItemPosition() < mCompareFileList.size()) {
                File del = new File(getCmpDataPath() + "/" + mCompareFileList.get(mCompareListView.getCheckedItemPosition()));
                if (del.exists()) {
                    del.delete();
                    showCompareList();
                }
            }
        }
    };

    View.OnClickListener onShowCompareList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showCompareList();
        }
    };

    /**
     * Loads the checked snapshot into the compare column; see doCompareData.
     */
    View.OnClickListener onShowCompareData = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (mCompareFileList != null && mCompareListView.getCheckedItemPosition() >= 0
                    && mCompareListView.getCheckedItemPosition() < mCompareFileList.size()) {
                doCompareData(mCompareFileList.get(mCompareListView.getCheckedItemPosition()));
            }
        }
    };

    /**
     * Leaves compare mode and puts the compare button back.
     */
    View.OnClickListener onCompareDataStop = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCmpVisible(0);
            setUnderButton(getContext().getString(R.string.compair), COMPARE_BUTTON, onShowCompareList);
        }
    };
    View.OnClickListener onSaveDataStream = new OnClickListener() {
        @Override
        public void onClick(View view) {
            showSaveDiaglog();
        }
    };
    /**
     * Items selected in chart compare mode, in customDataList order. The compare chart shows the
     * first two.
     */
    protected List<DiagDataStreamItem> chartCmpList = new ArrayList<DiagDataStreamItem>();

    protected boolean isCustomShowing = false;

    /**
     * Toggles selection of the grid item at position, rebuilds chartCmpList, and once two or more
     * are selected shows the compare chart in place of the grid. The compare layout is built on
     * first use.
     */
    private void selectCompareChart(int position) {
        if (position < customDataList.size()) {
            //切换选中状态
            customDataList.get(position).setSelected(!customDataList.get(position).isSelected());
            if (mLineChartAdapter != null) {
                mLineChartAdapter.notifyDataSetChanged();
            }
            chartCmpList.clear();
            for (DiagDataStreamItem item : customDataList) {
                if (item.isSelected()) {
                    chartCmpList.add(item);
                }
            }
            if (chartCmpList.size() >= 2) {
                if (chartCompareLayout == null) {
                    chartCompareLayout = LayoutInflater.from(getContext()).inflate(R.layout.line_chart_compare, null);
                    addView(chartCompareLayout);
                    chartCompareLayout.findViewById(R.id.show_chart_button).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returning to the grid also leaves selection mode and clears all
                            // selections, so the next compare starts fresh.
                            chartCompare = false;
                            if (chartCompareButton != null) {
                                chartCompareButton.setText(getResources().getString(R.string.compair));
                            }
                            chartCompareLayout.setVisibility(GONE);
                            chartRootView.setVisibility(VISIBLE);

                            for (DiagDataStreamItem item : customDataList) {
                                item.setSelected(false);
                            }
                            if (mLineChartAdapter != null) {
                                mLineChartAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    lineChartViewCompare = (LineChartViewCompareDark) chartCompareLayout.findViewById(R.id.compare_chart);

                }
                // Reinitialised on each qualifying selection before the first two selected items
                // are drawn.
                lineChartViewCompare.init();
                setCompareChartView();
                chartRootView.setVisibility(GONE);
                chartCompareLayout.setVisibility(VISIBLE);
            }
        }
    }


    //置顶部分
    protected void setItemTop(int position) {
        // Works only outside filter mode and when the custom list holds at least as many items as
        // the full list. position indexes refDataList.
        if (dataStreamMode != 1 && customDataList.size() >= mDataList.size()) {
            setDataListReference();
            DiagDataStreamItem item = refDataList.get(position);
            if (item.isTop()) {
                Integer rank = topListMap.get(item.getId());
                topListMap.remove(item.getId());
                // Later pins move up one rank, so the ranks stay 0..topCount - 1.
                for (int k = 0; rank != null && k < topListMap.size(); k++) {
                    if (topListMap.valueAt(k) > rank)
                        topListMap.setValueAt(k, topListMap.valueAt(k) - 1);
                }

                item.setIsTop(false);
                // Puts the unpinned item back among the unpinned ones in id order. The scan starts
                // at topCount; the item is removed first, so the insert index is i - 1. Example:
                // [7*, 1, 2, 5, 8] with topCount 1 and 7 unpinned at 0: the first id above 7 is at
                // i = 4, giving [1, 2, 5, 7, 8].
                int i = topCount;
                for (; i < refDataList.size(); i++) {
                    if (refDataList.get(i).getId() > item.getId()) {
                        refDataList.remove(position);
                        refDataList.add(i - 1, item);
                        break;
                    }
                }
                // No larger id was found, so the item goes to the end.
                if (i == refDataList.size()) {
                    refDataList.remove(item);
                    refDataList.add(item);
                }
                topCount--;
            } else {
                item.setIsTop(true);
                // A new pin takes the next rank and moves to index topCount, right after the
                // earlier pins.
                topListMap.put(item.getId(), topListMap.size());
                refDataList.remove(position);
                refDataList.add(topCount, item);
                topCount++;
            }
            if (mDataStreamListAdapter != null)
                mDataStreamListAdapter.notifyDataSetChanged();
            if (mLineChartAdapter != null)
                mLineChartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes content to path/filename, creating the directory first and overwriting any existing
     * file. Errors are logged only.
     */
    private void writeToFile(String path, String filename, String content) {
        if (!new File(path).exists())
            new File(path).mkdirs();
        FileWriter fw = null;
        try {
            fw = new FileWriter(path + "/" + filename);
            fw.write(content);
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Folder for named recordings: playbackpath/carid_<node>lang/. The node has slashes turned
     * into underscores and is lowercased, then lang is appended unchanged. Node "Engine/Live",
     * carid "c1" and lang "en" give playbackpath/c1_engine_liveen/.
     */
    public String getPlaybackPath() {
        if (mStreamNodePath == null) {
            mStreamNodePath = getLastNode().replaceAll("/", "_").toLowerCase() + mDiagBundle.getString("lang");
        }
        return mDiagBundle.getString("playbackpath") + "/" + mDiagBundle.getString("carid") + "_" + mStreamNodePath + "/";
    }

    protected String mStreamNodePath;

    /**
     * Lists the .txt snapshots in the compare folder sorted by name, swaps the table for the
     * compare list, and installs the OK, cancel and delete buttons. A missing folder yields an
     * empty list.
     */
    public void showCompareList() {
        File path = new File(getCmpDataPath());
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".txt");
            }
        };
        String[] files = path.list(filter);
        mCompareFileList.clear();
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            for (String f : files) {
                mCompareFileList.add(f);
            }
        }
        if (mListViewRoot != null)
            mListViewRoot.setVisibility(View.GONE);
        if (mCompareListView != null) {
            mCompareListView.setVisibility(View.VISIBLE);
            mCompareListAdapter.notifyDataSetChanged();
        }
        cleanUnderButton();
        setUnderButton(getResources().getString(R.string.sure), COMPARE_OK, onShowCompareData);
        setUnderButton(getResources().getString(R.string.cancel), COMPARE_CANCLE, onShowTable);
        setUnderButton(getResources().getString(R.string.delete), COMPARE_DELETE, onCompareDel);
    }

    //导入对比文件，并标记出cmp
    public void doCompareData(String filename) {
        // Stays empty if the file cannot be read. Then no values are marked, but compare mode is
        // still switched on below.
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(new File(getCmpDataPath() + "/" + filename));
            // 获取文件长度
            int length = fin.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 读取数据
            fin.read(buffer);
            // 关闭输入流
            fin.close();
            // 依照编码格式 转换
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
        int pos = res.indexOf("SOF$");
        int end = res.indexOf("@SOF$");
        // The file must mention the current node in a "#path:" header line; contains also matches
        // a longer path that starts with it.
        if (!"".equals(res) && res.contains("#path:" + getLastNode())) {
            // Both markers must exist and enclose some text, because a missing marker makes
            // indexOf return -1 and the test fails. The slice starts after "SOF$" (4 characters)
            // and stops at the last "$#$" before "@SOF$".
            int stop = res.lastIndexOf("$#$", end);
            if (pos + 4 < stop) {
                res = res.substring(pos + 4, stop);
                res = res.replaceAll("\\n", "");
                String[] cmp = res.split("\\$#\\$");
                // The snapshot must have exactly as many entries as the live list. Each entry
                // needs four fields (flag, id, name, value), and a value is applied to the custom
                // item with the same id and name, converted to the current unit system.
                if (cmp.length == mDataList.size()) {
                    for (String item : cmp) {
                        if (!item.contains("#@#"))
                            continue;
                        String[] datas = item.split("#@#");
                        if (datas == null || datas.length != 4)
                            continue;
                        for (DiagDataStreamItem tmp : customDataList) {
                            if (tmp.getId() == Integer.parseInt(datas[1]) && tmp.getName().equals(datas[2])) {
                                tmp.setCmp(Helper.metricOrInch(datas[3], mSysUnitType));
                                break;
                            }
                        }

                    }
                }
            }
        }

        // Shows the compare column, returns to the table, and turns the compare button into a stop
        // button.
        setCmpVisible(1);
        showTable();
        setUnderButton(getResources().getString(R.string.compair_stop), COMPARE_BUTTON, onCompareDataStop);
    }

    /**
     * Type 0 hides the third column, 1 shows compare values and 2 shows reference ranges. It is
     * applied to both lists because an item may be in only one.
     */
    private void setCmpVisible(int type) {
        cmpVisibleType = type;
        for (int i = 0; i < customDataList.size(); i++) {
            customDataList.get(i).setCmpVisibleType(type);
        }
        for (DiagDataStreamItem item : mDataList) {
            item.setCmpVisibleType(type);
        }
        mCmpTextView.setText(R.string.datastream_compair);
        mCmpTextView.setVisibility(type == 0 ? GONE : VISIBLE);
        mDataStreamListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示数据流过滤数据
     */
    public void findDataStream(String findname) {
        // An empty name is handled by setFullDataStream, so it is ignored here.
        if (findname == null || findname.isEmpty())
            return;

        if (filtDataList == null)
            filtDataList = new ArrayList<>();
        filtDataList.clear();
        String name = findname.toLowerCase();
        // With nothing in the custom list, the filter list is left empty and the adapters stay as
        // they are.
        if (customDataList.size() == 0) return;
        for (DiagDataStreamItem item : customDataList) {
            if (item.getName() != null && item.getName().toLowerCase().contains(name)) {
                filtDataList.add(item);
            }
        }
        if (mStreamListView != null) {
            // New adapters over filtDataList for both views, with tag 1 so showTable and
            // onShowLineChart know they are bound to the filter list.
            mDataStreamListAdapter = new DataStreamListAdapter(mContext, filtDataList);
            mStreamListView.setAdapter(mDataStreamListAdapter);
            mStreamListView.setTag(1);
        }
        if (mGridView != null) {
            mLineChartAdapter = new DiagLineChartAdapter(mContext, filtDataList);
            mGridView.setAdapter(mLineChartAdapter);
            mGridView.setTag(1);
        }
        dataStreamMode = 1;
    }

    /**
     * Leaves filter mode, rebinding both views to customDataList with tag 2.
     */
    public void setFullDataStream() {
        if (filtDataList != null)
            filtDataList.clear();
        if (mStreamListView != null) {
            mDataStreamListAdapter = new DataStreamListAdapter(mContext, customDataList);
            mStreamListView.setAdapter(mDataStreamListAdapter);
            mStreamListView.setTag(2);
        }
        if (mGridView != null) {
            mLineChartAdapter = new DiagLineChartAdapter(mContext, customDataList);
            mGridView.setAdapter(mLineChartAdapter);
            mGridView.setTag(2);
        }
        dataStreamMode = 2;

    }

    /**
     * 根据基准路径保存到自定义数据流,当点击自定义后执行
     */
    public void setCustomDataStream() {
        // Clears the flag set by getDataStreamList, so isCurrentWin stops refreshing every
        // position.
        isCustomShowing = false;
        customDataList.clear();
        // Pins are reset, because the list is rebuilt from scratch with each item's top flag
        // cleared.
        topCount = 0;
        topListMap.clear();
        for (DiagDataStreamItem item : mDataList) {
            if (item.isEnable()) {
                item.setIsTop(false);
                customDataList.add(item);
            }
        }
        // If no item is enabled, all items are shown instead of an empty table.
        if (customDataList.size() == 0)
            customDataList.addAll(mDataList);
        // Re-reads the custom file, which the dialog has just written, and drops custom items the
        // file does not list.
        initCustomDataStream();
        if (mStreamListView != null) {
            mDataStreamListAdapter = new DataStreamListAdapter(mContext, customDataList);
            mStreamListView.setAdapter(mDataStreamListAdapter);
            mStreamListView.setTag(2);
        }
        if (mGridView != null) {
            mLineChartAdapter = new DiagLineChartAdapter(mContext, customDataList);
            mGridView.setAdapter(mLineChartAdapter);
            mGridView.setTag(2);
        }
        dataStreamMode = 2;
        customFileExist = true;
        setCmpVisible(0);
        // The compare button is restored only if the table, not the chart or compare list, is on
        // screen.
        if (mListViewRoot != null && mListViewRoot.getVisibility() == View.VISIBLE) {
            setUnderButton(getContext().getString(R.string.compair), COMPARE_BUTTON, onShowCompareList);
        }
    }


    /**
     * Opens a fresh FileWriter on playback.spb, creating its folder if needed. On failure
     * mFileWrite keeps its previous value.
     */
    public void initFileWriter() {
        File pbData = new File(mDiagBundle.getString("playbackpath") + "/playback.spb");
        if (!pbData.getParentFile().exists()) {
            try {
                pbData.getParentFile().mkdirs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mFileWrite = new FileWriter(pbData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public List<DiagDataStreamItem> getDataStreamList() {
        // Stays true until setCustomDataStream, so isCurrentWin lets every position refresh while
        // the selection dialog is open.
        isCustomShowing = true;
        initCustomDataStream();
        // Each item's enable flag becomes whether the custom file lists it; the dialog shows these
        // as checked.
        for (DiagDataStreamItem item : mDataList) {
            if (dataListFromFile.contains(item)) {
                item.setEnable(true);
            } else {
                item.setEnable(false);
            }
        }
        return mDataList;
    }

    /**
     * Points refDataList at the list that backs the adapters for the current mode: 1 filtered, 2
     * custom, otherwise the full list.
     */
    public void setDataListReference() {
        switch (dataStreamMode) {
            case 1:
                refDataList = filtDataList;
                break;
            case 2:
                refDataList = customDataList;
                break;
            case 0:
            default:
                refDataList = mDataList;
                break;
        }
    }

    /**
     * Copies the scratch recording, if present, to the named .spb file.
     */
    public void savePlaybackFiles() {
        File playback = new File(mDiagBundle.getString("playbackpath") + "/playback.spb");
        if (playback.exists()) {
            FileUtil.copyOneFile(playback.getAbsolutePath(), getPlaybackPath() + "/" + mStreamSaveName + ".spb");
        }
    }

    public void onSavePlayback() {
        // Asks for a recording name; the dialog cannot be dismissed by back. Cancel resets the
        // playback button state without recording.
        final EditText mEditText = new EditText(getContext());
        alertDialog = new AlertDialog.Builder(getContext()).setCancelable(false).
                setTitle(getResources().getString(R.string.input_filename)).setView(mEditText).setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String saveName = mEditText.getText().toString().trim();
                        // An empty name becomes a yyyyMMddHHmmss timestamp.
                        if ("".equals(saveName)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            saveName = dateFormat.format(System.currentTimeMillis());
                        }
                        // Removes whitespace and \ / : * ? " < > |, so "my run?1" becomes
                        // "myrun1". The result is cut to 250 characters.
                        Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\"<>\\|]");
                        Matcher m = p.matcher(saveName);
                        mStreamSaveName = m.replaceAll("");
                        if (mStreamSaveName.length() > 250) {
                            mStreamSaveName = mStreamSaveName.substring(0, 250);
                        }
                        Toast.makeText(mContext, getResources().getString(R.string.playback_save_start), Toast.LENGTH_SHORT).show();
                        onSavePlaybackEx();
                        alertDialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPlaybackState(true);
                alertDialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Receives one value for position pos. A value wrapped in braces is parsed as JSON with value,
     * min, max and outOfRange fields, and run through the unit conversion. Any other value goes
     * through Helper.metricOrInch directly.
     */
    public void setData(int pos, String name, String value) {
        Gson gson = new Gson();
        Helper.StreamValue mValue = null;
        if (value != null && value.startsWith("{") && value.endsWith("}")) {
            try {
                mValue = gson.fromJson(value, Helper.StreamValue.class);
                mValue = Helper.metricOrInch_And_rang(mValue, mSysUnitType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        String transVal = Helper.metricOrInch(value, mSysUnitType);
        // A position past the end grows the list: with 3 items and pos 5, items with ids 4, 5 and
        // 6 are added, all with this name and value. Each joins the custom list if there is no
        // custom file or the file lists it.
        if (pos >= mDataList.size()) {

            for (int i = mDataList.size(); i <= pos; i++) {
                DiagDataStreamItem newInfo = null;
                if (mValue == null) {
                    newInfo = new DiagDataStreamItem(i + 1, name, "", transVal, false, 0);
                } else {
                    newInfo = new DiagDataStreamItem(i + 1, name, "", mValue.value, false, 2);
                }
                mDataList.add(newInfo);
                if (!customFileExist || dataListFromFile.contains(newInfo)) {
                    if (!customDataList.contains(newInfo)) {
                        customDataList.add(newInfo);
                    }
                }
            }
            mDataStreamListAdapter.notifyDataSetChanged();
        } else if (name == null && value == null && pos < mDataList.size() - 1) {
            for (int i = pos + 1; i < mDataList.size(); i++) {
                if ("".equals(mDataList.get(i).getName().trim()) && "".equals(mDataList.get(i).getValue().trim())) {
                    for (int j = 0; j < customDataList.size(); j++) {
                        if (customDataList.get(j).getId() == mDataList.get(i).getId()) {
                            customDataList.remove(j);
                            j--;
                        }
                    }
                    mDataList.remove(i);
                    i--;
                }
            }
            mDataStreamListAdapter.notifyDataSetChanged();
        }

        initCustomDataList();

        // After a custom file read that found no entries, an empty custom list falls back to
        // showing every item.
        if (customDataList.size() == 0 && isInitCustomDataStream && dataListFromFile.size() == 0) {
            if (mDataList.size() > 0) {
                customDataList.clear();
                customDataList.addAll(mDataList);
                mDataStreamListAdapter.notifyDataSetChanged();
            }
        }
        // Writes the new name and value into the item whose id is pos + 1.
        if (pos >= 0 && pos < mDataList.size() && name != null) {
            for (DiagDataStreamItem item : mDataList) {
                if (pos + 1 == item.getId()) {
                    item.setName(name);
                    if (mValue == null) {
                        if (value != null)
                            item.setValue(transVal);
                    } else {
                        if (value != null)
                            item.setValue(mValue.value);
                        // A ranged value switches the third column to the reference range, unless
                        // compare mode is showing snapshot values.
                        if (cmpVisibleType != 1) {
                            mCmpTextView.setText(R.string.datastream_table_item_ref);
                            mCmpTextView.setVisibility(VISIBLE);
                            item.setCmpVisibleType(2);
                            // The range is stored as "min~max".
                            item.setRef(mValue.min + "~" + mValue.max);
                            if (cmpVisibleType != 2) {
                                setCmpVisible(2);
                            }
                        }
                    }
                    break;
                }
            }
            // While the chart is visible the row is not touched here; the chart timer redraws it
            // every second.
            if (chartRootView != null && chartRootView.getVisibility() == VISIBLE) {

            } else {
                // Finds the row for this item among the visible ones. chid is its child index, so
                // with first visible 10 and the item at index 12 it is child 2.
                setDataListReference();
                int chid = -1;
                int start = mStreamListView.getFirstVisiblePosition();
                int end = mStreamListView.getLastVisiblePosition();
                if (refDataList.size() != 0) {
                    for (int i = start; i <= end; i++) {
                        if (i < refDataList.size() && refDataList.get(i).getId() == pos + 1) {
                            chid = i - start;
                            break;
                        }
                    }
                }
                // The row's views are set in place rather than through the adapter, so one value
                // does not rebind the whole list.
                if (mStreamListView.getChildCount() > 0 && chid != -1) {
                    TextView mValueTextView = (TextView) mStreamListView.getChildAt(chid).findViewById(R.id.dataStreamValue);
                    TextView mCmpTextView = (TextView) mStreamListView.getChildAt(chid).findViewById(R.id.dataStreamCmp);
                    if (mValue == null) {
                        if (value != null)
                            mValueTextView.setText(transVal.trim());
                        mValueTextView.setTextColor(Color.BLACK);
                    } else {
                        // Out-of-range values are drawn red, and all others black.
                        mValueTextView.setTextColor(mValue.outOfRange ? Color.RED : Color.BLACK);
                        if (value != null)
                            mValueTextView.setText(mValue.value.trim());
                        if (cmpVisibleType != 1) {
                            mCmpTextView.setVisibility(VISIBLE);
                            mCmpTextView.setText(String.format("%s~%s", mValue.min, mValue.max));
                        }
                    }
                    TextView mNameTextView = (TextView) mStreamListView.getChildAt(chid).findViewById(R.id.dataStreamName);
                    // The name view is rewritten only when it is empty or different.
                    if ("".equals(mNameTextView.getText().toString()) || !name.equals(mNameTextView.getText().toString())) {
                        mNameTextView.setText(name.trim());
                    }
                }
            }
        }
        // Snapshot-save progress. Before position 0 arrives, the secondary bar tracks pos (pos 30
        // of 60 is 50%). After that each call adds one, so the primary bar reaches 100% after as
        // many calls as there are items. Clearing beSavingData then lets the saving thread write
        // the file.
        if (beSavingData) {
            if (saveDataStartFlag) {
                saveDataCount += 1;
                if (mProDialog != null)
                    mProDialog.setProgress(saveDataCount * 100 / mDataList.size());
            } else {
                if (mProDialog != null)
                    mProDialog.setSecondaryProgress(pos * 100 / mDataList.size());
            }
            if (saveDataCount >= mDataList.size()) {
                beSavingData = false;
                saveDataCount = 0;
                saveDataStartFlag = false;
                if (mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
            }
        }
    }

    /**
     * Runs only after the custom file has been read. It adds live items the file allows and
     * removes ones it excludes, then re-sorts by id if anything changed.
     */
    private void initCustomDataList() {
        if (isInitCustomDataStream) {
            boolean needNotifyData = false;
            for (DiagDataStreamItem item : mDataList) {
                // An item is kept when there is no custom file, the file lists it or is empty, or
                // its name is still blank and its id is in the file.
                if (!customFileExist || dataListFromFile.contains(item) || dataListFromFile.size() == 0
                        || ("".equals(item.getName().trim()) && hasCustomId(item.getId()))) {
                    if (!customDataList.contains(item)) {
                        customDataList.add(item);
                        needNotifyData = true;
                    }
                } else if (dataListFromFile.size() > 0 && customDataList.contains(item) && customDataList.size() > 1 && !hasCustomId(item.getId())) {
                    customDataList.remove(item);
                    needNotifyData = true;
                }
            }
            if (needNotifyData) {
                Collections.sort(customDataList, new Comparator<DiagDataStreamItem>() {

                    @Override
                    public int compare(DiagDataStreamItem o1, DiagDataStreamItem o2) {
                        return o1.getId() - o2.getId();
                    }
                });
                mDataStreamListAdapter.notifyDataSetChanged();
            }
            showAllStream();
        }
    }

    /**
     * Linear scan of the file entries for an id. An empty file returns false.
     */
    public boolean hasCustomId(int id) {
        if (dataListFromFile.size() != 0) {
            boolean b = false;
            for (DiagDataStreamItem item : dataListFromFile) {
                if (item.getId() == id) {
                    b = true;
                    break;
                }
            }
            return b;
        }
        return false;
    }

    /**
     * Tells the caller whether position pos is worth refreshing now. Position 0 always passes.
     * During a snapshot save, every position passes once position 0 has arrived, and before that
     * only position 0 does.
     */
    public boolean isCurrentWin(int pos) {
        if (beSavingData) {
            // Each call refills the saving thread's 3000 ms budget, so it times out only after
            // about 3 s with no calls.
            saveTimeOut = 3000;
            if (saveDataStartFlag)
                return true;
            if (pos == 0) {
                saveDataStartFlag = true;
                return true;
            } else {
                return false;
            }
        }

        if (pos >= 1) {
            // Skipped during a fling faster than 15 items per second.
            if (isListViewScrolling && scrollSpeed > 15f)
                return false;
            // Always refreshed while the selection dialog is open, for positions beyond the list
            // (so setData can add them), and while the compare-file list is shown.
            if (isCustomShowing || pos >= mDataList.size()
                    || (mCompareListView != null && mCompareListView.getVisibility() == View.VISIBLE)) {
                return true;
            }
            // In table view, only items inside the visible row range pass. An empty reference list
            // lets everything through.
            if (mListViewRoot.getVisibility() == View.VISIBLE) {
                setDataListReference();
                if (refDataList.size() == 0)
                    return true;
                int start = mStreamListView.getFirstVisiblePosition();
                int end = mStreamListView.getLastVisiblePosition();
                boolean b = true;
                for (int i = start; i <= end; i++) {
                    if (refDataList.get(i).getId() == pos + 1) {
                        if (!b) {
                            String name = refDataList.get(i).getName();
                            return name == null || name.isEmpty();
                        }
                        return true;
                    }
                }
            }
            // In chart view, only items in the grid's visible range pass; -1 means the grid has no
            // visible items yet.
            if (chartRootView != null && mGridView != null && chartRootView.getVisibility() == VISIBLE) {
                int start = mGridView.getFirstVisiblePosition();
                int end = mGridView.getLastVisiblePosition();
                if (end != -1) {
                    for (int i = start; i <= end; i++) {
                        if (refDataList.get(i).getId() == pos + 1) {
                            return true;
                        }
                    }
                }
            }
            // In compare-chart view, only the selected items pass.
            if (chartCompareLayout != null && chartCompareLayout.getVisibility() == VISIBLE) {
                for (DiagDataStreamItem item : chartCmpList) {
                    if (pos + 1 == item.getId())
                        return true;
                }
            }
            return false;
        }
        return true;
    }

    private TimerProxy lineChartTimerProxy = null;

    /**
     * Redraws the chart every second on the UI thread: the compare chart if it is showing,
     * otherwise the grid. When the table becomes visible again, the timer releases itself. The
     * bottom buttons are cleared while the chart is up.
     */
    private void showlineChart() {
        if (mLineChartAdapter != null) {
            mLineChartAdapter.notifyDataSetChanged();
        }
        lineChartTimerProxy = TimerProxy.reCreate(lineChartTimerProxy, new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGridView != null && mListViewRoot.getVisibility() == View.GONE) {
                            if (chartCompareLayout != null && chartCompareLayout.getVisibility() == VISIBLE && lineChartViewCompare != null) {
                                setCompareChartView();
                            } else {
                                mLineChartAdapter.notifyDataSetChanged();
                            }
                        } else {
                            lineChartTimerProxy = TimerProxy.release(lineChartTimerProxy);
                        }
                    }
                });

            }
        }, 1000, 1000);
        cleanUnderButton();
    }

    /**
     * Fills the two labelled slots with the first two selected items and gives the selection to
     * the compare chart. Nothing is drawn until two items are selected.
     */
    private void setCompareChartView() {
        if (chartCmpList.size() >= 2 && chartCompareLayout != null) {
            ((TextView) chartCompareLayout.findViewById(R.id.first_num)).setText(chartCmpList.get(0).getId() + "");
            ((TextView) chartCompareLayout.findViewById(R.id.first_Name)).setText(chartCmpList.get(0).getName());
            ((TextView) chartCompareLayout.findViewById(R.id.first_Value)).setText(chartCmpList.get(0).getValue());
            ((TextView) chartCompareLayout.findViewById(R.id.second_num)).setText(chartCmpList.get(1).getId() + "");
            ((TextView) chartCompareLayout.findViewById(R.id.second_Name)).setText(chartCmpList.get(1).getName());
            ((TextView) chartCompareLayout.findViewById(R.id.second_Value)).setText(chartCmpList.get(1).getValue());
            lineChartViewCompare.setData(chartCmpList);
        }
    }

    /**
     * Passes null text and listener for five of the six ids; COMPARE_DELETE is cleared separately
     * by showTable.
     */
    private void cleanUnderButton() {
        setUnderButton(null, CHANGE_GRAPHICS, null);
        setUnderButton(null, COMPARE_BUTTON, null);
        setUnderButton(null, SAVE_BUTTON, null);
        setUnderButton(null, COMPARE_OK, null);
        setUnderButton(null, COMPARE_CANCLE, null);
    }

    /**
     * Returns to the table from the chart or the compare list. It rebinds the list if the mode
     * changed, carries the grid's scroll position over when the lists match, and restores the
     * table buttons.
     */
    private void showTable() {
        hideSoftInputKeyboard();
        int num = 0;
        if (mGridView != null) {
            num = mGridView.getFirstVisiblePosition();
            chartRootView.setVisibility(GONE);
        }
        if (mCompareListView != null)
            mCompareListView.setVisibility(View.GONE);
        if (mListViewRoot != null) {
            if (dataStreamMode == 1 && (Integer) mStreamListView.getTag() != 1) {
                mDataStreamListAdapter = new DataStreamListAdapter(mContext, filtDataList);
                mStreamListView.setAdapter(mDataStreamListAdapter);
                mStreamListView.setTag(1);
            } else if (dataStreamMode == 2 && (Integer) mStreamListView.getTag() != 2) {
                mDataStreamListAdapter = new DataStreamListAdapter(mContext, customDataList);
                mStreamListView.setAdapter(mDataStreamListAdapter);
                mStreamListView.setTag(2);
            }
            // The grid position maps onto the table only when the custom list holds every item.
            if (customDataList.size() > 0 && customDataList.size() == mDataList.size()) {
                mStreamListView.setSelection(num);
            }
            mListViewRoot.setVisibility(View.VISIBLE);
        }
        setUnderButton(getResources().getString(R.string.line_chat), CHANGE_GRAPHICS, onShowLineChart);
        setUnderButton(getResources().getString(R.string.compair), COMPARE_BUTTON, onShowCompareList);
        setUnderButton(getResources().getString(R.string.save), SAVE_BUTTON, onSaveDataStream);
        setUnderButton(null, COMPARE_DELETE, null);
    }

    public void showSaveDiaglog() {
        final EditText mEditText = new EditText(getContext());
        // Asks for a snapshot name and starts the saving thread. The progress dialog is then
        // advanced by setData as the next full pass of values arrives.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setCancelable(true).
                setTitle(getResources().getString(R.string.input_filename)).setView(mEditText).setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String saveName = mEditText.getText().toString().trim();
                        if ("".equals(saveName)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            saveName = dateFormat.format(System.currentTimeMillis());
                        }
                        Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\"<>\\|]");
                        Matcher m = p.matcher(saveName);
                        mStreamSaveName = m.replaceAll("");
                        if (mStreamSaveName.length() > 250) {
                            mStreamSaveName = mStreamSaveName.substring(0, 250);
                        }
                        // The snapshot name is the node path with slashes as underscores, followed
                        // by the name as entered or the timestamp; saveCmpData lowercases it.
                        new Thread(new saveCmpData(getLastNode().replaceAll("/", "_") + saveName)).start();
                        mProDialog = new ProgressDialog(mContext);
                        mProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProDialog.setTitle(getResources().getString(R.string.is_saving));
                        mProDialog.setProgress(0);
                        mProDialog.setCancelable(false);
                        mProDialog.show();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Writes the current values to a compare snapshot. Building it already sets beSavingData, so
     * isCurrentWin switches to save mode before the thread starts.
     */
    class saveCmpData implements Runnable {
        String saveName = "";

        public saveCmpData(String name) {
            saveName = name.toLowerCase();
            beSavingData = true;
        }

        @Override
        public void run() {
            StringBuilder saveStrBuilder = new StringBuilder();
            saveStrBuilder.append("#This file is created by program, please don't edit it . \r\n");
            saveStrBuilder.append("#name:").append(saveName).append("\r\n");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dataTime = format.format(new Date());
            saveStrBuilder.append("#date:").append(dataTime).append("\r\n");
            saveStrBuilder.append("#path:").append(getLastNode()).append("\r\n");
            saveStrBuilder.append("#car:").append(mDiagBundle.getString("carName") + "\r\n");
            saveStrBuilder.append("#count:").append(mDataList.size() + "\r\n");
            try {
                // Waits in 500 ms steps until setData ends the pass or the budget runs out.
                while (beSavingData) {
                    Thread.sleep(500);
                    saveTimeOut -= 500;
                    if (saveTimeOut < 0)
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            saveTimeOut = 3000;
            if (mProDialog != null) {
                mProDialog.dismiss();
                mProDialog = null;
            }
            // Same layout that doCompareData parses: " SOF$", then one "\n" + item + "$#$" per
            // item, then "@SOF$".
            saveStrBuilder.append("\r\n SOF$");
            for (DiagDataStreamItem i : mDataList) {
                saveStrBuilder.append("\n").append(i.toString()).append("$#$");
            }
            saveStrBuilder.append("@SOF$");
            File file = new File(getCmpDataPath() + "/" + saveName + ".txt");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            try {
                FileOutputStream fout = new FileOutputStream(file);
                // 将String 写入到文件中
                fout.write(saveStrBuilder.toString().getBytes());
                // 关闭打开的文件
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compare folder: cardbpath/carid_<node>lang with the whole path lowercased; the node keeps
     * its slashes.
     */
    private String getCmpDataPath() {
        return (mDiagBundle.getString("cardbpath") + "/" + mDiagBundle.getString("carid") + "_" + getLastNode() + mDiagBundle.getString("lang")).toLowerCase();
    }

    /**
     * Flattens the custom list into id, name, value triples for the report.
     */
    @Override
    public List<String> getDataForReport() {
        List<String> list = new ArrayList<String>();
        for (DiagDataStreamItem data : customDataList) {
            list.add(data.getId() + "");
            list.add(data.getName());
            list.add(data.getValue());
        }
        return list;
    }

    /**
     * The custom button turns red while a custom file with entries is in effect.
     */
    private void showAllStream() {
        if (customFileExist && dataListFromFile.size() > 0)
            topCustom.setBackgroundResource(R.drawable.bg_red);
        else
            topCustom.setBackgroundResource(R.drawable.button_full);
    }

    /**
     * Releases the chart timer and any save progress dialog when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        cleanUnderButton();
        lineChartTimerProxy = TimerProxy.release(lineChartTimerProxy);
        if (mProDialog != null) {
            mProDialog.dismiss();
            mProDialog = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPrintClick() {
        // Prints the custom list, in its shown order, through the fragment's PDF export.
        DiagFragment.mInstance.printInfoToPdf(new StreamInfoProvider(getContext(), customDataList));
    }

    /**
     * Supplies the four print columns (number, name, compare or reference, current value) for
     * customDataList rows.
     */
    private static class StreamInfoProvider extends DiagTabInfoProvider<DiagDataStreamItem> {

        private StreamInfoProvider(Context context, List<DiagDataStreamItem> data) {
            super(context, data);
        }

        @Override
        public int getDataType() {
            return 0;
        }

        @Override
        public float[] getTabWeight() {
            // Relative widths summing to 1216, so the name column gets about 663 / 1216, or 55% of
            // the row.
            return new float[]{117, 663, 218, 218};
        }

        @Override
        public String[] getColNames() {
            return new String[]{
                    getStr(R.string.datastream_num),
                    getStr(R.string.datastream_name),
                    getStr(R.string.datastream_compair),
                    getStr(R.string.datastream_now)};
        }

        @Override
        public String getContent(DiagDataStreamItem stream, int colIdx) {
            switch (colIdx) {
                case 0:
                    return String.valueOf(stream.getId());
                case 1:
                    // Only the text before the first "|" is printed, so "Speed | km/h" prints as
                    // "Speed".
                    return stream.getName().contains("|") ? stream.getName().split("\\|")[0].trim() : stream.getName().trim();
                case 2:
                    // Prints the reference range for items in range mode (type 2), otherwise the
                    // compare value.
                    return stream.getCmpVisibleType() != 2 ? stream.getCmp() : stream.getRef();
                case 3:
                    return stream.getValue().trim();
                default:
                    return "";
            }
        }

        @Override
        public int getItemBg(int index) {
            // Pinned rows are green; others alternate light grey and white by index.
            if (getItem(index).isTop()) {
                return Color.GREEN;
            } else {
                return index % 2 == 0 ? Color.LTGRAY : Color.WHITE;
            }
        }

        @Override
        public int getHAlign(int colIdx) {
            // The name column gets alignment 0, and every other column 1.
            return colIdx == 1 ? 0 : 1;
        }
    }
}

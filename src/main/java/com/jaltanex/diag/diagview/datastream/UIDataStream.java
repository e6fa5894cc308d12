/*
 * Shows diagnostic live-data items reported through addItem and setItemValue in one of three
 * panes: a list table, a chart grid, or a picker of saved recordings to compare against.
 * mDataStreamList holds every item by id, and mCustomDataList is the subset that both the list and
 * grid adapters display. That subset is narrowed by a selection file (one JSON object with id and
 * name per line), by search text, and reordered by pinning rows to the top. isItemVisible reports
 * which ids are on screen right now. A recording samples the visible rows every half second into
 * memory, writes them to a .db file under the playback path when stopped, and compare mode reads
 * such a file back into each item's valueCompare.
 */
package com.jaltanex.diag.diagview.datastream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.diagview.ReviewFloatView;
import com.jaltanex.diag.diagview.adapter.CompareDataListAdapter;
import com.jaltanex.diag.diagview.ifunc.IStreamInterface;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据流用户界面类
 */
public class UIDataStream extends BaseView implements IStreamInterface {
	/**
	 * States understood by updateView; each one makes exactly one of the table, chart and compare
	 * layouts visible.
	 */
	static final int UI_TABLE = 0;
	static final int UI_CHART = 1;
	static final int UI_COMPARE = 2;

	ListView          dataStreamListView;           //动态数据ListView
	/**
	 * mDataStreamList holds every item ever added, one per id; mCustomDataList is the list both
	 * adapters are bound to, so filtering, sorting or pinning it changes the table and chart
	 * alike.
	 */
	List<StreamItem>  mDataStreamList, mCustomDataList;             //动态数据列表
	StreamListAdapter mStreamListAdapter;           //数据流Adapter
	/**
	 * Both flags come from init's JSON params and are passed to every new StreamItem and to the
	 * header column visibility.
	 */
	boolean           streamValueRangeVisible = false;
	boolean           streamValueBaseVisible = false;
	View tableLayout;
	View chartlayout;
	private String mStreamSaveName = ""; //数据流保存的名字
	/**
	 * Recording buffers: mSaveStreamList gets each distinct item seen on screen during a
	 * recording, mSaveStreamValuesList one JSON string per tick mapping id to value.
	 */
	List<StreamItem> mSaveStreamList;               // 保存的动态数据列表
	List<String> mSaveStreamValuesList;             // 保存的动态数据Values列表
	private Dialog alertDialog;
	/**
	 * Read inside the recording timer task and cleared by onStopPlayback, which is how a stop ends
	 * sampling.
	 */
	private boolean isSavingPlayback;               // 是否在保存回放
	GridView charGridView;
	ChartGridViewAdpter chartGridViewAdpter;
	View comparelayout;
	Button tableButton;
	Button chartButton;
	Button compareButton;
	ListView compareListView;
	Button compareOKBtn;
	Button compareCancelBtn;
	Button compareDelBtn;
	CompareDataListAdapter compareDataListAdapter;
	List<String> mCompareList;
	View compareTextLayout;
	String mCustomDataPath;
	Button showAllButton;
	private TimerProxy chartTimerProxy;
	boolean isInitCustomDataStream = false;
	/**
	 * True only after a selection file was found; it gates both the filtering in
	 * initCustomDataList and the Show All button.
	 */
	boolean customFileExist = false;
	/**
	 * Items read from the selection file, carrying only id and name; membership is tested with
	 * contains, so matching depends on StreamItem equality.
	 */
	List<StreamItem> mCustomDataListRead;
	private TimerProxy notifyTimer;
	ReviewFloatView mFloatView;
	/**
	 * Written by the list's scroll listener and read by isItemVisible to short-circuit during fast
	 * flings.
	 */
	private boolean isListViewScrolling = false;
	private float scrollSpeed = 0;
	/**
	 * Number of pinned items at the head of mCustomDataList; setItemTop inserts and removes around
	 * this boundary.
	 */
	int topCount = 0;

	/**
	 * Countdown in half-second ticks: 240 is shown as 240 / 2 / 60 = 2 minutes and 240 / 2 % 60 =
	 * 0 seconds, i.e. "02:00".
	 */
	int review_counting = 240;

	/**
	 * 数据流构造函数
	 *
	 * @param context 上下文
	 */
	public UIDataStream(Context context) {
		super(context);

		initActionBar(true, true, true, true, false, true);
		mDataStreamList = new ArrayList<StreamItem>();
		mCustomDataList = new ArrayList<StreamItem>();
		mCustomDataListTemp = new ArrayList<StreamItem>();
		mCustomDataListRead = new ArrayList<StreamItem>();
		// The adapter is given the displayed subset, not the full list, so list positions index
		// mCustomDataList.
		mStreamListAdapter = new StreamListAdapter(getContext(), mCustomDataList);
	}

	@Override
	public void init(String name, String params) {
		setTitle(name);

		if (params != null) {
			// Params are parsed only when wrapped in braces; the values must be exactly "TRUE", so
			// "true" or a parse error leaves both flags false.
			if (params.startsWith("{") && params.endsWith("}")) {
				try {
					JSONObject jsonObject = new JSONObject(params);
					if (jsonObject.has("VMAX_MIN")) {
						streamValueRangeVisible = "TRUE".equals(jsonObject.getString("VMAX_MIN"));
					}
					if (jsonObject.has("VBASE")) {
						streamValueBaseVisible = "TRUE".equals(jsonObject.getString("VBASE"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.datastream, null);

		rootView.findViewById(R.id.tvValueBaseLayout).setVisibility(streamValueBaseVisible ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.tvValueRangeLayout).setVisibility(streamValueRangeVisible ? View.VISIBLE : View.GONE);

		dataStreamListView = (ListView) rootView.findViewById(R.id.dataStreamList);
		dataStreamListView.setAdapter(mStreamListAdapter);
		dataStreamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The position is an index into mCustomDataList because that is the adapter's
				// list.
				setItemTop(arg2);

			}
		});

		dataStreamListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 是否在执行快速滚动,记录第一个可见项和时间,当距离发生较大变化时可判断为快速滚动
			private int lastFirst = 0;// 上一次第一个可见项目位置
			private long lastTime = 0;// 上一次执行时间
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 2 is SCROLL_STATE_FLING; touch scrolling and idle both clear the flag.
				if (scrollState == 2) {
					isListViewScrolling = true;
				} else {
					isListViewScrolling = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				long time = System.currentTimeMillis();
				if (time != lastTime) {
					// Speed is items per second with integer division, e.g. first visible moving
					// from 10 to 40 in 500 ms gives 30 * 1000 / 500 = 60; two events in the same
					// millisecond are treated as fast with 100.
					scrollSpeed = Math.abs((firstVisibleItem - lastFirst) * 1000 / (time - lastTime));
					lastTime = time;
					lastFirst = firstVisibleItem;
				} else {
					scrollSpeed = 100;
				}
			}
		});

		tableLayout = rootView.findViewById(R.id.streamLayout);
		chartlayout = rootView.findViewById(R.id.chart_layout);
		comparelayout = rootView.findViewById(R.id.compare_layout);
		tableButton = (Button) rootView.findViewById(R.id.table_button);
		tableButton.setOnClickListener(this);
		compareButton = (Button) rootView.findViewById(R.id.compare_button);
		compareButton.setOnClickListener(this);
		chartButton = (Button) rootView.findViewById(R.id.chart_button);
		chartButton.setOnClickListener(this);

		compareOKBtn = (Button) rootView.findViewById(R.id.compare_ok);
		compareOKBtn.setOnClickListener(this);
		compareCancelBtn = (Button) rootView.findViewById(R.id.compare_cancel);
		compareCancelBtn.setOnClickListener(this);
		compareDelBtn = (Button) rootView.findViewById(R.id.compare_del);
		compareDelBtn.setOnClickListener(this);

		compareTextLayout = rootView.findViewById(R.id.tvValueCompareLayout);

		showAllButton = (Button) rootView.findViewById(R.id.show_all_button);
		showAllButton.setOnClickListener(this);

		// The tag holds whether a recording is running; each tap flips it, swaps the icon and
		// starts or stops recording.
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
			public void onClick(View v) {
				// Marks each known item enabled if it is currently displayed, then sorts the full
				// list by id so the dialog lists them in id order; onSuccess rebuilds the display
				// from those isEnable flags.
				for (StreamItem streamDiagItem : mDataStreamList) {
					streamDiagItem.isEnable = mCustomDataList.contains(streamDiagItem);
				}

				Collections.sort(mDataStreamList, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						int l = ((StreamItem) lhs).id;
						int r = ((StreamItem) rhs).id;
						return l - r;
					}
				});
				StreamCustomDialog diag = new StreamCustomDialog((Activity) getContext(), mDataStreamList, getCustomPath());
				diag.show();
				diag.setClicklistener(new StreamCustomDialog.OnBtnClickListener() {
					@Override
					public void onSuccess() {
						setCustomDataList();
					}
				});
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchStr = s.toString().trim();
				// An empty or blank query restores the snapshot taken when searching began.
				if (searchStr.isEmpty()) {
					resetCustomDataStream();
				} else {
					searchDataStream(searchStr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		addView(rootView);
		// The selection file is read 300 ms after the view is added, rather than inside init.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				initCustomDataStream();
			}
		}, 300);
	}

	/**
	 * Pins or unpins the row at pos. Pinning moves it to index topCount, after the earlier pins.
	 * Unpinning scans the unpinned part for the first larger id and reinserts just before it; i -
	 * 1 accounts for the shift caused by removing pos, which lies before topCount. Example: [5*,
	 * 1, 3, 7] with topCount 1, unpin pos 0: i = 3 finds id 7, giving [1, 3, 5, 7]. With no larger
	 * id the item is appended.
	 */
	public void setItemTop(int pos) {
		StreamItem item = mCustomDataList.get(pos);
		if(item.isTop){
			item.isTop = false;
			int i;
			for(i = topCount; i < mCustomDataList.size(); i++) {
				if(item.id < mCustomDataList.get(i).id){
					mCustomDataList.remove(pos);
					mCustomDataList.add(i - 1, item);
					break;
				}
			}
			if(i == mCustomDataList.size()){
				mCustomDataList.remove(pos);
				mCustomDataList.add(item);
			}
			topCount--;
		} else {
			item.isTop = true;
			mCustomDataList.remove(pos);
			mCustomDataList.add(Math.min(topCount, mCustomDataList.size()), item);
			topCount++;
		}

		// Only the adapter of the pane on screen is refreshed; the chart adapter exists only once
		// the chart pane has been opened.
		if (tableLayout.getVisibility() == View.VISIBLE) {
			mStreamListAdapter.notifyDataSetChanged();
		}
		if (chartlayout.getVisibility() == View.VISIBLE) {
			chartGridViewAdpter.notifyDataSetChanged();
		}
	}

	@Override
	public void addItem(int index, String name, String value, String params) {
		// Negative ids are ignored.
		if (index < 0) {
			return;
		}


		StreamItem item = getStreamItemById(index);
		if (item != null) {
			// A repeated id keeps its StreamItem but clears value and unit; the value argument is
			// kept as unitSetByProgram, which setItemValue later passes to the unit conversion.
			item.name = name;
			item.value = "";
			item.unit = "";
			item.unitSetByProgram = value;
		} else {
			item = new StreamItem(index, name, "", value, streamValueRangeVisible, streamValueBaseVisible, mSysUnitType);
			mDataStreamList.add(item);
		}
		// After each add the display subset is reconciled with the selection file, the row is
		// redrawn if visible, and the Show All button is re-evaluated.
		item.fillJsonParam(params);

		// 初始化一次数据
		initCustomDataList();
		// 更新数据列表
		updateStreamItem(item);
		// 显示全部数据流
		showAllStream();
	}

	@Override
	public void setItemValue(int index, String value) {
		// Unknown ids are ignored. Helper.getMetricOrInch returns the converted value at index 0
		// and its unit at index 1, chosen by mSysUnitType.
		StreamItem item = getStreamItemById(index);
		if (item != null) {
			// 处理单位转换
			String[] d = Helper.getMetricOrInch(value,item.unitSetByProgram,mSysUnitType);
			item.value = d[0];
			item.unit = d[1];
			// The range check runs before the redraw, which paints the value red when isOutOfRange
			// is set.
			item.checkStreamItemValueRange();
			updateStreamItem(item);
		}
	}

	@Override
	public boolean isItemVisible(int index) {
		// The checks run in order: compare pane open means every id counts as visible.
		if (comparelayout.getVisibility() == View.VISIBLE) {
			return true;
		}

		// With fewer than 10 known items, any displayed item counts as visible regardless of
		// scrolling.
		if(mDataStreamList.size() < 10){
			for(StreamItem streamItem:mCustomDataList){
				if(streamItem.id == index){
					return true;
				}
			}
		}


		// During a fling faster than 15 items per second only id 0 is reported visible, e.g. 30
		// items per second.
		if(isListViewScrolling && scrollSpeed > 15 ){
			return index==0;
		}


		// Otherwise the id must fall inside the visible positions of the table or the chart grid,
		// mapped through mCustomDataList.
		if (tableLayout.getVisibility() == View.VISIBLE) {
			int first = dataStreamListView.getFirstVisiblePosition();
			int last = dataStreamListView.getLastVisiblePosition();

			if (last != -1) {
				for (int i = first; i <= last && i < mCustomDataList.size(); i++) {
					if (index == mCustomDataList.get(i).id) {
						return true;
					}
				}
			}
		}

		if (chartlayout.getVisibility() == View.VISIBLE) {
			int first = charGridView.getFirstVisiblePosition();
			int last = charGridView.getLastVisiblePosition();

			if (last != -1) {
				for (int i = first; i <= last && i < mCustomDataList.size(); i++) {
					if (index == mCustomDataList.get(i).id) {
						return true;
					}
				}
			}
		}

		// Ids not yet added report true; known ids that are off screen report false.
		if (getStreamItemById(index) != null) {
			return false;
		}

		return true;
	}

	/**
	 * Linear search over all known items; the first matching id wins, null when none.
	 */
	private StreamItem getStreamItemById(int index) {
		for (StreamItem item : mDataStreamList) {
			if (item.id == index) {
				return item;
			}
		}
		return null;
	}

	private void updateStreamItem(StreamItem item) {

		// Finds the id among the visible rows and converts it to a child index, since the ListView
		// only has children for rows on screen, e.g. row 12 with first visible 10 is child 2.
		int first = dataStreamListView.getFirstVisiblePosition();
		int last = dataStreamListView.getLastVisiblePosition();
		int index = -1;

			for (int i = first; i <= last; i++) {
				if (i < mCustomDataList.size()) {
					if (item.id == mCustomDataList.get(i).id) {
						index = i - first;
						break;
					}
				}
			}

		// The row views are updated in place instead of through the adapter; nothing happens when
		// the item is off screen.
		if (index != -1 && dataStreamListView.getCount() > 0) {
			TextView tvName = (TextView) dataStreamListView.getChildAt(index).findViewById(R.id.tvName);
			TextView tvValue = (TextView) dataStreamListView.getChildAt(index).findViewById(R.id.tvValue);
			View cmpView = dataStreamListView.getChildAt(index).findViewById(R.id.tvValueCompareLayout);

				tvName.setText(item.name);
				tvValue.setText(item.value);
				tvValue.setTextColor(item.isOutOfRange ? Color.RED : Color.BLACK);
				cmpView.setVisibility(item.compareVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int viewId = v.getId();
		if (viewId == R.id.chart_button) {
				// The grid and its adapter are created on first use and share mCustomDataList with
				// the table.
				if (charGridView == null) {
					charGridView = (GridView) chartlayout.findViewById(R.id.chart_gridview);
					chartGridViewAdpter = new ChartGridViewAdpter(getContext(), mCustomDataList);
					charGridView.setAdapter(chartGridViewAdpter);
					charGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							setItemTop(position);
						}
					});
				}
				// Refreshes the grid every second on the UI thread; the task releases its own
				// timer once the table is no longer GONE, i.e. after leaving the chart pane for
				// the table.
				chartTimerProxy = TimerProxy.reCreate(chartTimerProxy, new TimerTask() {
					@Override
					public void run() {
						post(new Runnable() {
							@Override
							public void run() {
								if (tableLayout.getVisibility() != View.GONE) {
									TimerProxy.release(chartTimerProxy);
									return;
								}
								chartGridViewAdpter.notifyDataSetChanged();
							}
						});
					}
				}, 1000, 1000);
				updateView(UI_CHART);

		} else if (viewId == R.id.table_button) {
				updateView(UI_TABLE);

		} else if (viewId == R.id.compare_button) {
				// updateView runs first: if a comparison is showing it is switched off and the
				// table shown; the file list is refreshed either way.
				updateView(UI_COMPARE);
				initCompareList();
				if (compareListView == null) {
					compareListView = (ListView) comparelayout.findViewById(R.id.compare_listview);
					compareDataListAdapter = new CompareDataListAdapter(getContext(), mCompareList);
					compareListView.setAdapter(compareDataListAdapter);
					compareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							compareDataListAdapter.setCheckPos(position);
						}
					});
				} else {
					compareDataListAdapter.notifyDataSetChanged();
				}

		} else if (viewId == R.id.compare_cancel) {
				updateView(UI_TABLE);

		} else if (viewId == R.id.compare_ok) {
				// Copies values from the chosen recording into valueCompare by id. Items absent
				// from the file, or all items if the file is gone, keep the current value that
				// initCompareList stored there.
				if (compareDataListAdapter.getCheckPos() >= 0) {
					File file = new File(getPlaybackPath() + "/" + compareDataListAdapter.getItem(compareDataListAdapter.getCheckPos()));
					List<StreamItem> list = null;
					if (file.exists()) {
						StreamDbHelper dbHelper = new StreamDbHelper(getContext(), file.getAbsolutePath());
						list = dbHelper.getStreamList(mSysUnitType);
					}
					if (list != null) {
						for (StreamItem item1 : list) {
							for (StreamItem item : mDataStreamList) {
								if (item.id == item1.id) {
									item.valueCompare = item1.value;
									break;
								}
							}
						}
					}

					// compareVisible is set on every item, and updateView(UI_TABLE) reads it from
					// the first displayed item to show the compare column.
					for (StreamItem item : mDataStreamList) {
						item.compareVisible = true;
					}
				}
				updateView(UI_TABLE);

		} else if (viewId == R.id.compare_del) {
				// Deletes the chosen .db file only for a position within the list, then reloads
				// the file list.
				if (compareDataListAdapter.getCheckPos() >= 0 && compareDataListAdapter.getCheckPos() < compareDataListAdapter.getCount()) {
					File file = new File(getPlaybackPath() + "/" + compareDataListAdapter.getItem(compareDataListAdapter.getCheckPos()));
					if (file.exists()) {
						file.delete();
						initCompareList();
						compareDataListAdapter.notifyDataSetChanged();
					}

				}
		} else if (viewId == R.id.show_all_button) {
				// Removing the selection file makes initCustomDataStream clear the read list, so
				// the full list is then copied into the display.
				File file = new File(getCustomPath());
				if (file.exists()) {
					file.delete();
				}
				customFileExist = false;
				initCustomDataStream();
				mCustomDataList.clear();
				mCustomDataList.addAll(mDataStreamList);
				mStreamListAdapter.notifyDataSetChanged();
				showAllStream();
		}
	}

	private String getCustomPath() {
		// Computed once and cached. The first candidate is <cardbpath>/custom/<lang>#<last node
		// with "/" replaced by "_", lowercased>; if that file does not exist, the current file
		// name is appended too, e.g. node "a/B" and file "c" give "#a_b_c". The fallback is cached
		// even when it does not exist yet.
		if (mCustomDataPath == null) {
			mCustomDataPath = mDiagBundle.getString("cardbpath") + "/custom/" + mDiagBundle.getString("lang") + "#" + getLastNode().replaceAll("/", "_").toLowerCase();
			if (!new File(mCustomDataPath).exists()) {
				mCustomDataPath = mDiagBundle.getString("cardbpath") + "/custom/" + mDiagBundle.getString("lang");
				mCustomDataPath += ("#" + getLastNode() + "/" + getCurrFile()).replaceAll("/", "_").toLowerCase();
			}

		}
		return mCustomDataPath;
	}

	private void initCustomDataStream() {
		// The read list is cleared first, so a missing file leaves no filtering.
		mCustomDataListRead.clear();
		File file = new File(getCustomPath());
		if (!file.exists()) {
			isInitCustomDataStream = true;
			return;
		} else {
			isInitCustomDataStream = false;
		}

		customFileExist = true;
		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fis));

			String text;
			// Each line must be a JSON object; lines without both id and name are skipped, and a
			// line that fails to parse ends reading, keeping what was read so far.
			while ((text = br.readLine()) != null) {
				JSONObject jsonObject = new JSONObject(text);
				if (jsonObject.has("id") && jsonObject.has("name")) {
					StreamItem item = new StreamItem();
					item.id = jsonObject.getInt("id");
					item.name = jsonObject.getString("name");
					mCustomDataListRead.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		isInitCustomDataStream = true;
		// The display subset is reconciled with what was just read, then the Show All button is
		// updated.
		initCustomDataList();

		showAllStream();

	}

	private void showAllStream() {
		// Show All appears only when a selection file exists and lists fewer items than are known.
		if (customFileExist && mCustomDataListRead.size() < mDataStreamList.size()) {
			showAllButton.setVisibility(View.VISIBLE);
		} else {
			showAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the display from the isEnable flags set in the custom dialog, returns to the table,
	 * and re-reads the selection file so the read list and Show All button match.
	 */
	private void setCustomDataList() {
		mCustomDataList.clear();
		for (StreamItem item : mDataStreamList) {
			if (item.isEnable) {
				mCustomDataList.add(item);

			}
		}
		mStreamListAdapter.notifyDataSetChanged();
		updateView(UI_TABLE);
		initCustomDataStream();
	}

	private void initCompareList() {
		// valueCompare is reset to the current value before a file is chosen.
		for (StreamItem item : mDataStreamList) {
			item.valueCompare = item.value;
		}
		File file = new File(getPlaybackPath());
		FilenameFilter fileNameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".db");
			}
		};
		// 按文件名排序

		String[] tt = file.list(fileNameFilter);
		if (mCompareList == null) {
			mCompareList = new ArrayList<String>();
		}
		mCompareList.clear();
		if (tt != null && tt.length > 0) {
			Arrays.sort(tt);
			for (String t : tt) {
				mCompareList.add(t);
			}
		}
	}

	private void updateView(int state) {
		switch (state) {
			case UI_TABLE:
				// Leaving the chart carries the grid's first visible position over to the list.
				if (chartlayout.getVisibility() == View.VISIBLE) {

					int first = charGridView.getFirstVisiblePosition();
					if (first != -1) {
						if (first < dataStreamListView.getCount()) {
							if(dataStreamListView.getFirstVisiblePosition() != first + 1){
								dataStreamListView.setSelection(first);
							}
						}
					}
				}
				mStreamListAdapter.notifyDataSetChanged();
				chartlayout.setVisibility(View.GONE);
				tableLayout.setVisibility(View.VISIBLE);
				comparelayout.setVisibility(View.GONE);

				if (mCustomDataList.size() > 0) {
					// All items share one compareVisible value, since compare_ok and the compare
					// toggle set it on every item, so the first item decides the compare column
					// and button label.
					compareTextLayout.setVisibility(mCustomDataList.get(0).compareVisible ? View.VISIBLE : View.GONE);
					compareButton.setText(mCustomDataList.get(0).compareVisible ? getContext().getString(R.string.stream_cmp_stop) : getContext().getString(R.string.stream_compare));
					for (StreamItem item : mCustomDataList) {
						updateStreamItem(item);
					}
				}
				break;
			case UI_CHART:
				// Leaving the table scrolls the grid to the list's first visible row when that row
				// is outside the grid's visible range.
				if (tableLayout.getVisibility() == View.VISIBLE) {
					int first = dataStreamListView.getFirstVisiblePosition();
					int last = dataStreamListView.getLastVisiblePosition();

					if (first != -1) {
						if (first < charGridView.getCount()) {
							if (first < charGridView.getFirstVisiblePosition() || first > charGridView.getLastVisiblePosition()) {
								charGridView.setSelection(first);
							}
						}
					}
				}
				chartlayout.setVisibility(View.VISIBLE);
				tableLayout.setVisibility(View.GONE);
				comparelayout.setVisibility(View.GONE);
				break;
			case UI_COMPARE:
				if (mCustomDataList.size() > 0) {
					// Pressing compare while a comparison is showing switches it off and returns
					// to the table instead of opening the picker.
					if (mCustomDataList.get(0).compareVisible) {
						for (StreamItem item : mDataStreamList) {
							item.compareVisible = false;
						}
						updateView(UI_TABLE);
						break;
					}
				}
				chartlayout.setVisibility(View.GONE);
				tableLayout.setVisibility(View.GONE);
				comparelayout.setVisibility(View.VISIBLE);

				break;
		}

	}
	private void initCustomDataList() {
		boolean needNotifyData = false;
		// For each known item: with a non-empty selection file, items not in it are removed from
		// the display, but the last remaining displayed item is never removed; otherwise any item
		// not displayed is added.
		for (StreamItem item : mDataStreamList) {
			boolean isInReadList = mCustomDataListRead.contains(item);
			if (customFileExist && !isInReadList && mCustomDataListRead.size() != 0) {
				if (mCustomDataListRead.size() > 0 && mCustomDataList.contains(item)) {
					if (mCustomDataList.size() > 1) {
						mCustomDataList.remove(item);
						needNotifyData = true;
					}
				}
			} else {
				if (!mCustomDataList.contains(item)) {
						mCustomDataList.add(item);
						needNotifyData = true;
				}
			}

		}

		if (needNotifyData) {
			// After a change the subset is re-sorted by id, which also moves pinned rows back into
			// id order.
			Collections.sort(mCustomDataList, new Comparator<StreamItem>() {
				@Override
				public int compare(StreamItem lhs, StreamItem rhs) {
					return lhs.id - rhs.id;
				}
			});
			notifyByTimer();
		}
	}

	private void notifyByTimer() {
		// The list refresh is deferred by 500 ms on the UI thread, and the timer releases itself
		// once it has fired.
		notifyTimer = TimerProxy.reCreate(notifyTimer, new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						mStreamListAdapter.notifyDataSetChanged();

						notifyTimer = TimerProxy.release(notifyTimer);
					}
				});
			}
		}, 500);
	}

	private List<StreamItem> mCustomDataListTemp;

	private void searchDataStream(String searchStr) {
		// A snapshot of the displayed list is taken when a search starts, and later keystrokes
		// filter that snapshot rather than the already filtered list.
		if (mCustomDataListTemp.size() == 0) {
			mCustomDataListTemp.addAll(mCustomDataList);
		}

		List<StreamItem> tempList = new ArrayList<>();
		for (StreamItem item : mCustomDataListTemp) {
			// Matching is a case-sensitive substring test on the item name.
			if (item.name.contains(searchStr.trim())) {
				tempList.add(item);
			}
		}

		mCustomDataList.clear();
		mCustomDataList.addAll(tempList);
		mStreamListAdapter.notifyDataSetChanged();
	}

	/** 重置自定义数据流List */
	private void resetCustomDataStream() {
		// Restores the pre-search list and clears the snapshot, so the next search takes a fresh
		// one.
		mCustomDataList.clear();
		mCustomDataList.addAll(mCustomDataListTemp);
		mCustomDataListTemp.clear();
		mStreamListAdapter.notifyDataSetChanged();
	}


	/** 开始存储数据流信息 */
	public void onSavePlayback() {

		final EditText mEditText = new EditText(getContext());
		alertDialog = new AlertDialog.Builder(getContext()).setCancelable(false).setTitle(
				getResources().getString(R.string.input_filename)).setView(
				mEditText).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = mEditText.getText().toString().trim();
				// A blank name becomes a timestamp such as yyyyMMddHHmmss.
				if ("".equals(name)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					name = sdf.format(System.currentTimeMillis());
				}
				// Whitespace and the characters \ / : * ? " < > | are removed, then the name is
				// cut to 250 characters.
				Pattern pt = Pattern.compile("[\\s\\\\/:\\*\\?\"<>\\|]");
				Matcher mt = pt.matcher(name);
				mStreamSaveName = mt.replaceAll("");// 含空白字符 换行 [\n/r/t]特殊符号
				if (mStreamSaveName.length() > 250) {
					mStreamSaveName = mStreamSaveName.substring(0, 250);
				}

				Toast.makeText(getContext(), getResources().getString(R.string.playback_save_start), Toast.LENGTH_SHORT).show();
				onSavePlaybackEx();
				alertDialog.dismiss();

			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only calls setPlaybackState(true) and closes the dialog; no recording
				// starts.
				setPlaybackState(true);
				alertDialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}

	/** 显示倒计时窗口并开始保存数据流 */
	public void onSavePlaybackEx() {

		mFloatView = new ReviewFloatView(getContext());
		mFloatView.show();
		// The countdown restarts at 240 half-second ticks and the buffers are cleared, so each
		// recording stands alone.
		review_counting = 240;
		mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d", review_counting / 2 / 60, review_counting / 2 % 60));
		mFloatView.setClicklistener(new ReviewFloatView.OnBtnClickListener() {
			@Override
			public void doStop() {
				setPlaybackState(true);
				onStopPlayback();
			}
		});
		isSavingPlayback = true;
		if (mSaveStreamList == null) {
			mSaveStreamList = new ArrayList<StreamItem>();
		}
		if (mSaveStreamValuesList == null) {
			mSaveStreamValuesList = new ArrayList<String>();
		}
		mSaveStreamList.clear();
		mSaveStreamValuesList.clear();
		startTimer(new TimerTask() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {

						// The display changes only on even counts, i.e. once per second: 240 shows
						// 02:00, 239 is skipped, 238 shows 01:59.
						if (review_counting % 2 == 0 && review_counting >= 0) {
							mFloatView.setRunningTime(String.format(Locale.getDefault(), "%02d:%02d", review_counting / 2 / 60, review_counting / 2 % 60));
						}
						review_counting--;

						if (isSavingPlayback) {
							final List<StreamItem> showList = new ArrayList<>();

							// Only rows visible in the table are sampled; rows off screen add
							// nothing to this tick.
							int first = dataStreamListView.getFirstVisiblePosition();
							int last = dataStreamListView.getLastVisiblePosition();

							if (last != -1 && dataStreamListView.getCount() > 0) {
								for (int i = first; i <= last; i++) {
									if (i < mCustomDataList.size()) {
										showList.add(mCustomDataList.get(i));
									}
								}
							}

							JSONObject jsonObject = new JSONObject();
							for (StreamItem item : showList) {
								// An item already recorded is not added again; its stored value is
								// filled in only if it was still empty.
								if (mSaveStreamList.contains(item)) {
									for (StreamItem i : mSaveStreamList) {
										if (i.id == item.id) {
											if (i.value == null || i.value.trim().isEmpty()) {
												i.value = item.value;
											}
											break;
										}
									}
								} else {
									mSaveStreamList.add(item);
								}

								try {
									// Keys are the item ids as strings, with null values stored as
									// empty strings.
									jsonObject.put("" + item.id, item.value != null ? item.value : "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							mSaveStreamValuesList.add(jsonObject.toString());
						}

					}
				});
				// This check runs on the timer thread right after posting. Once recording is
				// switched off, or the count drops below 0, the task cancels itself. If the count
				// ran out, it also posts the end of the save to the UI thread, after the tick.
				if (!isSavingPlayback || review_counting < 0) {
					if (isSavingPlayback) {
						post(new Runnable() {
							@Override
							public void run() {
								onStopPlayback();
								setPlaybackState(true);
							}
						});
					}
					cancel();
				}
			}
		}, 1000, 500);
	}
	private String mStreamNodePath;

	/**
	 * 获取回放路径
	 *
	 * @return playbackpath / carid _ 节点路径 /
	 */
	private String getPlaybackPath() {
		if (mStreamNodePath == null) {
			// Computed once: the last node with "/" replaced by "_" and lowercased, followed
			// directly by the language, e.g. "Engine/Data" and "en" give "engine_dataen".
			mStreamNodePath = getLastNode().replaceAll("/", "_").toLowerCase() + mDiagBundle.getString("lang");
		}
		return mDiagBundle.getString("playbackpath") + "/" + mDiagBundle.getString("carid") + "_" + mStreamNodePath + "/";
	}

	/**
	 * 停止保存数据流
	 */
	public void onStopPlayback() {
		// The timer is stopped on every call; the rest runs only while a recording is active.
		stopTimer();
		if (isSavingPlayback) {
			// Clearing the flag first stops further sampling in any tick still queued.
			isSavingPlayback = false;
			DiagFragment.mInstance.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mFloatView != null) {
						mFloatView.dismiss();
					}

					Toast.makeText(getContext(), getResources().getString(R.string.playback_save_stop), Toast.LENGTH_SHORT).show();
				}
			});

			// The database is written on a new thread, outside the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveStream2Database();
				}
			}).start();
			if (null != alertDialog && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 *  保存结束信息并删除缓存数据
	 */
	private void saveStream2Database() {
		// 记录选择的数据项

		StreamDbHelper dbHelper = new StreamDbHelper(getContext(), getPlaybackPath() + "/" + mStreamSaveName + ".db");
		// Item rows are inserted first, then one row per sampled tick, in recording order.
		for (StreamItem item : mSaveStreamList) {
			dbHelper.insertItem(item);
		}

		for (String value : mSaveStreamValuesList) {
			dbHelper.insertValues(value);
		}
		dbHelper.getStreamValues();
		deleteJournalFiles();
	}

	/*
	 * 删除日志文件
	 */
	private void deleteJournalFiles() {
		// The journal file next to the new database is deleted 500 ms later on a timer.
		TimerProxy.create(new TimerTask() {
			@Override
			public void run() {
				File file = new File(getPlaybackPath() + "/" + mStreamSaveName + ".db-journal");
				if (file.exists()) {
					file.delete();
				}
			}
		}, 500);
	}
	@Override
	public List<String> getDataForReport() {
		// Three strings per displayed item: its 1-based number (id + 1), its name, and value
		// joined to unit, e.g. id 0 with "12" and "V" gives "1", name, "12V".
		List<String> data = new ArrayList<>();
		for (StreamItem item : mCustomDataList) {
			data.add("" + (item.id + 1));
			data.add(item.name);
			data.add(item.value + item.unit);
		}
		return data;
	}

	@Override
	public void goBack() {
		// Any running recording is stopped, and so saved, before the stream view is left.
		onStopPlayback();
		if (diagOnClickListener != null) diagOnClickListener.doUiStreamClick(0);
	}
}

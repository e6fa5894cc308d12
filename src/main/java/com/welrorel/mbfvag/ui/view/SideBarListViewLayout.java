/*
 * Shows a searchable, alphabetically grouped list of menu item texts inside a UIMenu, with a
 * letter side bar for jumping through it. Item texts come in through uiMenuInsertItem into
 * itemList. uiMenuShow then passes them to setDataList, which sorts them and mixes "Show-X" header
 * rows into dataList for the main RecyclerView. Typing in the search field filters the non-header
 * rows of dataList into searchDataList, shown in a second RecyclerView that is only visible while
 * searching. A click on either list looks its text up in the inherited mMenuList and reports it
 * through diagOnClickListener, and back closes the search list before anything else.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.diag.diagview.UIMenu;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.adapter.SideListAdapter;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SideBarListViewLayout extends UIMenu {
    private RecyclerView rvAllList;
    private RecyclerView rvSearchList;
    private SideBarView sideBarView;
    private SideListAdapter sideListAdapter;//默认适配器
    private SideListAdapter searchListAdapter;//搜索适用器
    private TextView textView;
    private EditText searchKeyInput;
    /**
     * Created only when setDataList first builds the default adapter; side bar jumps pass it to
     * moveToPosition, so they rely on an earlier non-empty setDataList call.
     */
    private LinearLayoutManager layoutManager;
    private Context context;

    /**
     * Rows of the main list: sorted items with header rows mixed in, rebuilt by initListData and
     * changed only in place through clear and addAll, never reassigned.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Filtered rows with no headers for the search list, refilled in place by setSearchListData.
     */
    private List<String> searchDataList = new ArrayList<>();
    /**
     * Plain item texts with no headers, kept so setDataList can rebuild dataList from scratch on
     * each uiMenuShow.
     */
    private List<String> itemList = new ArrayList<>();

    public SideBarListViewLayout(Context context) {
        super(context);
        init(context);
        initActionBar(false,false,false,false,false,false);
    }

    private void init(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.test, null);
        this.addView(v);

        sideBarView = (SideBarView) v.findViewById(R.id.testSideBar);
        rvAllList = (RecyclerView) v.findViewById(R.id.testRecyclerView);
        rvSearchList = (RecyclerView) v.findViewById(R.id.testRecyclerViewSearch);

        // The search list starts hidden; it appears on focus or on non-empty text, and is hidden
        // again by a search click, by empty text or by back.
        rvSearchList.setVisibility(GONE);
        searchListAdapter = new SideListAdapter(searchDataList, context);
        searchListAdapter.setOnClickListener(onSearchListClick);
        rvSearchList.setLayoutManager(new LinearLayoutManager(context));
        rvSearchList.setAdapter(searchListAdapter);

        textView = (TextView) v.findViewById(R.id.testShow);
        searchKeyInput = (EditText) v.findViewById(R.id.testSearch);

        sideBarView.setiSideBarListener(sideBarListener);
        searchKeyInput.addTextChangedListener(onSearchTextChange);
        searchKeyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refocusing the field, for example after onBack cleared focus, shows the search
                // list again with whatever rows the last filter left.
                if (hasFocus && rvSearchList.getVisibility() != VISIBLE) {
                    rvSearchList.setVisibility(VISIBLE);
                }
            }
        });
    }

    public SideBarListViewLayout setDataList(List<String> dataList) {
        // Null or empty input leaves the current rows and adapter untouched.
        if (dataList == null || dataList.isEmpty()) {
            return this;
        }

        // Copy first, because callers such as uiMenuShow pass itemList itself and clear()
        // would otherwise empty the source before addAll.
        List<String> lst = new ArrayList<>(dataList);
        itemList.clear();
        itemList.addAll(lst);
        this.dataList.clear();
        this.dataList.addAll(lst);
        // initListData works on dataList in place, so it must run after the copy and before the
        // adapter is created or notified.
        initListData();

        // The first non-empty call creates the default adapter and layout manager; later calls
        // only notify, because dataList was updated in place.
        if (sideListAdapter == null) {
            sideListAdapter = new SideListAdapter(this.dataList, context);
            sideListAdapter.setOnClickListener(onDefaultListOnClick);
            rvAllList.setAdapter(sideListAdapter);
            layoutManager = new LinearLayoutManager(context);
            rvAllList.setLayoutManager(layoutManager);
        } else {
            sideListAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /*
    ui菜单添加item
     */
    @Override
    public void uiMenuInsertItem(int index, String text, String json) {
        // Items are only appended here, and index goes only to the superclass; dataList holds the
        // raw text with no header until the next uiMenuShow rebuilds it from itemList.
        dataList.add(text);
        itemList.add(text);
        super.uiMenuInsertItem(index, text, json);
    }

    @Override
    public boolean uiMenuInit(String title, String json) {
        return super.uiMenuInit(title, json);
    }

    @Override
    public void uiMenuShow(int scrollPos) {
        // Rebuilds the sorted, grouped rows from every item inserted so far.
        setDataList(itemList);
    }

    private boolean isHeader(String item) {
        // A header is "Show-" plus exactly one character, e.g. "Show-A" or "Show-#", as built by
        // initListData.
        return item.length() == 6 && item.startsWith("Show-");
    }

    /*
 排序并按首字母分组
  */
    private void initListData() {
        //排序
        Collections.sort(dataList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Case-insensitive, so "apple" sorts before "Banana" instead of all uppercase
                // texts coming first.
                return o1.compareToIgnoreCase(o2);
            }
        });
        //保留字母开头的数据，其他数据移到末尾
        List<String> lstOther = new ArrayList<>();
        for (String item : dataList) {
            // charAt(0) requires each item to be non-empty.
            char ch = item.toUpperCase().charAt(0);
            if (ch >= 'A' && ch <= 'Z') {
                continue;
            }
            lstOther.add(item);
        }
        // removeAll followed by addAll keeps both parts in sorted order; e.g. sorted [1up, Apple,
        // avocado, banana] becomes [Apple, avocado, banana, 1up].
        dataList.removeAll(lstOther);
        dataList.addAll(lstOther);
        //分组
        List<String> lstTmp = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            String ch = dataList.get(i).substring(0, 1).toUpperCase();
            if (ch.charAt(0) >= 'A' && ch.charAt(0) <= 'Z') {
                ch = "Show-" + ch;
            } else {
                ch = "Show-#";
            }
            // A header goes in before the first item of each letter, and the trailing non-letter
            // items share one Show-# header; the example becomes [Show-A, Apple, avocado, Show-B,
            // banana, Show-#, 1up].
            if (!lstTmp.contains(ch)) {
                lstTmp.add(ch);
            }
            lstTmp.add(dataList.get(i));
        }
        dataList.clear();
        dataList.addAll(lstTmp);
    }


    /**
     * 根据传入的 ，获取在列表中要跳转的位置
     *
     * @param indexString
     * @return 对应位置，-1为无对应
     */
    private int getPosition(String indexString) {
        String str;
        for (int i = 0; i < dataList.size(); i++) {
            str = dataList.get(i);
            // Letter lookups skip headers, so "B" lands on banana (index 4 in the example) rather
            // than Show-B; for "#" any row containing '#' matches, the Show-# header included.
            if ((!isHeader(str) && str.toUpperCase().startsWith(indexString.toUpperCase())) || (TextUtils.equals("#", indexString) && str.contains("#"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 滑到指定位置
     *
     * @param manager     布局管理器
     * @param mRecyclerView
     * @param n  -1 时获取最后一个位置，其他直接传需要位置
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // -1 from getPosition becomes the last visible position, which then takes the middle
        // branch below; e.g. with positions 10..20 visible, child 10 (position 20) is scrolled to
        // the top.
        if (n == -1) {
            //得到要跳转的最后一项的item
            n = manager.findLastVisibleItemPosition();
        }
        //得到第一项的item
        int firstItem = manager.findFirstVisibleItemPosition();
        //得到最后一项的item
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {//如果 n 小于或等于第一项Item 就移动到目标position让其顶部在最上方
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {//如果 n 在可见范围内，就滚动让其顶部在最上方
            // getChildAt counts only attached children, so the adapter position is made relative
            // to the first visible one before its top offset is read.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {//相反则让它滑动到可见的最后一项
            mRecyclerView.scrollToPosition(n);
        }
    }

    private void setSearchListData(final String searchString) {
        searchDataList.clear();
        // fromIterable with no scheduler emits synchronously on this thread, so searchDataList is
        // fully filled before the notify below.
        Flowable.fromIterable(dataList)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String item) throws Exception {
                        // Drops the header rows.
                        return !isHeader(item);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String s) throws Exception {
                        // Case-insensitive substring match; an empty query matches every
                        // non-header row.
                        return s.toUpperCase().contains(searchString.toUpperCase());
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        searchDataList.add(s);
                    }
                });
        //更新数据
        searchListAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener onDefaultListOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //控件点击事件处理
            String itemName = (String) v.getTag();

            // Row of the clicked text among the grouped rows; -1 if the tag text is absent, in
            // which case nothing is reported.
            int i = dataList.indexOf(itemName);
            int index = -1;

            // The first menu entry with the same text wins, so duplicate texts always report the
            // first one.
            for (int j = 0; j < mMenuList.size(); j++) {
                if (TextUtils.equals(mMenuList.get(j).text, itemName)) {
                    index = j;//某项的索引
                    break;
                }
            }

            if (diagOnClickListener != null && i >= 0 && i < dataList.size() && index != -1) {
                // The third argument is the row of the first item that shares the clicked item's
                // first letter, found through getPosition.
                diagOnClickListener.doUiMenuClick(1, mMenuList.get(index).index, getPosition(dataList.get(i).substring(0, 1)));
            }
        }
    };

    private View.OnClickListener onSearchListClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //控件点击事件处理
            String itemName = (String) v.getTag();
            int i = dataList.indexOf(itemName);
            int index = -1;

            for (int j = 0; j < mMenuList.size(); j++) {
                if (TextUtils.equals(mMenuList.get(j).text, itemName)) {
                    index = j;//某项的索引
                    break;
                }
            }
            if (diagOnClickListener != null && i >= 0 && i < dataList.size() && index != -1) {
                // Same report as the default list, but from the clicked text's first letter; the
                // search list is hidden afterwards whether or not anything was reported.
                diagOnClickListener.doUiMenuClick(1, mMenuList.get(index).index, getPosition(itemName.substring(0, 1)));
            }

            rvSearchList.setVisibility(GONE);
        }
    };

    private TextWatcher onSearchTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only switches visibility; the filtering itself happens in afterTextChanged.
            if (charSequence.length() > 0 && rvSearchList.getVisibility() != VISIBLE) {
                rvSearchList.setVisibility(VISIBLE);
            } else if (charSequence.length() == 0 && rvSearchList.getVisibility() != GONE) {
                rvSearchList.setVisibility(GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Refilters on every edit, including when the field is cleared to an empty string.
            setSearchListData(editable.toString());
        }
    };


    private SideBarView.ISideBarListener sideBarListener = new SideBarView.ISideBarListener() {
        @Override
        public void onIndexChangedListener(String string) {
            // Shows the touched index string in textView and jumps the main list to the first item
            // under it.
            if (textView.getVisibility() != VISIBLE) {
                textView.setVisibility(VISIBLE);
            }
            textView.setText(string);
            moveToPosition(layoutManager, rvAllList, getPosition(string));
        }

        @Override
        public void onTouchUp() {
            // Hides the hint 500 ms after the finger lifts; the Handler posts to the looper of the
            // thread that handles the touch.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    textView.setVisibility(INVISIBLE);
                }
            }, 500);
        }
    };

    @Override
    public void onBack() {
        // Back first closes an open search list and drops focus, so a later focus can reopen it;
        // only when the search list is not visible does the menu handle back.
        if (rvSearchList.getVisibility() == VISIBLE) {
            rvSearchList.setVisibility(GONE);
            searchKeyInput.clearFocus();
        } else {
            super.onBack();
        }
    }
}

/*
 * Builds a diagnostic menu screen: a two-column grid of items inside a scroll view, with a small
 * message box beneath it. Items arrive through insertMenu and setMenuText, are turned into plain
 * or fault-code entries by createMenuItem, and are shown by mAdapter. Typing in the search box
 * swaps the grid to a filtered adapter. A click is resolved against the filtered or full list
 * before its id and the scroll offset go to the click listener. setDiagClickListener sets dtcItem,
 * which decides how createMenuItem builds each entry, so items added before that call are built
 * without it; a long click shows the full item text in a popup, closed on the next touch release
 * or on detach.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DiagMenuListAdapter;
import com.jaltanex.diag.diagview.model.DiagMenuItem;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.Utils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断菜单画面
 */
public class GUIDiagMenu extends BaseView {

    // 控件声明
    protected MyGridView mGridView = null;  // 菜单列表
    /**
     * Message box below the grid, hidden until setMenuMessage gets non-empty text.
     */
    protected TextView info;
    protected ScrollView mScrollView;
    protected PopupWindow popupWindow;
    /**
     * Full item list in insertion order; the filtered list and the report are built from it.
     */
    protected List<DiagMenuItem> mMenuList = new ArrayList<DiagMenuItem>();
    protected DiagMenuListAdapter mAdapter = null; // 菜单数据适配器
    /**
     * List that grid positions refer to on click: the filtered list when it has items, else the
     * full list.
     */
    protected List<DiagMenuItem> curMenuList = null;
    /**
     * Set from the click listener; when non-null every new text item becomes a type 2 fault entry
     * with a lookup link.
     */
    protected String dtcItem;
    TimerProxy timer;
    private List<DiagMenuItem> filtMenuList = null;
    private Context mContext;

    public GUIDiagMenu(Context context, String title) {
        super(context);
        mContext = context;
        setTitle(title);

        initActionBar(true, true, false, false, true, true);
        // Created before diagMenuInit, which binds it to the grid.
        mAdapter = new DiagMenuListAdapter(mContext, mMenuList);
        diagMenuInit(context);
    }


    /**
     * 菜单页面初始化
     *
     * @param context context
     */
    protected void diagMenuInit(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        info = new TextView(context);
        info.setTextColor(Color.BLACK);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.diag_menu_text_size));

        info.setPadding(10, 10, 10, 10);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.setVisibility(View.GONE);

        mScrollView = new ScrollView(context);
        mGridView = new MyGridView(context);
        mGridView.setPadding(20, 1, 20, 1);
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The grid sits inside mScrollView, and MyGridView measures every row so the scroll view
        // does the scrolling.
        mGridView.setNumColumns(2);


        mScrollView.addView(mGridView, new LinearLayout.LayoutParams(-1, -2));
        // Weight 1 with zero height gives the grid all the space the message box leaves over.
        linearLayout.addView(mScrollView, new LinearLayout.LayoutParams(-1, 0, 1f));

        ScrollView infoScrollView = new AutoFitScrollView(context);
        infoScrollView.setBackgroundResource(R.drawable.rect_stroke);
        infoScrollView.addView(info);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(20, 5, 20, 5);
        linearLayout.addView(infoScrollView, lp);

        mGridView.setAdapter(mAdapter);
        mGridView.setSelector(R.drawable.menu_btn_selector);
        setGridFastScroll();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Chosen at click time because the grid may be showing the filtered adapter, whose
                // positions differ from those of mMenuList.
                setCurMenuList();
                if (diagOnClickListener != null)
                    diagOnClickListener.doMenuClick(curMenuList.get(position).getId(), mScrollView.getScrollY());
            }
        });

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // Reads the item from the adapter in use, so it matches the filtered list too.
                DiagMenuItem diagMenuItem = (DiagMenuItem) adapter.getItemAtPosition(position);
                popupWindow = createPopUpWindow(diagMenuItem.getText());
                int[] location = new int[2];
                headView.getLocationOnScreen(location);
                // The popup sits just below the header, at the header's screen top plus its
                // height.
                popupWindow.showAtLocation(mScrollView, Gravity.TOP | Gravity.LEFT, 0, headView.getHeight() + location[1]);
                return true;
            }
        });


        mGridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the grid still scrolls and handles clicks after the popup
                // closes.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });


        mScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });


        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or spaces-only input restores the full list; anything else filters it.
                String keyword = s.toString().trim();
                if ("".equals(keyword)) {
                    setFullMenu();
                } else {
                    findMenu(keyword);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    /**
     * 关闭fastScroll
     */
    protected void setGridFastScroll() {
        mGridView.setFastScrollEnabled(false);
    }


    /**
     * 插入菜单项
     *
     * @param text   菜单文字
     * @param id     菜单索引
     * @param scroll 菜单滚动条所在位置
     */
    public void insertMenu(String text, int id, final int scroll) {
        if (text != null) {
            text = text.trim();
            // Only an id at or past the current size adds an item, and always at the end; a
            // smaller id adds nothing but still refreshes and scrolls.
            if (id >= mMenuList.size())
                mMenuList.add(createMenuItem(id, text));
            mAdapter.notifyDataSetChanged();
            handlePos(scroll);
        }
    }

    /**
     * 插入菜单项
     *
     * @param diagMenuItem diagMenuItem
     * @param pos          pos
     */
    public void insertMenu(DiagMenuItem diagMenuItem, int pos) {
        if (diagMenuItem != null) {
            // Type 3 marks items supplied whole; the report uses their dtc value.
            diagMenuItem.setType(3);
            mMenuList.add(diagMenuItem);
            mAdapter.notifyDataSetChanged();
            handlePos(pos);
        }
    }

    private void handlePos(final int pos) {
        // A zero or negative offset leaves the scroll where it is.
        if (pos > 0) {
            timer = TimerProxy.reCreate(timer, new TimerTask() {

                @Override
                public void run() {
                    // The timer task runs off the UI thread, so the scroll is posted to the scroll
                    // view, and the timer is released once it has run.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mScrollView.requestFocus();
                                mScrollView.scrollTo(0, pos);
                                mScrollView.smoothScrollTo(0, pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TimerProxy.release(timer);
                        }
                    });
                }
            }, 50);
        }
    }

    /**
     * 创建菜单项
     *
     * @param id   id
     * @param text text
     * @return DiagMenuItem
     */
    protected DiagMenuItem createMenuItem(int id, String text) {
        DiagMenuItem item = new DiagMenuItem(id, text);
        // With no fault-code node, the text is checked for a JSON object that has a message field.
        if (dtcItem == null) {
            try {

                // A quick shape test before parsing; text that fails to parse throws JSONException
                // and stays a plain item.
                if (text.startsWith("{") && text.endsWith("}") && text.contains(":")) {
                    JSONObject obj = new JSONObject(text);
                    if (obj.has("message")) {
                        item.setType(1);
                        item.setDtc(obj.getString("message"));
                        // If code is missing, getString throws, and the item keeps type 1 and its
                        // dtc but gets no link.
                        String code = obj.getString("code");
                        String str = "";
                        if (obj.has("idstr"))
                            str = obj.getString("idstr");
                        // Without a car bundle the car id in the link is "-1".
                        String carId = mDiagBundle != null ? mDiagBundle.getString("carid") : "-1";
                        String url = "http://www.diag-vendor.example/guide/repair?car=";
                        url += carId + "&code=";
                        url += code + "&idstr=";
                        url += str;
                        item.setUrl(url);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            item.setType(2);
            item.setDtc(text);
            try {
                JsonObject obj = new JsonObject();
                // If mDiagBundle is null the exception is caught, and the item keeps type 2 and
                // its dtc but gets no link.
                obj.addProperty("lang", mDiagBundle.getString("lang"));
                obj.addProperty("sn", mDiagBundle.getString("sn"));
                obj.addProperty("apk", mDiagBundle.getString("apkver"));
                obj.addProperty("carId", mDiagBundle.getString("carid"));
                obj.addProperty("dbVer", mDiagBundle.getString("dbver"));
                obj.addProperty("title", getDtcTitle(mDiagBundle));
                // The code is the text before the first space, e.g. "P0300 Misfire" gives "P0300";
                // with no space after index 0 no code is added.
                int pos = text.indexOf(" ");
                if (pos > 0) {
                    obj.addProperty("code", text.substring(0, pos));
                }
                // dtcItem is split at its first slash, e.g. "a.xml/12" gives file "a.xml" and node
                // "12"; without a slash substring(0, -1) throws and the item gets no link.
                pos = dtcItem.indexOf("/");
                obj.addProperty("node", dtcItem.substring(pos + 1));
                obj.addProperty("file", dtcItem.substring(0, pos));

                item.setUrl("http://www.diag-vendor.example/obd/load?cls=" + Utils.encodeURL(obj.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    private String getDtcTitle(Bundle bundle) {
        String s = "";
        try {
            // Keeps the title text after the database version and prefixes group and name; e.g.
            // title "Demo V2>Engine", dbver "V2", group "G", name "N" give "G/N>Engine"; the
            // result is empty when the version is not in the title.
            int index = getTitle().indexOf(bundle.getString("dbver"));
            if (index >= 0)
                s = bundle.getString("group") + "/" + bundle.getString("name") + getTitle().substring(index + bundle.getString("dbver").length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * 菜单自定义菜单文字
     *
     * @param text 菜单文字
     * @param id   菜单索引
     */
    public void setMenuText(String text, int id) {
        // An id past the end appends a new item only for non-empty text, and the item lands at the
        // end of the list.
        if (id >= mMenuList.size() && text != null && !"".equals(text)) {
            mMenuList.add(new DiagMenuItem(id, text));
        }

        if (id < mMenuList.size() && id >= 0) {
            DiagMenuItem item = mMenuList.get(id);
            item.setText(text);
        }
        int start = mGridView.getFirstVisiblePosition();
        int end = mGridView.getLastVisiblePosition();

        // Updates the visible button directly, only while the grid shows the full adapter; the
        // child index is offset by the first visible position.
        if (id >= start && id <= end && mGridView.getAdapter() == mAdapter) {
            try {
                Button button = (Button) mGridView.getChildAt(id - start)
                        .findViewById(R.id.menu_button);
                button.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除所有项
     */
    public void deleteAllItem() {
        mMenuList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据关键字进行查找
     *
     * @param keyword 关键字
     */
    public void findMenu(String keyword) {
        // Matching is a case-insensitive substring test on item text; items with null text never
        // match.
        if (keyword == null || keyword.isEmpty())
            return;
        if (filtMenuList == null) {
            filtMenuList = new ArrayList<DiagMenuItem>();
        }
        filtMenuList.clear();

        for (DiagMenuItem item : mMenuList) {
            if (item.getText() != null && item.getText().toLowerCase()
                    .contains(keyword.toLowerCase())) {
                filtMenuList.add(item);
            }
        }

        // A fresh adapter over the filtered list is bound, while mAdapter and mMenuList stay
        // untouched for setFullMenu to restore.
        DiagMenuListAdapter adapter = new DiagMenuListAdapter(mContext, filtMenuList);
        mGridView.setAdapter(adapter);
    }


    /**
     * 显示不进行过滤的项
     */
    public void setFullMenu() {
        if (filtMenuList != null) {
            filtMenuList.clear();
        }
        mGridView.setAdapter(mAdapter);
    }


    /**
     * 当前菜单
     */
    public void setCurMenuList() {
        // An empty filter result falls back to the full list.
        if (filtMenuList != null && filtMenuList.size() > 0) {
            curMenuList = filtMenuList;
        } else {
            curMenuList = mMenuList;
        }
    }

    public PopupWindow createPopUpWindow(String str) {
        PopupWindow popupWindow = new PopupWindow(mContext);
        // Same width as this view; the height follows the text, up to 10 lines.
        popupWindow.setWidth(getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button = new Button(getContext());
        button.setBackgroundResource(R.drawable.menu_btn_selector);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.diag_menu_text_size));
        button.setText(str);
        button.setMaxLines(10);
        // Not clickable, so it only displays the text.
        button.setClickable(false);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        popupWindow.setContentView(button);
        return popupWindow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps the popup from outliving the window it was shown over.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public class MyGridView extends GridView {
        public MyGridView(Context context) {
            super(context);
        }

        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST with a very large size lets the grid measure every row; the value is shifted
            // right by 2 because the top two bits of a measure spec hold the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public class MyListView extends ListView {
        public MyListView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public class AutoFitScrollView extends ScrollView {
        private static final int MAX_HEIGHT = 120;

        public AutoFitScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is 0 unless the child is a TextView with non-blank text, and is capped at
            // 120 pixels; e.g. a measured 300 becomes 120 and the rest scrolls.
            View child = getChildAt(0);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            TextView textView = null;
            int width = 0, height = 0;
            if (child instanceof TextView)
                textView = (TextView) child;
            width = child.getMeasuredWidth();

            if (textView != null && !textView.getText().toString().trim().isEmpty()) {
                height = child.getMeasuredHeight();
            }
            height = Math.min(height, MAX_HEIGHT);
            setMeasuredDimension(width, height);
        }

    }


    @Override
    public void setDiagClickListener(DiagOnClickListener l) {
        super.setDiagClickListener(l);
        // Passes the listener and the car bundle to mAdapter.
        mAdapter.listener = l;
        mAdapter.mCarInfo = mDiagBundle;
        // Fetched once here, so items created before this call are built without a fault-code
        // node.
        dtcItem = diagOnClickListener.doGetDTCItem();
    }

    @Override
    public List<String> getDataForReport() {
        // Plain items (type 0) report their text; every other type reports its dtc value.
        List<String> list = new ArrayList<String>();
        for (DiagMenuItem item : mMenuList) {
            if (item.getType() == 0) {
                list.add(item.getText());
            } else {
                list.add(item.getDtc());
            }
        }
        return list;
    }

    public void setMenuMessage(String text) {
        // Null or empty text leaves the box and its earlier text as they were.
        if (text != null && !text.isEmpty()) {
            if (info.getVisibility() != View.VISIBLE) {
                info.setVisibility(View.VISIBLE);
            }
            info.setText(text);
        }
    }
}

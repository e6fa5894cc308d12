/*
 * Builds the menu screen as a vertical layout holding a scrollable grid of menu entries and a
 * bordered info box, then wires its interactions. Tapping an entry first refreshes curMenuList and
 * then reports that entry's id and the current scroll offset to diagOnClickListener. A long press
 * shows the entry's text in a popup just under the head view, and lifting a finger on the grid or
 * its scroll view closes that popup. Typing in the search box filters the menu live, and the inner
 * adapter draws plain entries differently from entries that open a web page.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagMenu;
import com.jaltanex.diag.diagview.adapter.DiagMenuListAdapter;
import com.jaltanex.diag.diagview.model.DiagMenuItem;
import com.jaltanex.diag.utils.NetworkUtil;
import com.welrorel.mbfvag.R;

import java.util.List;

/**
 * <pre>
 *     desc   : 菜单的GUI界面的布局模板
 * </pre>
 */

public class MobileGUIDiagMenu extends GUIDiagMenu {

    public MobileGUIDiagMenu(Context context, String title) {
        super(context, title);
        initActionBar(false, false, false, false, false, false);
    }

    /**
     * Requires mSearchEditText to be non-null, since a text listener is attached to it at the end;
     * mMenuList is handed to the adapter as is.
     */
    @Override
    protected void diagMenuInit(Context context) {
        // The info box takes the height of its text (AutoFitScrollView caps it) and the menu grid,
        // of height 0 and weight 1, all that is left.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setWeightSum(1);
        this.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        info = new TextView(context);
        info.setTextColor(Color.BLACK);
        // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.diag_menu_text_size));
        info.setPadding(10, 10, 10, 10);
        info.setGravity(Gravity.CENTER_VERTICAL);
        // Starts as GONE, so the info box takes no space in the column.
        info.setVisibility(View.GONE);

        mScrollView = new ScrollView(context);

        mAdapter = new DiagMenuListAdapterEx(context, mMenuList);

        mGridView = new GUIDiagMenu.MyGridView(context);
        mGridView.setPadding(20, 10, 20, 1);
        // Single choice mode keeps at most one entry checked at a time.
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelector(R.drawable.menu_btn_selector);
        mScrollView.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(mScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        ScrollView scrollView = new GUIDiagMenu.AutoFitScrollView(context);
        scrollView.setBackgroundResource(R.drawable.rect_stroke);
        scrollView.addView(info);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(20, 5, 20, 5);
        linearLayout.addView(scrollView, infoParams);

        setGridFastScroll();

        // 点击菜单项 - 实现点击事件监听器
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the lookup so curMenuList matches what the grid shows, filtered or
                // not, and position indexes the right entry.
                setCurMenuList();//将搜索的结果设置到父类界面中

                if (diagOnClickListener != null) {
                    // The scroll offset travels with the id, e.g. 0 when the grid is scrolled to
                    // its top.
                    diagOnClickListener.doMenuClick(curMenuList.get(position).getId(), mScrollView.getScrollY());
                }
            }
        });

        // A popup left open from an earlier build is closed before the new listeners are set.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the adapter, so it is the entry at that position in the list the
                // adapter holds.
                DiagMenuItem adp = (DiagMenuItem) parent.getItemAtPosition(position);
                popupWindow = createPopUpWindow(adp.getText());
                int[] location = new int[2];
                headView.getLocationOnScreen(location);
                // Anchored at the left edge, just under the head view: a head view at screen y 50
                // with height 120 puts the popup's top at y 170.
                popupWindow.showAtLocation(mScrollView, Gravity.TOP | Gravity.LEFT,
                        0, headView.getHeight() + location[1]);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift closes the popup, so it stays visible while the long press is
                // held.
                if (event.getAction() == MotionEvent.ACTION_UP) {    //当手指松开时。
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the grid still scrolls and
                // reports clicks normally.
                return false;
            }
        });
        // Same handling on the scroll view, so a lift that it receives also closes the popup.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {    //当手指松开时。
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        // 搜索框 - 实现文本修改事件监听器（即实时搜索）
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Surrounding spaces are trimmed, so a query of only spaces restores the full menu
                // instead of searching.
                String target = s.toString().trim();
                if ("".equals(target)) {
                    setFullMenu();
                    return;
                }
                findMenu(target);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Adds nothing to the parent's behaviour; it only delegates.
     */
    @Override
    public void insertMenu(String text, int id, int pos) {
        super.insertMenu(text, id, pos);
    }

    /**
     * Picks a row layout by item type: type 0 is a plain menu entry, any other type opens
     * item.getUrl() through the listener when the network status is OK, or shows a network error
     * dialog when it is not.
     */
    private class DiagMenuListAdapterEx extends DiagMenuListAdapter {
        public DiagMenuListAdapterEx(Context context, List<DiagMenuItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row; convertView is not reused.
            final DiagMenuItem item = mlist.get(position);
            View view;
            if (item.getType() == 0) {
                view = mInflater.inflate(R.layout.menu_item, parent, false);
            } else {
                view = mInflater.inflate(R.layout.menu_item_ex, parent, false);
            }

            TextView btn = (TextView) view.findViewById(R.id.menu_button);
            btn.setText(item.getMenu());

            if (item.getType() == 0) {
                // Plain entries leave the button non-clickable and non-focusable so touches fall
                // through to the grid and reach its item click listener.
                btn.setClickable(false);
                btn.setFocusable(false);
            } else {
                // For other types the whole row handles the click itself and shows the
                // repair_index marker.
                view.findViewById(R.id.repair_index).setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.networkStatuIsOK(mContext)) {
                            if (listener != null) {
                                listener.doShowWebview(item.getUrl());
                            }
                        } else {
                            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle(mContext.getString(R.string.tips_str))
                                    .setMessage(mContext.getString(R.string.fb_network_error))
                                    .setPositiveButton(mContext.getString(R.string.sure), null)
                                    .show();
                        }
                    }
                });
            }

            // A leading '#' is a formatting flag: the text is shown start-aligned and vertically
            // centered with the '#' removed, so "#Engine" displays as "Engine".
            String str = btn.getText().toString();
            if (str.startsWith("#")) {
                btn.setGravity(Gravity.CENTER | Gravity.START);
                btn.setText(str.substring(1));
            }
            return view;
        }
    }
}

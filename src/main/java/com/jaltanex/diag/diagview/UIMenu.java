/*
 * Shows a diagnostic menu as a two-column grid of text items, each with an optional icon and an
 * optional local HTML page, plus optional notes above and below and a search box. uiMenuInit
 * builds the layout and wires up the search box, uiMenuInsertItem fills mMenuList, and uiMenuShow
 * refreshes the grid and restores a scroll position. A click is passed to diagOnClickListener
 * together with the first visible position. That position's pixel offset is kept in the static
 * lastOffset until the next uiMenuShow uses it. While a search is active, mMenuListTemp holds the
 * full menu and mMenuList holds only the matches.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UIMenu extends BaseView {

    /**
     * The list the adapter shows; during a search it holds only the matching items.
     */
    protected List<MenuItem> mMenuList;
    /**
     * Empty when no search is active; otherwise it holds the full menu saved by the first
     * menuSearch call and put back by menuFull.
     */
    protected List<MenuItem> mMenuListTemp;
    protected MenuRecyclerListAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected TextView topTextView;
    protected TextView bottomTextView;
    /**
     * Static, so the offset recorded at a click is shared by every UIMenu and lasts until a later
     * uiMenuShow applies it and clears it.
     */
    static int lastOffset = 0;

    public UIMenu(Context context) {
        super(context);
        initActionBar(true, true,false,false,true,true);
        mMenuList = new ArrayList<>();
        mMenuListTemp = new ArrayList<>();
        mAdapter = new MenuRecyclerListAdapter();
    }

    /**
     * Always returns true; a tips parse error is only printed.
     */
    public boolean uiMenuInit(String title, String tips) {
        setTitle(title);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.diag_menu,this,false);
        mRecyclerView = rootView.findViewById(R.id.menu_container);
        topTextView = rootView.findViewById(R.id.menu_top_text);
        bottomTextView = rootView.findViewById(R.id.menu_bottom_text);

        // Change animations are turned off so that the notifyItemRangeChanged call in uiMenuShow
        // rebinds items without animating them.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.setAdapter(mAdapter);
        // GridLayoutManager is a LinearLayoutManager subclass, which lets uiMenuShow and
        // getPositionAndOffset cast the layout manager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setVisibility(VISIBLE);

        // Tips are parsed as JSON only when they look like an object. TEXT_TOP and TEXT_BOTTOM
        // fill the notes, a missing key leaves that note as inflated, and a parse error leaves
        // both notes unchanged; any other tips clear both notes.
        if(tips != null && tips.startsWith("{") && tips.endsWith("}") && tips.contains(":")){
            try
            {
                JSONObject jsonObject = new JSONObject(tips);

                if(jsonObject.has("TEXT_TOP")){
                    topTextView.setText(jsonObject.getString("TEXT_TOP"));
                }

                if(jsonObject.has("TEXT_BOTTOM")){
                    bottomTextView.setText(jsonObject.getString("TEXT_BOTTOM"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else {
            topTextView.setText("");
            bottomTextView.setText("");
        }
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search term with visible text filters the menu; clearing the box restores the
                // full list.
                String searchItem = s.toString().trim();
                if (!"".equals(searchItem)) {
                    menuSearch(searchItem);
                } else {
                    menuFull();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(rootView);
        return true;
    }

    /**
     * Rebinds every item. If scrollPos is a valid position, it posts a scroll that puts that item
     * lastOffset pixels from the top and then resets the offset to 0; an out-of-range scrollPos
     * leaves lastOffset for a later call.
     */
    public void uiMenuShow(final int scrollPos) {
        mAdapter.notifyItemRangeChanged(0, mMenuList.size());

        if (scrollPos >= 0 && scrollPos < mMenuList.size()) {

            post(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPos, lastOffset);
                    lastOffset = 0;
                }
            });
        }

        mRecyclerView.setVisibility(VISIBLE);
        // A note holding only whitespace is hidden.
        if(!topTextView.getText().toString().trim().isEmpty()){
            topTextView.setVisibility(VISIBLE);
        }else{
            topTextView.setVisibility(GONE);
        }
        if(!bottomTextView.getText().toString().trim().isEmpty()){
            bottomTextView.setVisibility(VISIBLE);
        }else{
            bottomTextView.setVisibility(GONE);
        }

    }

    /**
     * index is a position in mMenuList. An index past the end appends a new item and keeps index
     * as the item's own number, which clicks report. An index inside the list renames that item,
     * and a negative index or null text adds nothing.
     */
    public void uiMenuInsertItem(int index, String menuItem, String imgPath) {
        MenuItem item = null;
        if(menuItem != null)
        {
            menuItem = menuItem.trim();
            if (index >= mMenuList.size()) {
                item = new MenuItem(index, menuItem);
                mMenuList.add(item);
            } else if (index >= 0) {
                item = mMenuList.get(index);
                item.text = menuItem;
            }
        }

        // imgPath is a JSON object that may set imgPath, htmlPath and charSet; absent keys leave
        // the item's fields as they were, and bad JSON is only printed.
        if(item != null && imgPath != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(imgPath);
                if(jsonObject.has("imgPath")){
                    item.imgPath = jsonObject.getString("imgPath").toLowerCase();//统一使用小写字母，图片路径必须是小写字母
                }

                if(jsonObject.has("htmlPath")){
                    item.htmlPath = jsonObject.getString("htmlPath").toLowerCase();//统一使用小写字母，html文件路径必须是小写字母
                }

                if(jsonObject.has("charSet")){
                    item.charSet = jsonObject.getString("charSet");//|utf-8|gb...
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back reports doUiMenuClick with 0 as the first argument, whereas item clicks pass 1.
     */
    public void onBack() {
        if (diagOnClickListener != null) {
            diagOnClickListener.doUiMenuClick(0, 0, 0);
        }
    }

    public class MenuRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.menu_item, null));
        }

        /**
         * Items without an icon path get centered text and no icon; otherwise the text moves to
         * the left and DiagFragment loads the icon.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            final MenuItem item = mMenuList.get(i);
            final TextView textView = ((Holder)viewHolder).tvText;
            textView.setText(item.text);

            final ImageView imageView = ((Holder)viewHolder).imageView;

            if(item.imgPath == null)
            {
                textView.setGravity(Gravity.CENTER);
                imageView.setVisibility(View.GONE);
            }
            else
            {
                textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                imageView.setVisibility(View.VISIBLE);
                DiagFragment.mInstance.loadImage(imageView, item.imgPath);
            }

            ((Holder)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (diagOnClickListener != null) {
                        if(item.htmlPath == null)
                            diagOnClickListener.doUiMenuClick(1, item.index,getPositionAndOffset());
                        else
                            DiagFragment.mInstance.showWebview("file://" + item.htmlPath, item.charSet);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMenuList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView tvText;
            public ImageView imageView;

            public Holder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.menu_icon);
                tvText = (TextView) view.findViewById(R.id.menu_button);
            }
        }
    }

    @Override
    public List<String> getDataForReport() {
        List<String> list = new ArrayList<>();
        for (MenuItem data : mMenuList) {
            list.add(data.text);
        }
        return list;
    }

    public class MenuItem {
        public int index;
        public String text;
        public String imgPath = null;
        public String htmlPath = null;
        public String charSet;
        public int type;

        public MenuItem(int index, String text){
            this.index = index;
            this.text = text;
        }
    }

    /**
     * Does nothing unless a search snapshot exists; otherwise it restores the full list and
     * empties the snapshot, so the next search takes a fresh one.
     */
    protected void menuFull() {
        if (mMenuListTemp.size() == 0) {
            return;
        }
        mMenuList.clear();
        mMenuList.addAll(mMenuListTemp);
        mMenuListTemp.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The first search copies the full list into mMenuListTemp, and later searches filter that
     * saved copy, so a query can be narrowed and widened. Matching is a case-insensitive substring
     * test: "eng" matches "Engine".
     */
    protected void menuSearch(String s) {
        if (mMenuListTemp.size() == 0) {
            mMenuListTemp.addAll(mMenuList);
        }
        mMenuList.clear();
        s = s.trim().toLowerCase();
        for (MenuItem data : mMenuListTemp) {
            if (data.text.toLowerCase().contains(s)) {
                mMenuList.add(data);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter position of the first laid-out child, or 0 when there is none. As a side
     * effect it stores that child's top in lastOffset, for example -40 when the child is scrolled
     * 40 pixels above the top, and uiMenuShow later uses both to scroll back to the same spot.
     */
    protected int getPositionAndOffset() {
        int position = 0;

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View firstView = layoutManager.getChildAt(0);
        if (null != firstView) {
            lastOffset = firstView.getTop();

            position = layoutManager.getPosition(firstView);
        }

        return position;
    }
}

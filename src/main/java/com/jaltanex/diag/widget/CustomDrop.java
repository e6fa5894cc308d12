/*
 * Provides a drop-down chooser. A TextView with a down arrow shows the current choice, and tapping
 * it opens or closes a PopupWindow holding a ListView. Two lists share the same DropTextItem
 * objects. mDataOrig keeps every item in order, and mData is what the adapter shows; mData equals
 * mDataOrig minus the selected item when hideSelected is set. Public index arguments and results
 * are positions in mDataOrig, while the listener receives a position in mData. Most changes
 * refresh the list through a delayed post.
 */
package com.jaltanex.diag.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDrop extends LinearLayout {

    /**
     * Non-null only while the popup is showing; the click handler uses null to decide whether to
     * open or close.
     */
    private PopupWindow popupWindow = null;
    private List<DropTextItem> mDataOrig = null;
    private List<DropTextItem> mData = null;
    /**
     * Gives each new item a unique index. The counter only grows, so indexes are not reused after
     * removals or clearDrop. Selection is matched by this index, not by list position.
     */
    private int childIndex = 0;
    private boolean hideSelected;
    private TextView mDropText;
    private DropItemSelectedListener listener;

    private DropListAdapter mDropListAdapter;
    private ListView listView;

    public CustomDrop(Context context) {
        this(context, null);
    }

    public CustomDrop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These attributes must be read before initView, which applies the sizes and backgrounds.
        // Text sizes are raw pixels, with 20 as the fallback.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomDrop);
        dropTextSize = ta.getDimensionPixelSize(R.styleable.CustomDrop_dropTextSize, 20);
        dropItemTextSize = ta.getDimensionPixelSize(R.styleable.CustomDrop_dropItemTextSize, 20);
        resDropBg = ta.getResourceId(R.styleable.CustomDrop_dropBackground, R.drawable.drop_bg);
        resDropListBg = ta.getResourceId(R.styleable.CustomDrop_dropListBackground, R.drawable.drop_bg);
        ta.recycle();

        mData = new ArrayList<DropTextItem>();
        mDataOrig = new ArrayList<DropTextItem>();

        hideSelected = false;
        childIndex = 0;

        initView();
    }



    private void initView() {

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mDropText = new TextView(getContext());
        // Bounds are set here because setCompoundDrawables draws with the drawable's existing
        // bounds.
        Drawable drawable = getResources().getDrawable(android.R.drawable.arrow_down_float);
        drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mDropText.setCompoundDrawables(null,null,drawable, null);
        mDropText.setBackgroundResource(resDropBg);
        mDropText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropTextSize);
        mDropText.setPadding(10, 10, 10, 6);
        mDropText.setGravity(Gravity.CENTER_VERTICAL);
        addView(mDropText, params);

        mDropText.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                if(null == popupWindow) {
                    showPopWindow();
                } else {
                    closePopWindow();
                }

            }

        });


        listView = new ListView(getContext());
        mDropListAdapter = new DropListAdapter();
        listView.setAdapter(mDropListAdapter);
        listView.setBackgroundResource(resDropListBg);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mData, the visible list, so with hideSelected set it can differ
                // from the item's place in mDataOrig. The selected flag is set on the matching
                // item by its unique index and cleared on all others.
                setDropText(mData.get(position).text);
                for (DropTextItem item : mDataOrig) {
                    item.selected = item.index == mData.get(position).index;
                }
                // The visible list is rebuilt and refreshed immediately, so the next opening of
                // the popup leaves out the new choice.
                if (hideSelected) {
                    mData.clear();
                    for (DropTextItem item : mDataOrig) {
                        if (!item.selected) {
                            mData.add(item);
                        }
                    }

                    mDropListAdapter.notifyDataSetChanged();
                }

                if (listener != null) {
                    // The listener gets the clicked position in the visible list as it was before
                    // the rebuild above.
                    listener.onItemSelected(position);
                }
                closePopWindow();
            }

        });
    }

    public void setDropText(String text) {
        mDropText.setText(text);
    }

    public void setHideSelected(boolean hide) {
        hideSelected = hide;
    }


    /**
     * Add drop item text
     */
    public void addItem(String text) {
        // Adds the item to both lists, so a new item is visible even when hideSelected is set.
        DropTextItem item = new DropTextItem(text, childIndex++);
        mDataOrig.add(item);
        mData.add(item);

        notifyData();
    }

    /**
     * index is a position in mDataOrig, and an index at or past the size is ignored. Removing the
     * selected item also blanks the shown text.
     */
    public void removeItem(int index) {
        if (index < mDataOrig.size()) {
            DropTextItem item = mDataOrig.get(index);
            if (item.selected) {
                setDropText("");
            }
            mData.remove(item);
            mDataOrig.remove(item);

            notifyData();
        }
    }


    /**
     * An index at or past the size appends at the end. Unlike addItem, this rebuilds mData from
     * mDataOrig and refreshes the adapter at once rather than through notifyData.
     */
    public void insertItem(int index, String text) {
        DropTextItem item = new DropTextItem(text, childIndex++);
        if (index < mDataOrig.size()) {
            mDataOrig.add(index, item);
        }
        else {
            mDataOrig.add(item);
        }
        mData.clear();
        for(DropTextItem it : mDataOrig) {
            if (hideSelected && it.selected) {
                // hide it
            } else {
                mData.add(it);
            }
        }
        mDropListAdapter.notifyDataSetChanged();
    }

    public void clearDrop() {
        mDataOrig.clear();
        mData.clear();
        notifyData();
        setDropText("");
    }

    /**
     * Returns the selected item's position in mDataOrig, or -1 when nothing is selected. After
     * removals this position can differ from the item's internal index.
     */
    public int getSelectedItemId() {
        int index = -1;
        for (int i = 0; i < mDataOrig.size(); i++) {
            DropTextItem item = mDataOrig.get(i);
            if (item.selected) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getSelectedItem() {
        String text = null;
        for (int i = 0; i < mDataOrig.size(); i++) {
            DropTextItem item = mDataOrig.get(i);
            if (item.selected) {
                text = mDataOrig.get(i).text;
                break;
            }
        }
        return text;
    }

    public int getCount() {
        return mDataOrig.size();
    }

    Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            mDropListAdapter.notifyDataSetChanged();
        }
    };
    // Coalesces rapid changes into one delayed adapter refresh
    private void notifyData() {
        // The runnable goes through this view's message queue, so the refresh runs on the UI
        // thread.
        removeCallbacks(notifyRunnable);
        postDelayed(notifyRunnable, 500);
    }

    public void setSelected(int index) {
        // A negative index only blanks the text; the selected flags and the visible list are left
        // unchanged. An index at or past the size does nothing.
        if(index < 0) {
            setDropText("");
        } else if (index < mDataOrig.size()) {
            setDropText(mDataOrig.get(index).text);
            for (DropTextItem item : mDataOrig) {
                item.selected = mDataOrig.get(index).index == item.index;
            }
            if (hideSelected) {
                mData.clear();
                for (DropTextItem item : mDataOrig) {
                    if (!item.selected) {
                        mData.add(item);
                    }
                }
                notifyData();
            }
        }
    }

    private void showPopWindow() {
        // The popup takes this view's current width and reuses the same listView each time it
        // opens. Outside touches close it, and the dismiss listener then sets popupWindow back to
        // null.
        popupWindow = new PopupWindow(listView, getWidth(), LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(CustomDrop.this);
        mDropListAdapter.notifyDataSetChanged();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow = null;
            }

        });
    }

    public void setOnItemSelectedListener(DropItemSelectedListener l) {
        listener = l;
    }

    private void closePopWindow() {
        // dismiss also fires the listener set in showPopWindow, so both paths leave popupWindow
        // null. This must only be called while popupWindow is non-null.
        popupWindow.dismiss();
        popupWindow = null;
    }

    class DropListAdapter extends BaseAdapter {
        class Holder {
            public TextView tv;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LinearLayout layout;
            LinearLayout.LayoutParams params;
            TextView tv;

            Holder holder;

            // Each row is a LinearLayout wrapping one TextView. The Holder stored as the tag lets
            // recycled rows reach the TextView without a lookup.
            if (convertView == null) {
                layout = new LinearLayout(getContext());

                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropItemTextSize);
                tv.setPadding(10, 10, 10, 10);

                layout.addView(tv, params);

                convertView = layout;

                holder = new Holder();
                holder.tv = tv;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tv.setText(mData.get(position).text);
            return convertView;
        }

    }


    public interface DropItemSelectedListener {
        void onItemSelected(int index);
    }

    int dropTextSize;
    int dropItemTextSize;
    int resDropBg;
    int resDropListBg;

    /**
     * index is the unique id taken from childIndex, not a list position. After a selection,
     * exactly one item in mDataOrig has selected set.
     */
    class DropTextItem {
        String text;
        boolean selected;
        int index;

        public DropTextItem(String text, int index) {
            this.text = text;
            this.index = index;
            selected = false;
        }
    }
}

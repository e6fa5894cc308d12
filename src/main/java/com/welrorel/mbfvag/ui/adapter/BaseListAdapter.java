/*
 * Base for ListView adapters that tracks selection by position in one of three modes: none, single
 * or multi. setSelectItem toggles the choice for the current mode and notifies the list, so
 * subclasses redraw rows from selectIndex or selects. Switching modes leaves the stored single
 * index and multi set as they were.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    public static final int SELECT_MODE_NORMAL = 0;//不选择
    public static final int SELECT_MODE_SINGLE = 1;//单项选择
    public static final int SELECT_MODE_MULTI = 2;//多项选择
    /**
     * -1 means nothing is selected in single mode.
     */
    protected int selectIndex = -1;

    protected View.OnClickListener onClickListener;
    protected int selectMode;

    //多选
    protected List<String> selects = new ArrayList<>();

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public BaseListAdapter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Values outside 0..2 are ignored, and the adapter is returned unchanged.
     */
    public BaseListAdapter setSelectMode(int selectMode) {
        if (selectMode <= SELECT_MODE_MULTI && selectMode >= SELECT_MODE_NORMAL) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
        return this;
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Repeating the same index toggles it: in single mode the second call clears to -1, and in
     * multi mode it removes the index. In no-selection mode the call does nothing.
     */
    public void setSelectItem(int selectIndex) {
        if (selectMode == SELECT_MODE_SINGLE) {
            setSingleSelectItem(selectIndex);
        } else if (selectMode == SELECT_MODE_MULTI) {
            setMultiSelectItem(selectIndex);
        }
    }

    private void setSingleSelectItem(int index) {
        if (selectIndex == index) {
            selectIndex = -1;
        } else {
            selectIndex = index;
        }
        notifyDataSetChanged();
    }

    public int getSingleSelectItem() {
        return selectIndex;
    }

    /**
     * Positions are stored as decimal strings, so remove(String) deletes by value rather than by
     * list index.
     */
    private void setMultiSelectItem(int index) {
        if (!selects.contains(String.valueOf(index))) {
            selects.add(String.valueOf(index));
        } else {
            selects.remove(String.valueOf(index));
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中项
     */
    public List<String> getSelects() {
        // Returns null when the mode is none, or when nothing is selected in single mode. Multi
        // mode returns the live internal list, so editing it edits the selection.
        if (selectMode == SELECT_MODE_SINGLE) {
            if (selectIndex != -1) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(selectIndex));
                return list;
            }
        } else if (selectMode == SELECT_MODE_MULTI) {
            return selects;
        }
        return null;
    }

    /**
     * Holds the row's root view for subclasses that recycle rows.
     */
    public class VH {
        public View rootView;

        public VH(View rootView) {
            this.rootView = rootView;
        }
    }
}

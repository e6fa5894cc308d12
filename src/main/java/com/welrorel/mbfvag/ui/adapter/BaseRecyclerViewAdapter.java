/*
 * RecyclerView base adapter that owns selection state and row styling for its subclasses.
 * onBindViewHolder tags each row root with its position, attaches the shared click and long-click
 * listeners, and paints the background selected or white from selectIndex or selects. A subclass
 * that overrides it must call super to keep this. A click handler can read the position from the
 * tag and pass it to setSelectItem, which toggles the selection and redraws. Unlike the list
 * version, getSelects never returns null.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int SELECT_MODE_NORMAL = 0;//不选择
    public static final int SELECT_MODE_SINGLE = 1;//单项选择
    public static final int SELECT_MODE_MULTI = 2;//多项选择

    protected View.OnClickListener onClickListener;

    protected View.OnLongClickListener onLongClickListener;

    /**
     * The constructor overwrites this default and stores its value as given, without the 0..2
     * check that setSelectMode applies.
     */
    protected int selectMode = SELECT_MODE_SINGLE;

    protected int selectIndex = -1;

    public BaseRecyclerViewAdapter(int selectMode) {
        this.selectMode = selectMode;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public BaseRecyclerViewAdapter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public BaseRecyclerViewAdapter setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    public BaseRecyclerViewAdapter setSelectMode(int selectMode) {
        if (selectMode <= SELECT_MODE_MULTI && selectMode >= SELECT_MODE_NORMAL) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
        return this;
    }

    public int getSelectMode() {
        return selectMode;
    }

    //多选
    protected List<String> selects = new ArrayList<>();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The tag is keyed by a resource id, so it does not clash with other tags on the same
        // view.
        holder.rootView.setTag(R.id.selectPosition, position);
        holder.rootView.setOnClickListener(onClickListener);
        holder.rootView.setOnLongClickListener(onLongClickListener);

        // Every branch sets a background, because a recycled view would otherwise keep the
        // previous row's color.
        if (selectMode == SELECT_MODE_SINGLE) {
            if (position == selectIndex) {
                holder.rootView.setBackgroundResource(R.color.colorBtBgSelected);
            } else {
                holder.rootView.setBackgroundResource(R.color.white);
            }
        } else if (selectMode == SELECT_MODE_MULTI) {
            if (selects.contains(String.valueOf(position))) {
                holder.rootView.setBackgroundResource(R.color.colorBtBgSelected);
            } else {
                holder.rootView.setBackgroundResource(R.color.white);
            }
        } else {
            holder.rootView.setBackgroundResource(R.color.white);
        }
    }



    /**
     * In single mode, both toggle branches of setSingleSelectItem end at -1, so the selection
     * clears even if it was already empty. Any other mode empties the multi set.
     */
    public void clearSelect(){
        if (selectMode == SELECT_MODE_SINGLE){
            setSingleSelectItem(-1);
        }else{
            selects.clear();

            notifyDataSetChanged();//此行必加，否则界面无法刷新
        }
    }

    /**
     * Acts only in multi mode. It replaces earlier picks with every position, so three items give
     * "0", "1", "2".
     */
    public void selectAll(){
        if (selectMode == SELECT_MODE_MULTI){
            selects.clear();

            for (int i = 0; i< getItemCount();i++){
                selects.add(String.valueOf(i));
            }
            notifyDataSetChanged();//此行必加，否则界面无法刷新
        }
    }

    public void setSelectItem(int selectIndex) {
        if (selectMode == SELECT_MODE_SINGLE) {
            setSingleSelectItem(selectIndex);
        } else if (selectMode == SELECT_MODE_MULTI) {
            setMultiSelectItem(selectIndex);
        }
    }

    /**
     * Protected so subclasses can drive the single selection; passing the current index toggles it
     * off.
     */
    protected void setSingleSelectItem(int index) {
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
        if (selectMode == SELECT_MODE_SINGLE) {
            if (selectIndex != -1) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(selectIndex));
                return list;
            }
        } else if (selectMode == SELECT_MODE_MULTI) {
            // A "-1" entry can enter through setSelectItem(-1) in multi mode, because
            // setMultiSelectItem adds any index. It is stripped before the live list is returned.
            if (selects.contains(String.valueOf(-1))) {
                selects.remove(String.valueOf(-1));
            }
            return selects;
        }

        // An empty list covers none mode and a single mode with nothing chosen.
        return new ArrayList<>();
    }


    /**
     * rootView is the same object as itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }
}

/*
 * Fills in ExpoBaseAdapter for rows backed by a List. Chained init calls set the context,
 * listeners and item list. onCreateViewHolder inflates a layout chosen per view type and wraps it
 * in a subclass-provided holder, and binding is passed to the holder's onBind. The row count comes
 * from the held list, with null counting as empty, and helpers format timestamps and resolve
 * colors through the stored context.
 */
package com.welrorel.baseui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

/**
 * 这个版本的 适配器
 * 使用过程中不需要初始化 View holder 模式固定化
 */
public abstract class ExpoListAdapter<VH extends ExpoListAdapter.ViewHolder>
        extends ExpoBaseAdapter<VH> {

    protected Context context;
    protected List itemList;
    protected View.OnClickListener onClickListener;
    protected View.OnLongClickListener onLongClickListener;
    protected LayoutInflater inflater;

    /**
     * Must be called before rows are created, because inflateView and getColor both use this
     * context.
     */
    public final ExpoListAdapter initContext(Context context){
        this.context = context;
        return this;
    }

    public final ExpoListAdapter initOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    public final ExpoListAdapter initOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    /**
     * Only stores the list and does not notify the view; setContent stores it and refreshes.
     */
    public final ExpoListAdapter initItemList(List itemList) {
        this.itemList = itemList;
        return this;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.onBind(position);
    }

    protected View inflateView(ViewGroup parent,int viewType){
        // Passing parent with attachToRoot false applies the layout's params without adding the
        // view, since the ListView adds the row itself.
        return LayoutInflater.from(context).inflate(getItemLayout(viewType),
                parent,
                false);
    }

    protected abstract int getItemLayout(int viewType);
    protected abstract VH getViewHolder(View itemView);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType){
        return getViewHolder(inflateView(parent,viewType));
    }

    public void setContent(List list){
        setContent(list,true);
    }

    /**
     * With refresh false only the reference changes, and visible rows keep old data until
     * notifyDataSetChanged is called.
     */
    public void setContent(List list, boolean refresh){
        this.itemList = list;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    public abstract class ViewHolder extends ExpoBaseAdapter.ViewHolder{

        public ViewHolder(View rootView) {
            super(rootView);
        }

        public abstract void onBind(int position);
    }

    protected Calendar getCalendar(long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    protected String millis2Date(long millis){
        Calendar calendar = getCalendar(millis);
        // Calendar months are zero-based, hence the +1; for example, 5 March 2021 in local time
        // yields "2021-03-05".
        return String.format("%04d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    protected String millis2Time(long millis){
        // The default pattern consumes year, month, day, hour and minute in that order, and a
        // custom fmt receives the same arguments in the same order.
        return millis2Time("%04d-%02d-%02d %02d:%02d",millis);
    }

    protected String millis2Time(String fmt,long millis){
        Calendar calendar = getCalendar(millis);
        return String.format(fmt,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    protected int getColor(int colorId){
        return ContextCompat.getColor(context,colorId);
    }

    protected boolean strEmpty(String str){
        // Both null and "" count as empty.
        return str == null || str.length() <= 0;
    }
}

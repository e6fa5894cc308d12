/*
 * Extends the ListView base with a context, an item list and listeners, each set through chained
 * init calls. Rows are inflated from the layout the subclass names for each view type, and binding
 * is handed to the holder's onBind. A subclass therefore supplies a layout id, a holder factory
 * and onBind. Date formatting helpers are provided for holders.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

public abstract class ExpoListAdapter<VH extends ExpoListAdapter.ViewHolder> extends ExpoBaseAdapter<VH> {
    protected Context context;
    protected List itemList;
    protected LayoutInflater inflater;
    protected View.OnClickListener onClickListener;
    protected View.OnLongClickListener onLongClickListener;

    /**
     * Must run before the list asks for its first row, because inflateView builds its inflater
     * from this context.
     */
    public final ExpoListAdapter initContext(Context context) {
        this.context = context;
        return this;
    }

    public final ExpoListAdapter initOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public final ExpoListAdapter initOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    /**
     * Keeps a reference to the caller's list and does not notify; later changes to that list show
     * on the next redraw.
     */
    public final ExpoListAdapter initItemList(List itemList) {
        this.itemList = itemList;
        return this;
    }
    protected abstract int getItemLayout(int viewType);

    /**
     * attachToRoot is false, so the parent's layout params are applied while the list itself adds
     * the row.
     */
    protected View inflateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(getItemLayout(viewType),parent, false);
    }
    protected abstract VH getViewHolder(View view);
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(inflateView(parent,viewType));
    }

    /**
     * Passing false swaps the list without a redraw.
     */
    public void setContent(List itemList, boolean isRefresh) {
        this.itemList = itemList;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == itemList ? 0 : itemList.size();
    }

    public void setContent(List itemList) {
        setContent(itemList, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(position);
    }



    protected Calendar getCalendar(long ts) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        return calendar;
    }



    protected String millis2Date(long ts) {
        Calendar cal = getCalendar(ts);
        // Calendar months start at 0, so one is added: month index 2 prints as 03. Fields use the
        // default time zone.
        return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    protected String millis2Time(long ts) {
        return millis2Time("%04d-%02d-%02d %02d:%02d", ts);
    }


    /**
     * The pattern gets five integers in this order: year, month (1-based), day, hour and minute. A
     * custom pattern must consume them in that order.
     */
    protected String millis2Time(String format, long ts) {
        Calendar cal = getCalendar(ts);
        return String.format(format, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }
    protected int getColor(int resId){
        return ContextCompat.getColor(context,resId);
    }
    public abstract class ViewHolder extends ExpoBaseAdapter.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
        public abstract void onBind(int pos);
    }


}

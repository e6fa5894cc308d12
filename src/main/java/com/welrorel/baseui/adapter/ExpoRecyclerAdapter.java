/*
 * RecyclerView counterpart of the list adapter. Chained init calls set the context, listeners and
 * item list, and onCreateViewHolder inflates a per-type layout and hands it to createHolder.
 * Binding goes to the holder: an empty payload list triggers a full onBind, and a non-empty one
 * triggers partRefresh, which by default also rebinds. Stable ids are enabled with the position as
 * the id, and helpers format timestamps with a format string or a string resource.
 */
package com.welrorel.baseui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welrorel.baseui.R;

import java.util.Calendar;
import java.util.List;

public abstract class ExpoRecyclerAdapter <VH extends ExpoRecyclerAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<?> itemList;
    protected View.OnClickListener onClickListener;
    protected View.OnLongClickListener onLongClickListener;
    protected LayoutInflater inflater;

    public ExpoRecyclerAdapter() {
        // Stable ids are declared while getItemId returns the position, so an item's id shifts
        // whenever items before it are inserted or removed.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        // Unlike getItemCount, this does not handle a null list, and position must be within
        // bounds.
        return itemList.get(position);
    }

    public final ExpoRecyclerAdapter initContext(Context context){
        this.context = context;
        return this;
    }

    public final ExpoRecyclerAdapter initOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    public final ExpoRecyclerAdapter initOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    public final ExpoRecyclerAdapter initItemList(List itemList) {
        this.itemList = itemList;
        return this;
    }


    protected View inflateView(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(context).inflate(getItemLayout(viewType),
                parent,
                false);
        return rootView;
    }

    protected abstract int getItemLayout(int viewType);
    protected abstract VH createHolder(View itemView);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Final, so subclasses only choose the layout via getItemLayout and wrap it via
        // createHolder.
        return createHolder(inflateView(parent,viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(position);
    }

    public void setContent(List list){
        setContent(list,true);
    }

    public void setContent(List list, boolean refresh){
        this.itemList = list;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null? 0:itemList.size();
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder{
        private View rootView;

        /**
         * 1.初始化再实例化了item后的动作 一般是获取控件实例
         * 2.为什么要传入一个参数实例给父类?
         * 因为父类也需要操作参数实例 就算这里不使用 父类也需要获取实例来操作
         * @param itemView 实例的参数
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        public View getView(int id){
            return rootView.findViewById(id);
        }

        public View getRootView() {
            return rootView;
        }

        public abstract void onBind(int position);

        /**
         * Override to update only the changed parts of a row; by default it performs the full
         * onBind.
         */
        public void partRefresh(int position){
            onBind(position);
        }

        public void onBind(int position, List<Object> payloads) {
            // A null or empty payload list means a full bind, which is what RecyclerView passes
            // when an item changes without a payload.
            if(payloads != null && payloads.size() > 0){
                partRefresh(position);
            }else{
                onBind(position);
            }
        }

    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // RecyclerView binds through this three-argument overload, so payload routing happens
        // here, and the two-argument form above runs only when called directly.
        holder.onBind(position,payloads);
    }

    protected String millis2Time(long millis){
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

    protected Calendar getCalendar(long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    protected String millis2CsTime(long millis){
        Calendar calendar = getCalendar(millis);
        // Passes year, 1-based month, day, hour, minute and second, in that order, to the
        // time_stamp_format resource, whose placeholders must match that order.
        return context.getString(R.string.time_stamp_format,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    protected int getColor(int colorId){
        return ContextCompat.getColor(context,colorId);
    }
}

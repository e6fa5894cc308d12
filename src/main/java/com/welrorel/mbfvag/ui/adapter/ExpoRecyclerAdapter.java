/*
 * RecyclerView base matching the list version. Chained init calls set the context, listeners and
 * item list, and onCreateViewHolder inflates the subclass's layout and wraps it with createHolder.
 * Binds with payloads go to the holder's partRefresh so that only changed views update, while full
 * binds call onBind. One image display option set is shared by all instances, and time is
 * formatted through a string resource.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrorel.mbfvag.R;

import java.util.Calendar;
import java.util.List;

/**
 * recycleview 列表视图 基类
 *
 * @param <VH> = ViewHolder T
 */
public abstract class ExpoRecyclerAdapter<VH extends ExpoRecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List itemList;
    protected LayoutInflater inflater;
    protected View.OnClickListener onClickListener;
    protected View.OnLongClickListener onLongClickListener;

    /**
     * Must be set before the first onCreateViewHolder, because inflateView builds its inflater
     * from this context.
     */
    public final ExpoRecyclerAdapter initContext(Context context) {
        this.context = context;
        return this;
    }

    public final ExpoRecyclerAdapter initOnClickListener(View.OnClickListener onClickListener) {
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

    protected abstract int getItemLayout(int viewType);

    protected abstract VH createHolder(View view);

    protected View inflateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(inflateView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(position);
    }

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

    /**
     * RecyclerView calls this overload. A non-empty payload list, for example from
     * notifyItemChanged(pos, payload), leads to a partial refresh; anything else leads to a full
     * bind.
     */
    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        holder.onBind(position, payloads);
    }


    /**
     * The time_stamp_format resource receives six integers: year, month (1-based), day, hour,
     * minute and second, all in the default time zone.
     */
    protected String millis2CsTime(long ts) {
        Calendar cal = getCalendar(ts);
        return context.getString(R.string.time_stamp_format, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }


    protected Calendar getCalendar(long ts) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        return calendar;
    }

    /**
     * Static, so every adapter shares one options object, built on the first getOptions call.
     */
    private static DisplayImageOptions options;

    /**
     * Later calls return the cached object. Images are cached in memory and on disk, decoded as
     * ARGB_8888, and not scaled.
     */
    protected DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.NONE)
                    .build();
        }
        return options;
    }

    protected int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.rootView = view;
        }

        public View getView(int resId) {
            return rootView.findViewById(resId);
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * By default a partial refresh is a full bind; subclasses override it to touch only the
         * views a payload affects.
         */
        public void partRefresh(int pos) {
            onBind(pos);
        }

        /**
         * Null and empty payloads are treated the same way.
         */
        public void onBind(int pos, List<Object> payloads) {
            if (null != payloads && payloads.size() > 0) {
                partRefresh(pos);
            } else {
                onBind(pos);
            }
        }

        public abstract void onBind(int pos);
    }


}

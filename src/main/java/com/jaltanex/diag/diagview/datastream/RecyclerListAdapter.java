/*
 * Shows a list of StreamItem rows in a RecyclerView, drawing each row as a text row, a dashboard
 * gauge or a line chart according to the item's type. Clicking a row pins it to a block at the top
 * of the list, or unpins it. A shared popup menu on text rows changes the item's type or turns
 * comparison on or off. Turning comparison on opens StreamCompareItemDialog, and setCompareValue
 * copies values from the chosen database file into the items. Every change edits mData or item
 * flags in place and then calls notifyDataSetChanged, so all rows rebind from that shared state.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is owned by the caller and changed in place: setItemTop reorders it and
     * setCompareValue writes into its items. Pinned items (isTop) are kept together at its front.
     */
    protected List<StreamItem> mData;
    protected Context mContext;
    /**
     * Passed to StreamDbHelper.getStreamList when comparison values are loaded.
     */
    protected int mSysUnitType;
    /**
     * When true, setTextItem shows the row's menu icon and sets its click handler; starts true.
     */
    protected boolean hasMenu = true;
    /**
     * Created on the first showPopupWindow call and reused for every row afterwards; its item
     * listeners are set again on each call so they act on the item that was clicked.
     */
    PopupWindow popupWindow = null;
    /**
     * Folder that StreamCompareItemDialog lists .db files from; while it is null, the compare menu
     * entry can only turn comparison off.
     */
    String streamSavePath = null;
    /**
     * Optional header view whose visibility follows the compareVisible flag of the first item.
     */
    View headComparelayout = null;

    public RecyclerListAdapter(List<StreamItem> mData, Context mContext, int unitType) {
        this.mData = mData;
        this.mContext = mContext;
        mSysUnitType = unitType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the ordinal of StreamItem.Type that getItemViewType returns; a type not
        // listed here leaves the holder null.
        if (viewType == StreamItem.Type.TEXT.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.datasteam_item, parent, false);
            holder = new TextHolder(view);
        } else if (viewType == StreamItem.Type.DASHBOARD.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_item, parent, false);
            holder = new DashHolder(view);
        } else if (viewType == StreamItem.Type.LINE_CHART.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.line_chart_item, parent, false);
            holder = new LineHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TextHolder) {
            setTextItem((TextHolder) holder, mData.get(position));
        } else if (holder instanceof DashHolder) {
            setDashItem(((DashHolder) holder), mData.get(position));
        } else if (holder instanceof LineHolder) {
            setLineItem((LineHolder) holder, mData.get(position));
        }
        // Pinned rows are green; other rows are grey at even positions and white at odd ones.
        holder.itemView.setBackgroundColor(mData.get(position).isTop?0xFF00FF00:
                (position % 2 == 0) ? 0xFFCCCCCC : 0xFFFFFFFF);
        // The listener keeps the position it was bound with. That stays correct because setItemTop
        // ends with notifyDataSetChanged, which rebinds every row with fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemTop(position);
            }
        });
    }

    /**
     * Pinned items sit at indices 0..topcount-1. Pinning moves an item to the end of that block.
     * Unpinning returns the item to the unpinned part, placed before the first item there that has
     * a larger id.
     */
    private void setItemTop(int pos) {
        int topcount = 0;
        for (StreamItem item : mData) {
            if (item.isTop) {
                topcount++;
            }
        }
        StreamItem temp = mData.get(pos);
        if (temp.isTop) {
            temp.isTop = false;
            int i = topcount;
            // The scan starts just past the pinned block. Removing the item at pos (which is
            // before i) shifts later items left by one, so it goes back in at i - 1. Example: ids
            // [5*, 0, 3, 7] with topcount 1; unpinning pos 0 stops at i=3 (id 7), and the list
            // becomes [0, 3, 5, 7].
            for (; i < mData.size(); i++) {
                if (temp.id < mData.get(i).id) {
                    mData.remove(pos);
                    mData.add(i - 1, temp);
                    break;
                }
            }

            // No unpinned item has a larger id, so the item goes to the end.
            if (i == mData.size()) {
                mData.remove(pos);
                mData.add(temp);
            }
            topcount--;
        } else {
            temp.isTop = true;
            // An unpinned item always sits at or after topcount, so removing it does not shift the
            // pinned block. Example: topcount 2 and pos 5 moves the item to index 2.
            mData.remove(pos);
            mData.add(topcount++, temp);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the id one-based and trims the strings, with null shown as empty. The value is drawn
     * in red when isOutOfRange is set.
     */
    public void setTextItem(final TextHolder holder, final StreamItem item) {
        holder.tvId.setText(String.valueOf(item.id + 1));
        holder.tvName.setText(item.name != null ? item.name.trim() : "");
        holder.tvValue.setText(item.value != null ? item.value.trim() : "");
        holder.tvValue.setTextColor(item.isOutOfRange ? 0xFFFF0000 : 0xFF000000);
        holder.tvValueBase.setText(item.valueBase != null ? item.valueBase.trim() : "");
        holder.tvValueCompare.setText(item.valueCompare != null ? item.valueCompare.trim() : "");
        holder.tvUnit.setText(item.unit != null ? item.unit.trim() : "");

        holder.tvValueRange.setText(item.getRangStr());
        holder.tvValueRangeLayout.setVisibility(item.rangeVisible ? View.VISIBLE : View.GONE);
        holder.tvValueBaseLayout.setVisibility(item.baseVisible ? View.VISIBLE : View.GONE);
        holder.tvCompareLayout.setVisibility(item.compareVisible ? View.VISIBLE : View.GONE);

        if (hasMenu) {
            holder.imageMenu.setVisibility(View.VISIBLE);
            holder.imageMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up when the icon is clicked, so it reflects any
                    // reordering since binding. showPopupWindow uses it to spot the last row.
                    showPopupWindow(holder.imageMenu, item, mData.indexOf(item));
                }
            });
        }
    }

    /**
     * Defaults apply when parsing fails: range 0..100, base midway between min and max, and compare -1 when there is no
     * compare value. Parsing stops at the first failure, so fields parsed before it keep their
     * parsed values.
     */
    public void setDashItem(DashHolder holder, final StreamItem item) {
        float min = 0f;
        float max = 100f;
        float value = 0f;
        float base = Float.NaN;
        float compare = -1;
        try {
            value = Float.parseFloat(item.value.trim());
            max = Float.parseFloat(item.valueMax.trim());
            min = Float.parseFloat(item.valueMin.trim());
            base = Float.parseFloat(item.valueBase.trim());
            if (item.valueCompare != null) {
                compare = Float.parseFloat(item.valueCompare.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // base is still NaN when its parse failed or an earlier parse threw; with the default
        // 0..100 range it becomes 50.
        if (Float.isNaN(base)) {
            base = (min + max) / 2;
        }
        // Clamps value into [min, max] so the needle stays on the dial.
        value = (value < min) ? min : value;
        value = (value > max) ? max : value;
        holder.tvName.setText(String.valueOf(item.id+1) + "\n");
        holder.tvName.append(item.name + "\n");
        holder.tvName.append(item.value != null ? item.value : "");
        holder.dashView.setHeaderTitle(item.unit != null ? item.unit : "");
        holder.dashView.setMaxValue((int) max);
        holder.dashView.setMinValue((int) min);

        List<DashboardView.HighlightCR> highlightCR = new ArrayList<>();
        // Maps base onto a 180-degree arc. The first band starts at 180 and spans baseValue
        // degrees in blue, and the second covers the rest in orange. Example: min 0, max 200 and
        // base 50 give baseValue 45 and firstHalf 135, so the bands are 180..225 and 225..360.
        int baseValue = (int) ((base - min) * 180 / (max - min));
        int firstHalf = 180 - baseValue;
        highlightCR.add(new DashboardView.HighlightCR(180, baseValue, Color.parseColor("#03A9F4")));
        highlightCR.add(new DashboardView.HighlightCR(180 + baseValue, firstHalf, Color.parseColor("#FFA000")));
        holder.dashView.setStripeHighlightColorAndRange(highlightCR);
        holder.dashView.setmCmpValue(compare);
        holder.dashView.setCmpVisible(item.compareVisible);
        holder.dashView.setRealTimeValue(value, true, 10);

        // Switching the type back to TEXT and rebinding makes getItemViewType return the text
        // layout, so the row is recreated as a text row.
        holder.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.type = StreamItem.Type.TEXT;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The chart gets the whole item; the back button works as in setDashItem.
     */
    public void setLineItem(LineHolder holder, final StreamItem item) {
        holder.lineChartView.setData(item);

        holder.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.type = StreamItem.Type.TEXT;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * pos is the item's current index. It is used only to open the popup above the anchor for the
     * last row.
     */
    public void showPopupWindow(View anchorView, final StreamItem item, int pos) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));

            View menuPopupWindow = LayoutInflater.from(mContext).inflate(R.layout.stream_item_menu, null);
            popupWindow.setContentView(menuPopupWindow);
        }
        popupWindow.getContentView().findViewById(R.id.image_dash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.type = StreamItem.Type.DASHBOARD;
                notifyDataSetChanged();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.getContentView().findViewById(R.id.image_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.type = StreamItem.Type.LINE_CHART;
                notifyDataSetChanged();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.getContentView().findViewById(R.id.image_compare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison is turned off for every item when this item already shows it or when
                // no save path is set. Otherwise the dialog opens.
                if (item.compareVisible || streamSavePath == null) {
                    for (StreamItem i : mData) {
                        i.compareVisible = false;
                    }
                    if (headComparelayout != null) {
                        // The list is not empty here, because the clicked item is in it.
                        headComparelayout.setVisibility(mData.get(0).compareVisible ? View.VISIBLE : View.GONE);
                    }
                    notifyDataSetChanged();
                } else {
                    StreamCompareItemDialog mCompareDialog = new StreamCompareItemDialog(mContext,
                            streamSavePath);
                    // When OK is pressed, the dialog calls onSuccess and then onDismiss, so the
                    // values are loaded before the header and rows refresh.
                    mCompareDialog.setClicklistener(new StreamCompareItemDialog.OnBtnClickListener() {
                        @Override
                        public void onSuccess(String dbPath) {
                            setCompareValue(dbPath);
                        }

                        @Override
                        public void onDismiss() {
                            if (headComparelayout != null) {
                                headComparelayout.setVisibility(mData.get(0).compareVisible ? View.VISIBLE : View.GONE);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    mCompareDialog.show();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // The dashboard entry needs value, max and min to parse as floats and the range to be
        // visible. The line entry needs value to parse and a unit that is not blank.
        popupWindow.getContentView().findViewById(R.id.image_dash)
                .setVisibility(isFloatValue(item.value) ? ((item.rangeVisible && isFloatValue(item.valueMax) && isFloatValue(item.valueMin))? View.VISIBLE : View.GONE) : View.GONE);
        popupWindow.getContentView().findViewById(R.id.image_line)
                .setVisibility(isFloatValue(item.value) && item.unit!=null && !item.unit.trim().isEmpty() ? View.VISIBLE : View.GONE);

        Log.d("RecyclerListAdapter", "showPopupWindow: "+pos+" "+getItemCount()+" "+-anchorView.getMeasuredHeight());
        // If the popup is already showing, only its listeners and entries are updated.
        if (!popupWindow.isShowing()) {
            if (pos == getItemCount() - 1) {
                // On the last row the popup is moved up by twice the anchor's height, so it opens
                // above the anchor instead of past the end of the list.
                popupWindow.showAsDropDown(anchorView, 0, -anchorView.getMeasuredHeight() * 2);
            } else {
                popupWindow.showAsDropDown(anchorView);
            }
        }
    }

    /**
     * Returns false for null as well, because trim then throws and the catch handles it.
     */
    private boolean isFloatValue(String value) {
        boolean ret = true;
        try {
            Float.parseFloat(value.trim());
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public void setStreamSavePath(String pathSrt) {
        this.streamSavePath = pathSrt;
    }

    public void setHeadComparelayout(View head) {
        this.headComparelayout = head;
    }

    /**
     * Runs only when the file exists. Items are matched by id, and the first item with that id
     * gets the saved value; items with no match keep their old valueCompare. Comparison is shown
     * for all items even if loading returned null. This method does not rebind; the dialog's
     * onDismiss callback does.
     */
    public void setCompareValue(String DBPath) {
        File dbfile = new File(DBPath);
        List<StreamItem> compereData = null;
        if (dbfile.exists()) {
            if (dbfile.exists()) {
                StreamDbHelper streamDbHelper = new StreamDbHelper(mContext, dbfile.getAbsolutePath());
                compereData = streamDbHelper.getStreamList(mSysUnitType);
            }

            if (compereData != null) {
                for (StreamItem temp : compereData) {
                    for (StreamItem item : mData) {
                        if (item.id == temp.id) {
                            item.valueCompare = temp.value;
                            break;
                        }
                    }
                }
            }

            for (StreamItem item : mData) {
                item.compareVisible = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder uses this ordinal to pick the layout.
        return mData.get(position).type.ordinal();
    }

    /**
     * Keeps the text row's views so binding does not search for them again.
     */
    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView tvId;
        public TextView tvName;
        public TextView tvUnit;
        public TextView tvValue;
        public TextView tvValueBase;
        public TextView tvValueRange;
        public TextView tvValueCompare;
        public View tvValueRangeLayout;
        public View tvValueBaseLayout;
        public View tvCompareLayout;
        public ImageView imageMenu;

        public TextHolder(View itemView) {
            super(itemView);
            tvId = (TextView) itemView.findViewById(R.id.tvId);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
            tvValueBase = (TextView) itemView.findViewById(R.id.tvValueBase);
            tvValueRange = (TextView) itemView.findViewById(R.id.tvValueRange);
            tvValueCompare = (TextView) itemView.findViewById(R.id.tvValueCompare);
            tvValueBaseLayout = itemView.findViewById(R.id.tvValueBaseLayout);
            tvValueRangeLayout = itemView.findViewById(R.id.tvValueRangeLayout);
            tvCompareLayout = itemView.findViewById(R.id.tvValueCompareLayout);
            imageMenu = (ImageView) itemView.findViewById(R.id.image_more);
        }
    }

    public static class DashHolder extends RecyclerView.ViewHolder {
        DashboardView dashView;
        TextView tvName;
        ImageView imageBack;

        public DashHolder(View itemView) {
            super(itemView);
            dashView = (DashboardView) itemView.findViewById(R.id.dashboard_view);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imageBack = (ImageView) itemView.findViewById(R.id.image_back);
        }
    }

    public static class LineHolder extends RecyclerView.ViewHolder {
        LineChartView lineChartView;
        ImageView imageBack;

        public LineHolder(View itemView) {
            super(itemView);
            lineChartView = (LineChartView) itemView.findViewById(R.id.line_chart_view);
            imageBack = (ImageView) itemView.findViewById(R.id.image_back);
        }
    }
}

/*
 * Binds a list of data-stream items to table rows that show an ID, a name, a value and a checkbox
 * image. Selection is kept as a list of row positions stored as strings. setSelectItem toggles one
 * position, selectAll fills or clears the list, and getView marks each checkbox from it. Taps on a
 * checkbox go to the listener given to setOnClickListener, and the checkbox tag holds its row
 * position. Two flags decide whether the checkbox and the value are shown.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

public class MobileDataStreamListAdapter extends BaseAdapter {

    private List<DiagDataStreamItem> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener itemClickListener;

    /**
     * These defaults apply when the two-argument constructor is used.
     */
    private boolean isShowCheck = true;
    private boolean isShowValue = true;

    public MobileDataStreamListAdapter(Context context, List<DiagDataStreamItem> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public MobileDataStreamListAdapter(Context context, List<DiagDataStreamItem> data, boolean showCheck, boolean isShowValue) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
        this.isShowCheck = showCheck;
        this.isShowValue = isShowValue;
    }

    /**
     * Returns this so calls can be chained; the change shows on the next getView, since this
     * method does not call notifyDataSetChanged.
     */
    public MobileDataStreamListAdapter setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
        return this;
    }

    public MobileDataStreamListAdapter setOnClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    protected int selectIndex = -1;
    /**
     * Row positions are stored as decimal strings; for example, row 3 is stored as "3".
     */
    protected List<String> selects = new ArrayList<>();

    /**
     * Toggles the position: calling this twice with 3 first adds "3" and then removes it.
     */
    public void setSelectItem(int selectItem) {
        if (!selects.contains(String.valueOf(selectItem))) {
            selects.add(String.valueOf(selectItem));
        } else {
            selects.remove(String.valueOf(selectItem));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the list object itself, so the caller sees later toggles and can change it.
     */
    public List<String> getSelects() {
        return selects;
    }

    /**
     * true selects every position from 0 to size-1, and false leaves the selection empty.
     */
    public void selectAll(boolean flags){
        selects.clear();
        if (flags) {
            for (int i = 0; i < mDataList.size(); i++) {
                selects.add(String.valueOf(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Hooker hooker;

        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the Hooker stored in the view tag.
        if (null == view) {
            view = mInflater.inflate(R.layout.datastream_table_item, viewGroup, false);
            hooker = new Hooker();
            hooker.rootView = view;
            hooker.dataStreamIdLayout = view.findViewById(R.id.dataStreamIdLayout);
            hooker.checkBox = (ImageView) view.findViewById(R.id.dataStreamImgId);

            hooker.textViewID = (TextView) view.findViewById(R.id.dataStreamTvId);
            hooker.textViewName = (TextView) view.findViewById(R.id.dataStreamName);
            hooker.textViewValue = (TextView) view.findViewById(R.id.dataStreamValue);
            // Saves the layout's original value colors once, so a recycled row that was black can
            // be reset below.
            hooker.defaultValueColors = hooker.textViewValue.getTextColors();

            view.setTag(hooker);
        } else {
            hooker = (Hooker) view.getTag();
        }

        hooker.checkBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        // The row position travels in the tag, because the same listener serves every row.
        hooker.checkBox.setTag(i);
        hooker.checkBox.setOnClickListener(itemClickListener);
        hooker.textViewID.setText(String.valueOf(mDataList.get(i).getId()));
        hooker.checkBox.setSelected(selects.contains(String.valueOf(i)));
        // Show only the part of the name before the first "|"
        if (mDataList.get(i).getName().contains("|")) {
            // For example, "Speed | km/h" shows as "Speed".
            hooker.textViewName.setText(mDataList.get(i).getName().split("\\|")[0].trim());
        } else {
            hooker.textViewName.setText(mDataList.get(i).getName().trim());
        }
        hooker.textViewValue.setText(mDataList.get(i).getValue().trim());
        // INVISIBLE rather than GONE, so the value keeps its space in the row.
        hooker.textViewValue.setVisibility(isShowValue ? View.VISIBLE : View.INVISIBLE);
        // The value is black when the item has a cmp string without "~"; a null cmp or one
        // containing "~" uses the saved default colors.
        if (mDataList.get(i).getCmp() != null && !mDataList.get(i).getCmp().contains("~")) {
            hooker.textViewValue.setTextColor(Color.BLACK);
        } else {
            hooker.textViewValue.setTextColor(hooker.defaultValueColors);
        }

        // Top items are highlighted green across the ID, name and value; other rows are set white
        // explicitly, because recycled views keep their last color.
        if (mDataList.get(i).isTop()) {
            hooker.dataStreamIdLayout.setBackgroundColor(Color.GREEN);        //绿色
            hooker.textViewName.setBackgroundColor(Color.GREEN);
            hooker.textViewValue.setBackgroundColor(Color.GREEN);
        } else {
            hooker.dataStreamIdLayout.setBackgroundColor(Color.WHITE);        //白色
            hooker.textViewName.setBackgroundColor(Color.WHITE);
            hooker.textViewValue.setBackgroundColor(Color.WHITE);
        }

        return view;
    }

    /**
     * Holds one row's child views plus its original value colors, and is attached to the row with
     * setTag.
     */
    class Hooker {
        public View rootView;
        private View dataStreamIdLayout;
        public ImageView checkBox;
        public TextView textViewID;
        public TextView textViewName;
        public TextView textViewValue;
        private ColorStateList defaultValueColors;
    }


}

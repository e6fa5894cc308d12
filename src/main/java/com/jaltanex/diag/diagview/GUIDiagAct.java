/*
 * Builds a screen with a two-column table of values under a fixed header row, a scrollable info
 * text, and a grid of action buttons along the bottom. The table is backed by mDataList and the
 * buttons by mActBtnList; callers change them through setData, addButton and setActBtnText. When
 * the change is a plain value update, these methods edit the row or button already on screen
 * instead of rebuilding the whole list. setDiagClickListener passes the listener on to the button
 * adapter. getDataForReport flattens the table for a report.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DataStreamListAdapter;
import com.jaltanex.diag.diagview.adapter.DiagActBtnAdapter;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagAct extends BaseView {

    /**
     * 视图组件id
     */
    protected final int VIEW_ID_1 = View.generateViewId();
    /**
     * Ids from generateViewId are used so the RelativeLayout rules below can point at sibling
     * views by id.
     */
    protected final int VIEW_ID_2 = View.generateViewId();
    protected final int VIEW_ID_3 = View.generateViewId();
    /**
     * 数据流列表显示组件
     */
    protected ListView mStreamListView;
    /**
     * 数据流适配器
     */
    protected BaseAdapter mDataStreamListAdapter;
    /**
     * 数据流列表
     */
    protected List<DiagDataStreamItem> mDataList;
    /**
     * 显示数据流名称、值的标题
     */
    protected TextView nameText, valueText;
    /**
     * 提示信息
     */
    protected TextView infoText;
    protected Context mContext;
    /**
     * 操作按钮部分列表
     */
    protected GridView mActBtnGridView;
    /**
     * 操作按钮适配器
     */
    protected DiagActBtnAdapter mActBtnAdapter;
    /**
     * 操作按钮列表
     */
    protected List<String> mActBtnList;

    public GUIDiagAct(Context context, String title) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setTitle(title);
        initActionBar(true, false, false, false, false, true);
        initBodyView(context);
    }

    /**
     * @param context
     */
    protected void initBodyView(Context context) {
        // The children stack as follows: the header row (VIEW_ID_1) at the top, the button grid
        // (VIEW_ID_3) at the bottom, the info text (VIEW_ID_2) just above the grid, and the table
        // filling the space between the header and the info text.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        /**
         * 在最上端添加"数据流 现在值"标题
         */
        addListTitle(context, relativeLayout);
        /**
         * 在最下端添加按钮列表
         */
        addBtnList(relativeLayout);
        /**
         * 在按钮条上侧添加信息提示信息
         */
        addInfoText(relativeLayout);
        /**
         * 在标题条下侧添加数据流信息
         */
        addListView(relativeLayout);
        /**
         * 添加relativeLayout
         */
        addView(relativeLayout);
    }

    /**
     * 在最上端添加"数据流 现在值"标题
     *
     * @param context
     * @param relativeLayout
     */
    private void addListTitle(Context context, RelativeLayout relativeLayout) {
        LinearLayout topTextLayout = new LinearLayout(context);
        topTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        topTextLayout.setGravity(Gravity.CENTER);
        // Both labels share this params object, and width 0 with weight 1 splits the row into two
        // equal columns.
        LinearLayout.LayoutParams topTextLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        nameText = new TextView(context);
        nameText.setText(getResources().getString(R.string.datastream_name));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimensionPixelSize(R.dimen.diag_content_text_size));
        nameText.setTextColor(0xFF000000);
        nameText.setPadding(20, 5, 10, 5);
        topTextLayout.addView(nameText, topTextLayoutParams);
        valueText = new TextView(context);
        valueText.setText(getResources().getString(R.string.datastream_now));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimensionPixelSize(R.dimen.diag_content_text_size));
        valueText.setTextColor(0xFF000000);
        topTextLayout.addView(valueText, topTextLayoutParams);
        topTextLayout.setId(VIEW_ID_1);
        RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(topTextLayout, relParams1);
    }

    /**
     * 在最下端添加按钮列表
     *
     * @param relativeLayout
     */
    private void addBtnList(RelativeLayout relativeLayout) {
        mActBtnList = new ArrayList<>();
        mActBtnAdapter = new DiagActBtnAdapter(mContext, mActBtnList);
        mActBtnGridView = new GridView(mContext);
        mActBtnGridView.setAdapter(mActBtnAdapter);
        mActBtnGridView.setPadding(10, 1, 10, 10);
        // The button grid has six columns, so a seventh button starts a second row.
        mActBtnGridView.setNumColumns(6);
        mActBtnGridView.setHorizontalSpacing(10);
        mActBtnGridView.setVerticalSpacing(5);
        mActBtnGridView.setId(VIEW_ID_3);
        RelativeLayout.LayoutParams relParams5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mActBtnGridView, relParams5);
    }

    /**
     * 在按钮条上侧添加提示信息
     *
     * @param relativeLayout
     */
    private void addInfoText(RelativeLayout relativeLayout) {
        // Inflating with a null root drops the layout params from the XML root; relParams4 below
        // supplies the real ones.
        infoText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.max_height_scroll_textview, null);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimensionPixelSize(R.dimen.diag_content_text_size));
        infoText.setTextColor(0xff000000);
        infoText.setId(VIEW_ID_2);
        // The text is at least 80 px and at most the computed height tall; the scrolling movement
        // method lets longer text scroll inside that box.
        infoText.setMaxHeight(getInfoViewMaxHeight(mContext));
        infoText.setMinHeight(80);
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoText.setPadding(10, 5, 10, 5);
        RelativeLayout.LayoutParams relParams4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams4.addRule(RelativeLayout.ABOVE, VIEW_ID_3);
        relativeLayout.addView(infoText, relParams4);
    }

    /**
     * 计算提示视图的最大高度，屏幕高度的一半减去两个标题条高度
     *
     * @param context
     * @return
     */
    private int getInfoViewMaxHeight(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.diag_action_bar_height);
        // Example: a 1920 px tall display and a 96 px action bar give 1920 / 2 - 96 * 2 = 768 px.
        return dm.heightPixels / 2 - titleHeight * 2;
    }

    /**
     * @param relativeLayout ViewGroup
     */
    protected void addListView(ViewGroup relativeLayout) {
        // The whole inflated view is added, not just the ListView; its MATCH_PARENT height is
        // limited by the BELOW and ABOVE rules.
        View view = LayoutInflater.from(mContext).inflate(R.layout.datastream_table_without_head, null);
        mStreamListView = (ListView) view.findViewById(R.id.dataStreamList);
        mStreamListView.setFastScrollEnabled(true);
        mDataList = new ArrayList<>();
        mDataStreamListAdapter = new DataStreamListAdapter(mContext, mDataList);
        mStreamListView.setAdapter(mDataStreamListAdapter);
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relParams2.addRule(RelativeLayout.ABOVE, VIEW_ID_2);
        relParams2.addRule(RelativeLayout.BELOW, VIEW_ID_1);
        relativeLayout.addView(view, relParams2);
    }

    @Override
    public void setDiagClickListener(DiagOnClickListener diagOnClickListener) {
        super.setDiagClickListener(diagOnClickListener);
        // The adapter keeps its own listener field, so it is set here as well, and taps on grid
        // buttons reach the same listener as the base view.
        mActBtnAdapter.mActBtnListener = diagOnClickListener;
    }

    /***
     * 设置指定id的数据流名称、数据   如果参数为null则清空
     *
     * @param id    id>=mDataList.size,则添加新的数据流项,根据data!=null

     * @param value 值
     */
    public void setData(int id, String name, String value) {
        // If id is past the end, rows are added from the current size up to id inclusive. Each new
        // row gets index + 1 as its id. Every padded row gets the same name and value, or blanks
        // if both are null. Example: size 2 and setData(4, "RPM", "800") add three rows, with ids
        // 3, 4 and 5, all named RPM.
        if (id >= mDataList.size()) {//添加新项添加项
            if (name == null && value == null) {
                for (int i = mDataList.size(); i <= id; i++)
                    mDataList.add(new DiagDataStreamItem((i + 1), "", "", "", false, 0));
            } else {
                for (int i = mDataList.size(); i <= id; i++)
                    mDataList.add(new DiagDataStreamItem((i + 1), name, value, value, false, 0));
            }
            mDataStreamListAdapter.notifyDataSetChanged();
        } else if (name == null && value == null && id < mDataList.size() - 1) {
            for (int i = id + 1; i < mDataList.size(); i++) {
                if ("".equals(mDataList.get(i).getName().trim()) &&
                        "".equals(mDataList.get(i).getValue().trim())) {
                    mDataList.remove(i);
                    // Stepping back one index re-checks the element that moved into the removed
                    // slot, so blank rows next to each other are all removed.
                    i--;
                }
            }
            mDataStreamListAdapter.notifyDataSetChanged();
        }
        // The model row is updated only when both name and value are present; a call with nulls
        // only adds or removes rows.
        if (id >= 0 && id < mDataList.size() && name != null && value != null) {
            DiagDataStreamItem diagDataStreamItem = mDataList.get(id);
            diagDataStreamItem.setName(name);
            diagDataStreamItem.setValue(value);
        }
        // The list creates child views only for the visible rows, so a row index becomes a child
        // index by subtracting the first visible position. For example, with first = 5 and id = 7,
        // child 2 is updated.
        int first = mStreamListView.getFirstVisiblePosition();
        int last = mStreamListView.getLastVisiblePosition();
        int position = -1;
        if (id >= first && id <= last) position = id - first;
        if (mStreamListView.getChildCount() > 0 && position != -1
                && name != null && value != null) {//根据界面更新对应项
            TextView tValue = (TextView) mStreamListView.getChildAt(position).findViewById(R.id.dataStreamValue);
            tValue.setText(value.trim());//设置数据
            TextView tName = (TextView) mStreamListView.getChildAt(position).findViewById(R.id.dataStreamName);
            /*
             * 存在仅有数据而没有名称的数据流，不能每次读取时都修改显示界面，
             * 只有在该位置名称与界面显示的名称不相同时才调用修改
             */
            if(("".equals(tName.getText().toString()))
                    || !name.equals(tName.getText().toString())){
                tName.setText(name.trim());//设置名称
            }
        }
    }

    /***
     * 添加操作按钮
     *
     * @param name
     * @param id
     */
    public void addButton(String name, int id) {
        // An id inside the list renames that button; any other id appends at the end, so
        // addButton("Start", 10) on an empty list creates index 0.
        if (id < mActBtnList.size()) {
            setActBtnText(id, name);
        } else {
            mActBtnList.add(name);
            mActBtnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置指定操作按钮名称
     *
     * @param id
     * @param name
     */
    public void setActBtnText(int id, String name) {
        if (id >= 0 && id < mActBtnList.size()) {
            mActBtnList.set(id, name);
            // Only a visible button is edited in place; the list entry is already updated, and a
            // missing child or failed cast is printed and ignored.
            int firstIndex = mActBtnGridView.getFirstVisiblePosition();
            int lastIndex = mActBtnGridView.getLastVisiblePosition();
            if (id >= firstIndex && id <= lastIndex) {
                try {
                    Button btn = (Button) mActBtnGridView.getChildAt(id - firstIndex).findViewById(R.id.act_button1);
                    btn.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 设置标题文本
     *
     * @param name
     */
    public void setName(String name) {
        // This changes the left header label, not any row in the table.
        nameText.setText(name);
    }

    /***
     * 设置标题文本
     *
     * @param val
     */
    public void setValue(String val) {
        valueText.setText(val);
    }

    /**
     * 设置提示信息
     *
     * @param str
     */
    public void setInfo(String str) {
        infoText.setText(str);
    }

    @Override
    public List<String> getDataForReport() {
        // Each row becomes three entries in a row: id, name and value, so two rows give a list of
        // six strings.
        List<String> list = new ArrayList<>();
        for (DiagDataStreamItem data : mDataList) {
            list.add(data.getId() + "");
            list.add(data.getName());
            list.add(data.getValue());
        }
        return list;
    }
    
}

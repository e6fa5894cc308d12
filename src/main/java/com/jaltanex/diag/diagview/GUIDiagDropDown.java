/*
 * Shows a list of labelled dropdown boxes above a six-column grid of action buttons, each backed
 * by its own list. The dropdown boxes are addressed by their position in mDropDownList, and
 * buttons by their position in mActBtnList. Each change to a box's entries or selection creates a
 * new DiagDropDownItem with a new ArrayAdapter over the same list of strings. When the box is on
 * screen, a change of selection alone is shown by updating its Spinner directly.
 * setDiagClickListener passes the listener to both adapters.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DiagDropDownActBtnAdapter;
import com.jaltanex.diag.diagview.adapter.DiagDropDownAdapter;
import com.jaltanex.diag.diagview.model.DiagDropDownItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 下拉框视图
 *
 */
public class GUIDiagDropDown extends BaseView {

    /**
     * 下拉框组件id
     */
    protected final int VIEW_ID_1 = View.generateViewId();
    /**
     * 数据组
     */
    protected List<DiagDropDownItem> mDropDownList;
    /**
     * 下拉框列表
     */
    protected ListView mDropDownListView;
    /**
     * 下拉框列表适配器
     */
    protected DiagDropDownAdapter mDropDownAdapter;

    /**
     * 存放操作按钮的数据组
     */
    protected List<String> mActBtnList;
    /**
     * 操作按钮列表
     */
    protected GridView mActBtnGridView;
    /**
     * 操作按钮适配器
     */
    protected DiagDropDownActBtnAdapter mActBtnAdapter;
    protected Context mContext;

    public GUIDiagDropDown(Context context, String title) {
        super(context);
        mContext = context;
        setTitle(title);
        initActionBar(true, false, false, false, false, false);
        initBodyView(context);
    }

    /**
     * 初始化显示内容部分的view
     *
     * @param context
     */
    protected void initBodyView(Context context) {
        // The button grid is pinned to the bottom, and the dropdown list runs from the top down to
        // the top of the grid.
        mDropDownListView = new ListView(context);
        mActBtnGridView = new GridView(context);
        mDropDownList = new ArrayList<>();
        mActBtnList = new ArrayList<>();
        mDropDownAdapter = new DiagDropDownAdapter(context, mDropDownList);
        mActBtnAdapter = new DiagDropDownActBtnAdapter(context, mActBtnList);
        RelativeLayout relativeLayout = new RelativeLayout(context);

        /**
         * 添加按钮列表
         */
        mActBtnGridView.setAdapter(mActBtnAdapter);
        mActBtnGridView.setPadding(20, 10, 10, 10);
        // Six columns per row, matching the action grid on the data stream screen.
        mActBtnGridView.setNumColumns(6);
        mActBtnGridView.setVerticalSpacing(5);
        mActBtnGridView.setHorizontalSpacing(10);
        mActBtnGridView.setId(VIEW_ID_1);
        RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mActBtnGridView, relParams1);
        /**
         * 添加下拉框列表
         */
        mDropDownListView.setAdapter(mDropDownAdapter);
        mDropDownListView.setPadding(10, 10, 10, 20);
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relParams2.addRule(RelativeLayout.ABOVE, VIEW_ID_1);
        relativeLayout.addView(mDropDownListView, relParams2);
        /**
         * 将以上布局添加进父布局
         */
        addView(relativeLayout);
    }

    @Override
    public void setDiagClickListener(DiagOnClickListener diagOnClickListener) {
        super.setDiagClickListener(diagOnClickListener);
        // Both adapters keep their own listener field, so taps on dropdowns and on buttons reach
        // the listener set on the base view.
        mDropDownAdapter.mDropdownClickListener = diagOnClickListener;
        mActBtnAdapter.mActBtnListener = diagOnClickListener;
    }


    /**
     * 插入一个下拉选项
     *
     * @param title 下拉选项标题
     * @param list  下拉框数据  ，每一项使用"$"号分隔
     * @param width 下拉框宽度
     */
    public void insertDropDownItem(String title, String list, int width) {
        Log.d("test", "insertDropDownItem:" + title + " " + list);
        // A null title or list adds nothing and does not notify.
        if (title == null || list == null) return;
        List<String> listVal = new ArrayList<>();
        // The "$" is escaped because split takes a regex. Example: "A$B$C" gives A, B, C. Trailing
        // empty entries are dropped, so "$" alone gives an empty array, which is why the length is
        // checked.
        String[] arrayVal = list.split("\\$");
        if (arrayVal.length > 0) {
            listVal.addAll(Arrays.asList(arrayVal));
        }

        // A new box starts with entry 0 selected, and its adapter wraps listVal itself, so the
        // stored list and the shown data are the same object.
        DiagDropDownItem item = new DiagDropDownItem(title,
                new ArrayAdapter<>(mContext, R.layout.simple_list_item_tv, listVal),
                listVal, 0, width);

        // The box is appended, so its index for the other methods is the number of boxes before
        // it.
        mDropDownList.add(item);//不考虑下拉选项的序号
        mDropDownAdapter.notifyDataSetChanged();
    }

    

    /**
     * 删除指定标题的下拉选项
     *
     * @param title 下拉选项标题
     */
    public void removeDropDownItem(String title) {
        Log.d("test", "removeDropDownItem:" + title + " " + title);
        if (title == null || mDropDownList == null) return;
        // Only the first box with a matching title is removed; removing through the iterator
        // avoids a ConcurrentModificationException in the loop.
        for (Iterator<DiagDropDownItem> it = mDropDownList.iterator(); it.hasNext(); ) {
            DiagDropDownItem dropDownItem = it.next();
            if (title.equals(dropDownItem.getText())) {
                it.remove();
                break;
            }
        }
        if (mDropDownAdapter != null) mDropDownAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一项内容进指定编号的下拉列表
     *
     * @param index 下拉框编号
     * @param item
     */
    public void addString2DropDownItem(int index, String item) {
        if (item == null || index < 0 || index >= mDropDownList.size()) return;
        DiagDropDownItem dropDownItem = mDropDownList.get(index);
        List<String> selectData = dropDownItem.getList();
        // The shared list is changed in place, and then the item is rebuilt with the same
        // selection and width so the adapter picks up the change.
        selectData.add(item);
        DiagDropDownItem dropDownItem1 = new DiagDropDownItem(dropDownItem.getText(),
                new ArrayAdapter<String>(mContext, R.layout.simple_list_item_tv, selectData),
                selectData, dropDownItem.getSelect(), dropDownItem.getWidth());
        mDropDownList.set(index, dropDownItem1);
        mDropDownAdapter.notifyDataSetChanged();
    }

    /**
     * 向指定的下拉框中插入一项内容
     *
     * @param index 下拉框编号
     * @param item  内容
     * @param pos   插入位置
     */
    public void insertString2DropDownItem(int index, String item, int pos) {
        if (item == null || index < 0 || index >= mDropDownList.size()) return;
        DiagDropDownItem dropDownItem = mDropDownList.get(index);
        int selectCell = dropDownItem.getSelect();
        List<String> selectData = dropDownItem.getList();
        // pos may equal the size, which appends; a pos out of range leaves the entries unchanged,
        // but the item is still rebuilt.
        if (pos >= 0 && pos <= selectData.size()) {
            selectData.add(pos, item);
            // The selection moves with its entry. Example: selected 2 and an insert at 1 make the
            // selection 3, still the same string; an insert exactly at the selection shifts it
            // too.
            if (pos <= selectCell) selectCell++;
        }

        DiagDropDownItem dropDownItem1 = new DiagDropDownItem(dropDownItem.getText(),
                new ArrayAdapter<String>(mContext, R.layout.simple_list_item_tv, selectData),
                selectData, selectCell, dropDownItem.getWidth());
        mDropDownList.set(index, dropDownItem1);
        mDropDownAdapter.notifyDataSetChanged();
    }

    /**
     * 删除下拉框中的一项内容
     *
     * @param index 下拉框编号
     * @param pos   删除位置
     */
    public void removeStringFromDropDownItem(int index, int pos) {
        if (index < 0 || index >= mDropDownList.size()) return;
        DiagDropDownItem dropDownItem = mDropDownList.get(index);
        List<String> selectData = dropDownItem.getList();
        int selectCell = dropDownItem.getSelect();
        if (pos >= 0 && pos < selectData.size()) {
            selectData.remove(pos);
            // Example: selected 3 and removing 1 give 2. Removing the selected entry itself (pos
            // 3) also gives 2, the entry before it. With selection 0 it stays 0 and lands on the
            // new first entry.
            if (pos <= selectCell && selectCell > 0) selectCell--;
        }
        DiagDropDownItem dropDownItem1 = new DiagDropDownItem(dropDownItem.getText(),
                new ArrayAdapter<String>(mContext, R.layout.simple_list_item_tv, selectData),
                selectData, selectCell, dropDownItem.getWidth());
        mDropDownList.set(index, dropDownItem1);
        mDropDownAdapter.notifyDataSetChanged();
    }

    /**
     * 设置下拉项选择位置
     *
     * @param list_num 下拉框编号
     * @param pos      位置
     */
    public void setDropDownItemSelectCell(int list_num, int pos) {
        if (list_num < 0 || list_num >= mDropDownList.size()) return;
        DiagDropDownItem dropDownItem = mDropDownList.get(list_num);
        List<String> selectData = dropDownItem.getList();
        int selectCell = 0;
        // A pos out of range sets the selection to 0 instead of leaving the old one.
        if (pos >= 0 && pos < selectData.size()) selectCell = pos;
        DiagDropDownItem dropDownItem1 = new DiagDropDownItem(dropDownItem.getText(),
                new ArrayAdapter<String>(mContext, R.layout.simple_list_item_tv, selectData),
                selectData, selectCell, dropDownItem.getWidth());
        mDropDownList.set(list_num, dropDownItem1);
        // No notify is sent here; only a visible box's Spinner is moved, with the same child
        // offset as before, and any failure is ignored silently.
        int first = mDropDownListView.getFirstVisiblePosition();
        int last = mDropDownListView.getLastVisiblePosition();
        if (list_num >= first && list_num <= last) {
            try {
                Spinner spinner = (Spinner) mDropDownListView.getChildAt(list_num - first).findViewById(R.id.mSpinner1);
                spinner.setSelection(selectCell, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取指定下拉列表总项数
     *
     * @param index 下拉框编号
     * @return
     */
    public int getDropDownItemSelCount(int index) {
        if (index >= 0 && index < mDropDownList.size()) {
            DiagDropDownItem dropDownItem = mDropDownList.get(index);
            if (dropDownItem != null) {
                // This returns the number of entries in the box, not the selected index; a bad
                // index returns 0.
                return dropDownItem.getList().size();
            }
        }
        return 0;
    }

    /**
     * 获取下拉列表选中的序号
     *
     * @param index 下拉框编号
     * @return
     */
    public int getDropDownItemSelectCell(int index) {
        int curPosition = 0;
        if (index >= 0 && index < mDropDownList.size()) {
            DiagDropDownItem dropDownItem = mDropDownList.get(index);
            if (dropDownItem != null) {
                curPosition = dropDownItem.getSelect();
            }
        }
        return curPosition;
    }

    /**
     * 获取选中项的内容
     *
     * @param index 下拉框编号
     * @return
     */
    public String getDropDownItemText(int index) {
        if (index >= 0 && index < mDropDownList.size()) {
            try {
                DiagDropDownItem dropDownItem = mDropDownList.get(index);
                // A selection outside the list, such as in a box with no entries, throws here, is
                // caught, and returns "".
                return dropDownItem.getList().get(dropDownItem.getSelect());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 插入按钮
     *
     * @param index 按钮位置
     * @param title 按钮标题
     */
    public void insertActBtn(int index, String title) {
        // An index out of range, including a negative one, appends the title instead of placing it
        // at that index.
        if (index < mActBtnList.size() && index >= 0)
            mActBtnList.set(index, title);
        else
            mActBtnList.add(title);
        mActBtnAdapter.notifyDataSetChanged();
    }


    /**
     * 设置指定位置上操作按钮标题
     *
     * @param index 按钮位置
     * @param title 按钮标题
     */
    public void setActBtnText(int index, String title) {
        if (index >= 0 && index < mActBtnList.size()) {
            mActBtnList.set(index, title);
            int first = mActBtnGridView.getFirstVisiblePosition();
            int last = mActBtnGridView.getLastVisiblePosition();
            // Only a visible button is edited, at child index - first; the list entry is already
            // set in either case.
            if (index >= first && index <= last) {
                try {
                    Button btn = (Button) mActBtnGridView.getChildAt(index - first).findViewById(R.id.act_button1);
                    btn.setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

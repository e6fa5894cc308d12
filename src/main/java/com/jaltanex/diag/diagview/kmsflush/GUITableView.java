/*
 * Builds a table screen with an optional header strip, a scrolling list of rows and an optional
 * right-aligned button bar. Callers set the column weights first, then the header, then append
 * cells in row-major order through addItem and call tableItemChanged to redraw. Cell data live in
 * rowItemList, which the adapter reads directly; for each row it creates or reuses a row of
 * MyItemView cells and switches each cell between an input box, clickable text or plain text
 * according to the cell's type. Cell and button clicks are forwarded to diagOnClickListener, and
 * typing in an input cell writes the new text back into that cell's data.
 */
package com.jaltanex.diag.diagview.kmsflush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于构建可编辑、可选的表格
 */
public class GUITableView extends BaseView {
    /**
     * Hidden until setTableTitle is called; the list is laid out below it through VIEW_ID_1.
     */
    private LinearLayout titleContainer;//表格标题容器
    private LinearLayout btnContainer;//按钮容器

    /**
     * The outer list holds rows and each inner list holds that row's cells in column order; the
     * adapter holds the same list, so edits show up once tableItemChanged is called.
     */
    private List<List<TableItem>> rowItemList;//行列表
    private ListView tableView;//表格

    private ListViewAdapter adapter;
    /**
     * Read by column index in setTableTitle and getView, so it must be set before either runs and
     * must have an entry for every column.
     */
    private int[] percents;//每列的权重
    /**
     * Cell margin and container padding; the light gray backgrounds show through these gaps as
     * grid lines.
     */
    private int dividH = 1;//行列分隔的水平宽度

    /**
     * Generated ids let the RelativeLayout rules in the constructor place the list between the
     * header and the button bar.
     */
    private final int VIEW_ID_1 = View.generateViewId();
    private final int VIEW_ID_2 = View.generateViewId();

    private LinearLayout.LayoutParams btnParams;

    /**
     * Data for one cell, kept in rowItemList and bound to a MyItemView each time its row is drawn.
     */
    private class TableItem {
        public int row;//所在行
        public int column;//所在列
        public int type;//单元类型:1 = 输入框，2 = 可点击文本，3 = 不可点击文本，4 = 可点击文本(绿色背景)，5 = 带点击图标的文本
        public String text;
    }

    /**
     * The header and the button bar start out GONE and are shown only when setTableTitle or
     * addButton is first called.
     */
    public GUITableView(Context context, String title) {
        super(context);
        setTitle(title);
        initActionBar(true,false,false,false,false,false);

        RelativeLayout rlBg = new RelativeLayout(context);
        rlBg.setPadding(10, 10, 10, 10);

        titleContainer = new LinearLayout(context);//标题栏
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setBackgroundColor(Color.LTGRAY);
        titleContainer.setPadding(dividH * 2, dividH * 2, dividH * 2, 0);
        titleContainer.setVisibility(View.GONE);
        titleContainer.setId(VIEW_ID_1);
        // The header height is 45 px, the same as the row height set in the adapter, so header and
        // rows line up.
        RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 45);
        rlParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlBg.addView(titleContainer, rlParams1);

        btnContainer = new LinearLayout(context);
        btnContainer.setVisibility(View.GONE);
        btnContainer.setId(VIEW_ID_2);
        btnContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
        rlParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams2.setMargins(0, 10, 0, 0);
        rlBg.addView(btnContainer, rlParams2);

        rowItemList = new ArrayList<>();
        tableView = new ListView(context);
        tableView.setBackgroundColor(Color.LTGRAY);
        tableView.setPadding(dividH * 2, dividH * 2, dividH * 2, dividH * 2);
        adapter = new ListViewAdapter(context, rowItemList);
        tableView.setAdapter(adapter);
        RelativeLayout.LayoutParams rlParams3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The list fills the space between the header and the button bar.
        rlParams3.addRule(RelativeLayout.BELOW, VIEW_ID_1);
        rlParams3.addRule(RelativeLayout.ABOVE, VIEW_ID_2);
        rlBg.addView(tableView, rlParams3);

        addView(rlBg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        btnParams = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(10,0,0,0);
    }

    /**
     * The array is stored by reference, not copied, and it controls the width of both header cells
     * and row cells.
     */
    public void setColumnsWeights(int[] percents)
    {
        this.percents = percents;
    }

    /**
     * 设置表格栏（列）
     *
     * @param itemTitles 各列表头
     */
    public void setTableTitle(String[] itemTitles) {
        // Header cells are appended to any that already exist, so each call adds another full set
        // of columns.
        titleContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearParams;
        for (int i = 0; i < itemTitles.length; i++) {
            // Zero width plus a weight makes each header cell's width follow its column weight,
            // the same way row cells do, so the columns line up.
            linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percents[i]);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.CYAN);//背景蓝
            tv.setText(itemTitles[i]);
            // No bottom margin, so the header sits directly on top of the list's padding.
            linearParams.setMargins(dividH, dividH, dividH, 0);
            titleContainer.addView(tv, linearParams);
        }
    }

    /**
     * 在表格末行插入子项
     *
     * @param row    要插入的行，添加的行标必须是表格最后一行或者表格后一行
     * @param column 要插入的列，添加的列标必须是本行最后一列的后一列
     * @param type   该单元格式
     * @param text   要显示的内容
     * @return 表格中的位置，插入失败返回 -1
     */
    public int addItem(int row, int column, int type, String text) {
        int tableIndex = -1;
        // Only the last existing row or the next new row is accepted; an earlier row has rowList
        // left null and returns -1.
        if (row <= rowItemList.size()) {
            List<TableItem> rowList = null;
            // The new row is added before the column is checked, so if column is not 0 here, the
            // call returns -1 and leaves an empty row in place.
            if (row == rowItemList.size()) {//新增一行
                rowList = new ArrayList<>();
                rowItemList.add(rowList);
            } else if (row == rowItemList.size() - 1) {//已添的行
                rowList = rowItemList.get(row);
            }
            if (rowList == null) {
                return tableIndex;
            }
            // Cells must be added left to right: column has to equal the row's current cell count,
            // otherwise nothing is added and -1 is returned.
            if (column == rowList.size())//新增下一列
            {
                TableItem tableItem = new TableItem();
                tableItem.row = row;
                tableItem.column = column;
                tableItem.type = type;
                tableItem.text = text;
                rowList.add(tableItem);
                // Cells are numbered in the order they were added: row 0, column 0 gives 0, and each
                // row continues after the last cell of the rows above it.
                tableIndex = column;
                // Example: with earlier rows of 3 and 2 cells, adding row 2, column 1 gives 1 + 3
                // + 2 = 6. Adding a cell does not refresh the list; call tableItemChanged
                // afterwards.
                for (int r = 0; r < row; r++) {
                    tableIndex += rowItemList.get(r).size();
                }
            }
        }
        return tableIndex;
    }

    /**
     * 设置显示文本
     *
     * @param row    行标
     * @param column 列标
     * @param text   文本
     */
    public boolean setItemText(int row, int column, String text) {
        // Returns false for an out-of-range row or column; only the data changes until
        // tableItemChanged redraws the list.
        if (row >= 0 && row < rowItemList.size()) {
            List<TableItem> rowList = rowItemList.get(row);
            if (column >= 0 && column < rowList.size()) {
                TableItem item = rowList.get(column);
                item.text = text;
                return true;
            }
        }
        return false;
    }

    /**
     * 设置单元格式
     *
     * @param row    行标
     * @param column 列标
     * @param type   类型
     */
    public boolean setItemType(int row, int column, int type) {
        // The new type takes effect when the row is next bound in getView, which MyItemView.init
        // uses to pick the visible view.
        if (row >= 0 && row < rowItemList.size()) {
            List<TableItem> rowList = rowItemList.get(row);
            if (column >= 0 && column < rowList.size()) {
                TableItem item = rowList.get(column);
                item.type = type;
                return true;
            }
        }
        return false;
    }

    /**
     * 表格内容已变更，刷新表格
     */
    public void tableItemChanged() {
        // Makes the ListView call getView again for the rows on screen, which rebinds each cell's
        // type and text.
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加功能按钮
     *
     * @return 是否添加成功
     */
    public boolean addButton(final int index, String text) {
        boolean result = false;
        // Buttons must be added in order 0, 1, 2 and so on; any other index is ignored and false
        // is returned.
        if (index == btnContainer.getChildCount()) {
            if (btnContainer.getVisibility() == View.GONE) {
                btnContainer.setVisibility(View.VISIBLE);
            }
            // The container is passed so the layout parameters from the XML are resolved, but it
            // is not attached here; addView below attaches it.
            Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.button_diag, btnContainer, false);
            button.setText(text);
            button.setSingleLine();
            button.setEllipsize(TextUtils.TruncateAt.END);
            // The index is captured in the listener, so each button reports its own position to
            // diagOnClickListener.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doTableviewButtonClicked(index);
                    }
                }
            });
            btnContainer.addView(button);
            result = true;
        }
        return result;
    }

    /**
     * 获取单元格中显示的文本
     *
     * @param row    行标
     * @param column 列标
     * @return 文本
     */
    public String getItemText(int row, int column) {
        // Unlike setItemText there is no range check, so a bad index throws from List.get. The
        // text reflects what the user typed, because the watcher writes edits back into the item.
        List<TableItem> rowList = rowItemList.get(row);
        TableItem item = rowList.get(column);
        return item.text;
    }

    /**
     * 获取单元格类型
     *
     * @param row    行标
     * @param column 列标
     */
    public int getItemType(int row, int column) {
        // No range check, so a bad index throws from List.get.
        List<TableItem> rowList = rowItemList.get(row);
        TableItem item = rowList.get(column);
        return item.type;
    }

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    public void setCurrPos(int position) {
        // The position is a row index; values outside the current row count are ignored.
        if(position >= 0 && position < rowItemList.size())
        tableView.setSelection(position);
    }

    /**
     * Supplies one list entry per table row, and each entry is drawn as a horizontal LinearLayout
     * of MyItemView cells.
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context context;
        private List<List<TableItem>> rowList;
        private int rowWeightSum;
        private AbsListView.LayoutParams lParams;
        public ListViewAdapter(Context context, List<List<TableItem>> itemList) {

            this.context = context;
            this.rowList = itemList;
            // With a weight sum of 100, each column weight is a percentage of the row width; if
            // the weights add up to 60, the remaining 40 percent stays empty.
            rowWeightSum = 100;
            // Each row is 45 px high, matching the header strip.
            lParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 45);
        }

        @Override
        public int getCount() {
            return rowList.size();
        }

        @Override
        public Object getItem(int position) {
            return rowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            List<TableItem> itemList = rowList.get(position);
            LinearLayout rowView;
            LinearLayout.LayoutParams linearParams;
            // A new row view gets one cell for each column in this row, sized by that column's
            // weight.
            if (convertView == null) {
                rowView = new LinearLayout(context);
                rowView.setLayoutParams(lParams);
                rowView.setWeightSum(rowWeightSum);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                rowView.setGravity(Gravity.CENTER_VERTICAL);
                for (int i = 0; i < itemList.size(); i++) {
                    linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percents[i]);
                    linearParams.setMargins(dividH, dividH, dividH, dividH);
                    rowView.addView(new MyItemView(context), linearParams);
                }
            } else {
                //convertView must be a LinearLayout
                rowView = (LinearLayout) convertView;
            }

            for (int i = 0; i < itemList.size(); i++) {
                final TableItem item = itemList.get(i);

                MyItemView itemView;
                // Existing cells are reused in column order, and the new data is applied to them
                // by init below.
                if (i < rowView.getChildCount()) {
                    //convertView has all itemViews
                    itemView = (MyItemView) rowView.getChildAt(i);
                } else {
                    //convertView not full or is empty, itemViews need to add
                    itemView = new MyItemView(context);
                    linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percents[i]);
                    linearParams.setMargins(dividH, dividH, dividH, dividH);
                    rowView.addView(itemView, linearParams);
                }
                //set itemView init data
                itemView.init(item.type, item.text, new MyListener() {
                    @Override
                    public void onClick(View v) {
                        if (diagOnClickListener != null) {
                            diagOnClickListener.doTableviewItemClciked(item.row, item.column);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.text = s.toString();
                    }
                });
            }
            return rowView;
        }
    }

    /**
     * Stacks a plain text view, an input box and an icon text view in one frame; init shows only
     * the one that matches the cell type, and currView records which one is showing.
     */
    private class MyItemView extends FrameLayout {
        private TextView textView;
        private TextView editText;
        private TextView clickView;
        private TextView currView;//当前显示的View

        public MyItemView(Context context) {
            super(context);
            textView = new TextView(context);
            editText = new EditText(context);
            clickView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
            editText.setTextColor(Color.BLACK);
            editText.setGravity(Gravity.CENTER);
            editText.setBackgroundColor(Color.WHITE);

            // setCompoundDrawables needs explicit bounds; passing the drawable as the third
            // argument puts the icon on the right side of the input box.
            Drawable drawableLeft = getResources().getDrawable(R.drawable.top_record);
            if (drawableLeft != null) {
                // Converts 25 sp to pixels for this display, so the icon scales with the user's
                // text size setting.
                drawableLeft.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics()),
                                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics()));
                editText.setCompoundDrawables(null,null,drawableLeft,null);
            }

            editText.setEnabled(true);
            clickView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
            clickView.setGravity(Gravity.CENTER);
            clickView.setTextColor(Color.BLACK);
            clickView.setPadding(0,0,10,0);

            Drawable drawableClick = getResources().getDrawable(R.drawable.top_click);
            if (drawableClick != null) {
                drawableClick.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics()));
                clickView.setCompoundDrawables(null,null,drawableClick,null);
            }

            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(clickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Until init runs, the plain text view is treated as the one on screen.
            currView = textView;
        }

        /**
         * init this instance of View
         * @param type
         * @param text
         * @param listener
         */
        public void init(int type, String text, MyListener listener) {
            // A type outside 1 to 5 matches no case, so the views keep whatever state they had
            // from an earlier bind.
            switch (type) {
                case 1:
                    textView.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    clickView.setVisibility(View.GONE);
                    // The tag holds the watcher attached during the previous bind; removing it
                    // stops a recycled input box from writing into the previous row's item.
                    MyListener myListener = (MyListener) editText.getTag();
                    if (myListener != null) {
                        editText.removeTextChangedListener(myListener);
                    }
                    // The text is set before the new watcher is attached, so filling in the box
                    // does not count as an edit and is not written back.
                    editText.setText(text);
                    editText.addTextChangedListener(listener);
                    editText.setTag(listener);
                    currView = editText;
                    break;
                case 2:
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    currView = textView;
                    // Shows light gray while pressed and white otherwise.
                    currView.setBackground(new MySelector(0xffeeeeee, Color.WHITE));
                    currView.setOnClickListener(listener);
                    currView.setEnabled(true);
                    clickView.setVisibility(View.GONE);
                    break;
                case 3:
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    currView = textView;
                    // A disabled plain cell with a fixed gray background and no click handler.
                    currView.setBackgroundColor(0xffeeeeee);
                    currView.setOnClickListener(null);
                    currView.setEnabled(false);
                    clickView.setVisibility(View.GONE);
                    break;
                case 4:
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    currView = textView;
                    currView.setBackground(new MySelector(0xffeeeeee, Color.GREEN));
                    currView.setOnClickListener(listener);
                    currView.setEnabled(true);
                    clickView.setVisibility(View.GONE);
                    break;
                case 5:
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    // Type 5 uses the third view, which carries the click icon on its right side.
                    clickView.setText(text);
                    currView = clickView;
                    currView.setBackground(new MySelector(0xffeeeeee, Color.WHITE));
                    currView.setOnClickListener(listener);
                    currView.setEnabled(true);
                    clickView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * 获取显示的文本
         * @return
         */
        public String getText() {
            // Concatenating with an empty string turns the view's CharSequence into a String.
            return "" + currView.getText();
        }
    }

    /**
     * A pressed-state background: the first color while pressed and the second at all other times.
     */
    private class MySelector extends StateListDrawable {
        public MySelector(int startColor, int endColor) {
            addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(startColor));
            addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(endColor));

        }
    }

    /**
     * A listener that does nothing by default and can act as both a click listener and a text
     * watcher, so one object can be passed to init and subclasses override only the callbacks they
     * need.
     */
    private class MyListener implements View.OnClickListener, TextWatcher {
        @Override
        public void onClick(View v) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}

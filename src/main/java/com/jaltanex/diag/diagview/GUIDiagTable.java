/*
 * A table of text cells that the user can edit one at a time or in groups. insertTable builds the
 * header text, the table and the action-button grid through init, then fills rows of TextViews
 * tagged with their row and column. setCellText and getCellText reach cells through mTableRows.
 * Tapping an editable cell opens an edit dialog for that cell. A long press enters selection mode:
 * taps then toggle cells, the area button selects a rectangle between two corner cells, and the
 * edit and operation buttons write one value or apply an Operation to every selected cell.
 * selectedItemList, selectMode and areaSelectStep hold this state and decide which base-view
 * buttons are shown. insertTable must run before setActBtnText and the cell accessors.
 */
package com.jaltanex.diag.diagview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.common.Util;
import com.jaltanex.diag.diagview.adapter.DiagTableActBtnAdapter;
import com.jaltanex.diag.diagview.adapter.DiagTableAdapter;
import com.jaltanex.diag.diagview.operation.Operation;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagTable extends BaseView {
    private DiagTableAdapter mAdapter;
    private GridView mGridView;
    private GridView mActBtnGridView;
    private TextView mTextView;
    private TableLayout mTableLayout;
    private List<String> mList;
    private Context mContext;
    /**
     * Unique ids let the RelativeLayout rules in init refer to views: VIEW_ID_3 is the area
     * notice, VIEW_ID_1 the header scroll and VIEW_ID_2 the action-button grid.
     */
    private final int VIEW_ID_1 = generateViewId();
    private final int VIEW_ID_2 = generateViewId();
    private final int VIEW_ID_3 = generateViewId();

    private TextView areaSelectNotifyText;
    private List<TextView> selectedItemList = new ArrayList<>();
    private boolean selectMode = false;
    /**
     * START waits for the first corner cell and END for the second. IDLE means no area selection
     * is under way.
     */
    private static final int AREA_SELECT_STEP_IDLE = 0;
    private static final int AREA_SELECT_STEP_START = 1;
    private static final int AREA_SELECT_STEP_END = 2;
    private int areaSelectStep = AREA_SELECT_STEP_IDLE;
    private View areaStartPoint = null;
    private View areaEndPoint = null;

    private TextView editTarget;
    private EditText editInput;
    private int operationType = 0;

    /**
     * One TableRow per table row in creation order, so list index i matches the row_index tag i
     * that collectSelectArea and the cell accessors rely on.
     */
    private ArrayList<TableRow> mTableRows;

    private List<String> actBtnList;
    private DiagTableActBtnAdapter actBtnAdapter;

    /**
     * Only the action-button list and adapter are made here, so insertActBtn can fill buttons
     * before insertTable creates the grid that shows them.
     */
    public GUIDiagTable(Context context, String title) {
        super(context);
        mContext = context;
        setTitle(title);
        initActionBar(true,false,false,false,false,false);
        mTableRows = new ArrayList<>();

        actBtnList = new ArrayList<>();
        actBtnAdapter = new DiagTableActBtnAdapter(mContext, actBtnList);
    }

    private void init(int viewType) {
        // For viewType 1 every cell is tagged non-clickable, so area selection could never act and
        // its button is hidden.
        setAreaBtnShow(viewType != 1);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());

        areaSelectNotifyText = new TextView(mContext);
        areaSelectNotifyText.setTextColor(Color.RED);
        areaSelectNotifyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        areaSelectNotifyText.setPadding(20,10,20,10);
        areaSelectNotifyText.setId(VIEW_ID_3);
        areaSelectNotifyText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams areaLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        areaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(areaSelectNotifyText,areaLayout);

        mTextView = new TextView(mContext);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        mTextView.setPadding(20,10,20,10);

        setOrientation(LinearLayout.VERTICAL);

        // The header text scrolls inside a view capped at 100 px high, so a long title cannot push
        // the table off screen.
        AutoFitScrollView scrollView = new AutoFitScrollView(mContext);
        scrollView.addView(mTextView);
        scrollView.setId(VIEW_ID_1);
        RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLayout.addRule(RelativeLayout.BELOW,VIEW_ID_3);
        relativeLayout.addView(scrollView, scrollLayout);

        mActBtnGridView = new GridView(mContext);
        mActBtnGridView.setAdapter(actBtnAdapter);
        mActBtnGridView.setPadding(20,10,10,10);
        mActBtnGridView.setNumColumns(6);
        mActBtnGridView.setVerticalSpacing(5);
        mActBtnGridView.setHorizontalSpacing(10);
        mActBtnGridView.setId(VIEW_ID_2);
        RelativeLayout.LayoutParams actBtnLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        actBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mActBtnGridView,actBtnLayout);

        mTableLayout = new TableLayout(mContext);
        mTableLayout.setPadding(1,1,1,1);
        ScrollView vScrollView = new ScrollView(mContext);
        vScrollView.addView(mTableLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The table takes the space between the header scroll (below VIEW_ID_1) and the action
        // grid (above VIEW_ID_2).
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addRule(RelativeLayout.ABOVE,VIEW_ID_2);
        contentLayout.addRule(RelativeLayout.BELOW,VIEW_ID_1);
        contentLayout.setMargins(10,1,10,1);
        // viewType 5 shares the row width among columns by weight, so it scrolls only vertically;
        // other types also scroll horizontally for wide tables.
        if(viewType != 5) {
            HorizontalScrollView hscrollView = new HorizontalScrollView(mContext);
            hscrollView.addView(vScrollView);
            relativeLayout.addView(hscrollView, contentLayout);
        }else {
            relativeLayout.addView(vScrollView, contentLayout);
        }
        addView(relativeLayout);
    }

    @Override
    public void setDiagClickListener(DiagOnClickListener diagClickListener) {
        super.setDiagClickListener(diagClickListener);
        // The action-button adapter reports to the same listener as the base view's buttons.
        actBtnAdapter.listener = diagClickListener;
    }

    /**
     * A null view only enters selection mode without selecting a cell; onAreaClick relies on this.
     * The isSelected check keeps the list free of duplicates.
     */
    private void add2SelectedList(TextView textView) {
        if(textView != null && !textView.isSelected()) {
            textView.setSelected(true);
            selectedItemList.add(textView);
        }
        if(!selectMode) {
            selectMode = true;
            setExitBtnShow(true);
        }
        updateOptBtn();
    }

    /**
     * A null view selects nothing but still leaves selection mode when no cell is selected.
     * Deselecting the last cell also ends the mode.
     */
    private void removeFromSelectedList(TextView textView) {
        if(textView != null && textView.isSelected()) {
            textView.setSelected(false);
            selectedItemList.remove(textView);
        }
        if(selectedItemList.isEmpty() && selectMode) {
            selectMode = false;
            setExitBtnShow(false);
        }
        updateOptBtn();
    }

    private void updateOptBtn() {
        // Edit and operation need at least one selected cell, because onEditClick and
        // onOperationClick read element 0.
        boolean optBtnShow = !selectedItemList.isEmpty() && selectMode;
        setEditBtnShow(optBtnShow);
        setOperationBtnShow(optBtnShow);
    }

    private void exitSelectionMode() {
        // Area mode is reset first so that any highlighted corner cells are cleared before the
        // selection list is emptied.
        exitAreaSelectMode();

        for(TextView textView : selectedItemList) {
            textView.setSelected(false);
        }
        selectMode = false;
        selectedItemList.clear();
        setExitBtnShow(false);
        updateOptBtn();
    }

    private void exitAreaSelectMode() {
        areaSelectStep = AREA_SELECT_STEP_IDLE;
        updateAreaSelectionView();
    }

    public void insertTable(int rowNum, int columnNum, int viewType,String mHeadTitle) {

        init(viewType);
        mTextView.setText(mHeadTitle);
        for(int i= 0; i<rowNum; i++){
            TableRow mTableRow = new TableRow(mContext);
            for(int j=0; j<columnNum; j++) {
                TextView textView = new TextView(mContext);
                // These tags give each cell its table position, which collectSelectArea reads back
                // to compute the rectangle.
                textView.setTag(R.id.row_index, i);
                textView.setTag(R.id.column_index, j);
                textView.setText("");
                textView.setBackgroundResource(R.drawable.selectable_text_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
                textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selectable_text_color));
                textView.setPadding(10,10,10,10);
                if(viewType != 5) {
                    textView.setMaxWidth(300);
                    textView.setMinWidth(20);
                }
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Any clickable tag, even the value false, marks a cell as read-only. A
                        // long press only starts selection mode and does nothing once it is
                        // active. It returns true to consume the event.
                        if(v.getTag(R.id.clickable) == null && !selectMode) {
                            add2SelectedList((TextView)v);
                        }
                        return true;
                    }
                });
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag(R.id.clickable) == null) {
                            // In selection mode handleSelection consumes the tap; otherwise the
                            // tapped cell becomes the single edit target.
                            if(!handleSelection(v)) {
                                editTarget = (TextView)v;
                                showEditDialog(editTarget.getText());
                            }
                        }
                    }
                });

                // viewType 1 grays the first row and first column and makes every cell read-only.
                // viewType 2 does this for the header row, 3 for the first column, and 4 and 5 for
                // all cells. The gray color replaces the selectable background.
                if(viewType == 1) {
                    if(i == 0 || j == 0) {
                        textView.setBackgroundColor(Color.LTGRAY);
                    }
                    textView.setTag(R.id.clickable, false);
                }else if(viewType == 2 && i == 0 ) {
                    textView.setBackgroundColor(Color.LTGRAY);
                    textView.setTag(R.id.clickable, false);
                }else if(viewType == 3 && j == 0 ) {
                    textView.setBackgroundColor(Color.LTGRAY);
                    textView.setTag(R.id.clickable, false);
                }else if(viewType == 4 || viewType == 5) {
                    textView.setBackgroundColor(Color.LTGRAY);
                    textView.setTag(R.id.clickable, false);
                }
                // The weight of 1 has no effect while the width is WRAP_CONTENT; viewType 5 sets
                // the width to 0 so the weights split the row evenly.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
                layoutParams.setMargins(1,1,1,1);
                if(viewType == 5) {
                    layoutParams.weight = 1;
                    layoutParams.width = 0;
                }
                mTableRow.addView(textView,layoutParams);
            }
            mTableRows.add(mTableRow);
            mTableLayout.addView(mTableRow);
        }
    }

    /**
     * Returns true when the tap was used for selection and false when the caller should open the
     * edit dialog.
     */
    private boolean handleSelection(View v) {
        if(selectMode) {
            // The first tap marks the start corner and the second marks the end corner and selects
            // the rectangle. Returning to IDLE then clears both corner highlights.
            if(areaSelectStep == AREA_SELECT_STEP_START) {
                areaStartPoint = v;
                areaStartPoint.setActivated(true);
                areaSelectStep = AREA_SELECT_STEP_END;
                updateAreaSelectionView();
            }else if(areaSelectStep == AREA_SELECT_STEP_END){
                areaEndPoint = v;
                areaEndPoint.setActivated(true);
                collectSelectArea();
                areaSelectStep = AREA_SELECT_STEP_IDLE;
                updateAreaSelectionView();
            }else {
                if(v.isSelected()) {
                    removeFromSelectedList((TextView) v);
                } else {
                    add2SelectedList((TextView) v);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Corners may be given in any order: start (3,1) and end (1,2) give rows 1 to 3 and columns 1
     * to 2, so six cells. Cells already selected are skipped by add2SelectedList.
     */
    private void collectSelectArea() {
        if(areaStartPoint == null || areaEndPoint == null) {
            return;
        }

        int startPointRowIndex = (int)areaStartPoint.getTag(R.id.row_index);
        int endPointRowIndex = (int)areaEndPoint.getTag(R.id.row_index);
        int startPointColumnIndex = (int)areaStartPoint.getTag(R.id.column_index);
        int endPointColumnIndex = (int)areaEndPoint.getTag(R.id.column_index);

        int rowStartIndex= Math.min(startPointRowIndex,endPointRowIndex);
        int endindex = Math.max(startPointRowIndex,endPointRowIndex);
        int endcolumn = Math.max(startPointColumnIndex, endPointColumnIndex);
        int startcolumn = Math.min(startPointColumnIndex, endPointColumnIndex);

        for(int i=rowStartIndex;i<=endindex;i++){
            for(int j=startcolumn;j<=endcolumn;j++){
               TableRow tableRow = mTableRows.get(i);
               TextView textView = (TextView) tableRow.getChildAt(j);
               add2SelectedList(textView);
            }
        }
    }


    /**
     * The row and column must lie within the sizes given to insertTable; a row outside that range
     * throws from mTableRows.get.
     */
    public void setCellText(int row, int col, String text) {
        TableRow tableRow = mTableRows.get(row);
        TextView textView = (TextView) tableRow.getChildAt(col);
        textView.setText(text);
    }

    public String getCellText(int row,int col) {
        TableRow tableRow = mTableRows.get(row);
        TextView textView = (TextView) tableRow.getChildAt(col);
        // The returned text is trimmed, so surrounding whitespace is lost.
        return textView.getText().toString().trim();
    }

    /**
     * An index inside the list replaces that entry, and any other index, including a negative one,
     * appends. For example, with two buttons, index 5 adds a third at position 2. Null text is
     * ignored.
     */
    public void insertActBtn(int index, String actBtn){
        if(actBtn != null){
            if( index < actBtnList.size() && index >= 0){
                actBtnList.set(index,actBtn);
            }else {
                actBtnList.add(actBtn);
            }
            actBtnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes the list entry and, when the button is on screen, its view directly without a full
     * adapter refresh. Child views are counted from the first visible position: with first visible
     * 6 and index 8, the button is child 2. An index out of range is ignored.
     */
    public void setActBtnText(int index, String actBtn) {
        if( index >= 0 && index < actBtnList.size()){
            actBtnList.set(index,actBtn);
            int firstVisiblePosition = mActBtnGridView.getFirstVisiblePosition();
            int lastVisiblePosition = mActBtnGridView.getLastVisiblePosition();
            if(index >= firstVisiblePosition && index <= lastVisiblePosition) {
                try {
                    Button actBtnView = (Button) mActBtnGridView.getChildAt(index - firstVisiblePosition).findViewById(R.id.act_button1);
                    actBtnView.setText(actBtn);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onExitClick() {
        exitSelectionMode();
    }

    @Override
    protected void onAreaClick() {
        // Starting an area selection also enters selection mode through add2SelectedList(null).
        // Cancelling leaves selection mode only if no cell is selected.
        if(areaSelectStep == AREA_SELECT_STEP_IDLE) {
            areaSelectStep = AREA_SELECT_STEP_START;
            add2SelectedList(null);
        }else {
            areaSelectStep = AREA_SELECT_STEP_IDLE;
            removeFromSelectedList(null);
        }
        updateAreaSelectionView();
    }

    /**
     * IDLE hides the notice and clears both corner highlights and references; the other steps show
     * the instruction for the current corner.
     */
    private void updateAreaSelectionView() {
        if(areaSelectStep == AREA_SELECT_STEP_IDLE) {
            areaSelectNotifyText.setVisibility(View.GONE);
            areaButton.setSelected(false);
            if(areaStartPoint != null) {
                areaStartPoint.setActivated(false);
                areaStartPoint = null;
            }
            if(areaEndPoint != null) {
                areaEndPoint.setActivated(false);
                areaEndPoint = null;
            }
        }else {
            areaButton.setSelected(true);
            areaSelectNotifyText.setVisibility(View.VISIBLE);
            if(areaSelectStep == AREA_SELECT_STEP_START) {
                areaSelectNotifyText.setText(R.string.table_item_area_selection_step_1);
            }else {
                areaSelectNotifyText.setText(R.string.table_item_area_selection_step_2);
            }
        }
    }

    @Override
    protected void onEditClick() {
        // The dialog is prefilled with the first selected cell's text. The operation dialog does
        // not use this text.
        editMultiple(false, selectedItemList.get(0).getText());
    }

    @Override
    protected void onOperationClick() {
        editMultiple(true, selectedItemList.get(0).getText());
    }

    private void editMultiple(boolean isOpt, CharSequence targetText) {
        if(selectMode && !selectedItemList.isEmpty()) {
            showEditDialog(isOpt, targetText);
        }
    }

    private void showEditDialog(CharSequence targetValue) {
        showEditDialog(false, targetValue);
    }

    private void showEditDialog(boolean isOpt, CharSequence targetValue) {
        // Reset so that a dialog without the operation selector passes 0 to Operation.create.
        operationType = 0;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.diag_table_edit_dialog, null);
        editInput = (EditText)layout.findViewById(R.id.value_input);
        final View operationLayout = layout.findViewById(R.id.operation_select_layout);
        if(isOpt) {
            // The listener is attached before addition is checked, so the default check sets
            // operationType to 1 through the same callback.
            editInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            operationLayout.setVisibility(View.VISIBLE);
            RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.operation_selector);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if(R.id.operation_addition == checkedId) {
                        operationType = 1;
                    }else if(R.id.operation_subtraction == checkedId) {
                        operationType = 2;
                    }else if(R.id.operation_multiplication == checkedId) {
                        operationType = 3;
                    }else if(R.id.operation_division == checkedId) {
                        operationType = 4;
                    }
                }
            });
            ((RadioButton) layout.findViewById(R.id.operation_addition)).setChecked(true);
        }else {
            editInput.setText(targetValue);
            Util.defaultTextCursorEnd(editInput);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.input_content));
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read from the editInput field, which always refers to the input of the most
                // recently built dialog.
                String content = editInput.getText().toString().trim();
                editInput = null;

                setTargetValue(content);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setTargetValue(String value) {
        // In selection mode the value applies to every selected cell; otherwise only to the cell
        // whose tap opened the dialog.
        if(selectMode) {
            Operation operation = Operation.create(operationType);
            targetOperation(operation,value);
        }else {
            editTarget.setText(value);
        }
    }

    private void targetOperation(Operation operation, String operand) {
        // A null operation writes the text into every selected cell.
        if(operation == null) {
            for(TextView textView : selectedItemList) {
                textView.setText(operand);
            }
        }else {
            float operand_value;
            try {
                // An operand that is not a number stops the whole operation, and no cell changes.
                operand_value = Float.parseFloat(operand);
            }catch (Exception e) {
                return;
            }

            for(TextView textView : selectedItemList) {
                try {
                    // Each cell is parsed alone, so a cell with non-numeric text is skipped while
                    // the others update. Results use String.valueOf(float), so a whole number
                    // shows as, for example, 3.0.
                    float data = Float.parseFloat(textView.getText().toString().trim());
                    textView.setText(String.valueOf(operation.calc(data, operand_value)));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A ScrollView whose height is its child's measured height, up to MAX_HEIGHT pixels.
     */
    class AutoFitScrollView extends ScrollView {
        private static final int MAX_HEIGHT = 100;

        public AutoFitScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View view = getChildAt(0);
            // The child is measured with the parent's specs, then the view takes the child's width
            // and min(child height, 100) as its height. A 40 px title keeps 40 px and a 300 px
            // title gets 100 px and scrolls.
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(view.getMeasuredHeight(), MAX_HEIGHT), MeasureSpec.EXACTLY);
            setMeasuredDimension(view.getMeasuredWidth(), MeasureSpec.getSize(newHeightMeasureSpec));
        }
    }
}

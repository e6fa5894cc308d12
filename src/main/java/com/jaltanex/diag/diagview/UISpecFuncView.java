/*
 * Builds a diagnostic screen at run time from a series of insert calls. Each specFuncInsert*
 * method creates buttons, drop-downs, edit fields, text lines, radio buttons or check boxes and
 * appends them to the vertical container of the inflated layout. It also records each widget in a
 * list for its kind, and the position in that list is the item id that later get and set calls
 * use. Single-item inserts append only when the id equals the current list size, so ids must
 * arrive in order from 0; group inserts take the next free ids. User actions are reported through
 * diagOnClickListener.doSpecFuncBtnClick as a kind code plus an item id. The layout stays hidden
 * until specFuncShow is called.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.widget.CustomDrop;
import com.jaltanex.diag.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseView, whose initActionBar, setTitle and diagOnClickListener are used throughout;
 * every callback checks diagOnClickListener for null first, so events are dropped while no
 * listener is set.
 */
public class UISpecFuncView extends BaseView {

    private static final String TAG = UISpecFuncView.class.getSimpleName();
    /**
     * Result of inflating specific_layout with attachToRoot true, for which LayoutInflater returns
     * this view itself, so hiding rootView hides the whole screen.
     */
    View rootView;
    LinearLayout rootContainerView;
    /**
     * Kind codes passed as the first argument of doSpecFuncBtnClick: 1 for centre buttons, 2 for
     * drop-down changes, 3 for edit fields. Under buttons and onBack pass 100 directly.
     */
    final int SPEC_FUNC_BTN_TYPE = 1;
    final int SPEC_FUNC_DROP_TYPE = 2;
    final int SPEC_FUNC_EDIT_TYPE = 3;
    /**
     * Offset added to a button's item id to form its view id; the click handler subtracts it
     * again, so item 2 gets view id 1002 and reports 2.
     */
    final int SPEC_BTN_ID = 1000;
    /**
     * Each list is indexed by item id: the id a caller passes to a setter or getter is the
     * position in the list of that kind. Single and group inserts of one kind therefore share one
     * numbering.
     */
    List<Button> btnList;
    List<DropDownItem> dropList;
    List<EditItem> editList;
    List<RadioItem> radioList;
    List<CheckBoxItem> checkList;
    List<TextView> tvList;
    /**
     * Bar holding the under buttons, which are looked up by their own id through underBtnList
     * rather than by position.
     */
    LinearLayout bottomLayout;
    List<UnderButton> underBtnList;

    public UISpecFuncView(Context context) {
        super(context);
        initActionBar(true, false, false, false, false, false);

        rootView = LayoutInflater.from(context).inflate(R.layout.specific_layout, this, true);
        // Kept hidden while the caller inserts items; specFuncShow makes it visible.
        rootView.setVisibility(GONE);

        rootContainerView = (LinearLayout) rootView.findViewById(R.id.rootContainer);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);


        // All lists start empty, so the first single insert of each kind must use id 0 or it is
        // ignored.
        btnList = new ArrayList<>();
        dropList = new ArrayList<>();
        editList = new ArrayList<>();
        radioList = new ArrayList<>();
        checkList = new ArrayList<>();
        tvList = new ArrayList<>();
        underBtnList = new ArrayList<>();
    }

    public void specFuncInit(String title, String backText) {
        setTitle(title);
    }

    public void specFuncShow() {
        rootView.setVisibility(VISIBLE);
    }

    public void specFuncInsertBtn(int itemId, String title, String desc) {
        // Ids below the current count retitle the existing button. An id equal to the count
        // appends a new button as its own centred row, and any larger id is ignored, so a gap in
        // the sequence silently drops the call.
        if (itemId < btnList.size()) {
            Button btnView = btnList.get(itemId);
            btnView.setText(title);
        } else if (itemId == btnList.size()) {
            final Button btnView = createButton(itemId, title);
            btnList.add(btnView);

            // Height comes from act_btn_height while the width wraps the text, within the minimum
            // and maximum widths set in createButton.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.act_btn_height));
            int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            layoutParams.gravity = Gravity.CENTER;
            rootContainerView.addView(btnView, layoutParams);
        }
    }

    /**
     * Inflates a button from underbutton_item without a parent, so the caller must supply layout
     * params when adding it. The click handler reads the id back from the view instead of
     * capturing itemId, reporting getId() - SPEC_BTN_ID, which equals itemId as long as the view
     * id is not changed later.
     */
    @NonNull
    private Button createButton(int itemId, String title) {
        final Button btnView = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item,
                null);
        btnView.setText(title);
        btnView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
        btnView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
        btnView.setId(itemId + SPEC_BTN_ID);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diagOnClickListener != null) {
                    diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_BTN_TYPE, (btnView.getId() - SPEC_BTN_ID));
                }
            }
        });
        return btnView;
    }

    /**
     * Uses the same positional ids as specFuncInsertBtn, so buttons created by
     * specFuncInsertBtnGroup can be disabled as well; ids at or above the count are ignored.
     */
    public void setButtonEnable(int btnId, boolean enable) {
        if (btnId < btnList.size()) {
            Button btnView = btnList.get(btnId);
            btnView.setEnabled(enable);
        }
    }

    /**
     * Adds count buttons with empty text, taking ids from the current button count onward; for
     * example, with 3 buttons present and count 4 the new ids are 3 to 6. Their titles are set
     * later through specFuncInsertBtn with those ids, which takes the update branch. The buttons
     * wrap inside one centred FlowLayout instead of taking a row each.
     */
    public void specFuncInsertBtnGroup(int count, String title) {
        FlowLayout llRoot = new FlowLayout(getContext());
        llRoot.setAlign(FlowLayout.AlignEnum.alignCenter);

        int lastPos = btnList.size();
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
        for (int i=lastPos; i<count+lastPos; i++) {
            final Button btnView = createButton(i, "");
            btnList.add(btnView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.act_btn_height));
            layoutParams.setMargins(margin, margin, margin, margin);
            llRoot.addView(btnView, layoutParams);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        layoutParams.gravity = Gravity.CENTER;
        rootContainerView.addView(llRoot, layoutParams);
    }

    /**
     * Adds one labelled drop-down row only when itemId equals the current drop-down count; other
     * ids do nothing, so this cannot update an existing row (specFuncSetDropDownInfo does). size
     * is the share of the row, out of 100, given to the drop-down, and the label gets the rest.
     */
    public void specFuncInsertDropDown(int itemId, String title, String vItems, int size, String curItem) {
        LinearLayout.LayoutParams layoutParams;
        final int index = itemId;
        if (itemId == dropList.size()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setPadding(margin, margin, margin, margin);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            final TextView tvName = new TextView(getContext());
            tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            tvName.setText(title);
            LinearLayout.LayoutParams linearParamsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParamsLayout.gravity = Gravity.CENTER;

            // Each weight is clamped to at least 10: size 30 gives label 70 and drop 30, size 95
            // gives 10 and 95, and size 0 gives 100 and 10. Because weights are relative, the
            // clamped pair no longer sums to 100 at the extremes.
            float fLeftWeight = 100 - size >= 10 ? 100 - size : 10;
            layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, fLeftWeight);
            layoutParams.setMargins(0, 1, margin, 1);
            layoutParams.gravity = Gravity.CENTER;
            float fRightWeight = size >= 10 ? size : 10;
            LinearLayout.LayoutParams layoutItemParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, fRightWeight);
            layoutItemParams.gravity = Gravity.CENTER;

            List<String> items = new ArrayList<>();
            // Items are separated by '$'. split drops trailing empty pieces and the loop drops the
            // rest, so "A$$B$" yields A and B, and an empty string yields no items.
            String[] array = vItems.split("\\$");
            for (String item : array) {
                if (!"".equals(item)) {
                    items.add(item);
                }
            }

            final CustomDrop drop = new CustomDrop(getContext());
            for (String item : items) {
                drop.addItem(item);
            }
            // Position 0 is selected before the listener is attached, so any callback from this
            // initial selection reaches no listener of this class.
            drop.setSelected(0);
            // The entry is recorded under the captured index, which equals its list position
            // because of the size check above.
            dropList.add(new DropDownItem(index, tvName, size, drop));
            drop.setOnItemSelectedListener(new CustomDrop.DropItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_DROP_TYPE, index);
                    }
                }
            });

            linearLayout.addView(tvName, layoutParams);
            linearLayout.addView(drop, layoutItemParams);
            rootContainerView.addView(linearLayout, linearParamsRoot);
        }
    }

    public void specFuncSetDropDownInfo(int itemId, String vItems) {
        // Replaces all items of an existing drop-down using the same '$' parsing as the insert,
        // then selects position 0. This is also the only place where drop-downs created by
        // specFuncInsertDropDownGroup receive items and a selection listener.
        if (itemId >= 0 && itemId < dropList.size()) {
            List<String> items = new ArrayList<>();
            String[] array = vItems.split("\\$");
            for (String item : array) {
                if (!"".equals(item)) {
                    items.add(item);
                }
            }

            final int index = itemId;
            CustomDrop drop = dropList.get(index).itemView;
            drop.clearDrop();
            for (String item : items) {
                drop.addItem(item);
            }
            drop.setSelected(0);
            drop.setOnItemSelectedListener(new CustomDrop.DropItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_DROP_TYPE, index);
                    }
                }
            });
        }
    }

    //isAddText:false,只修改text；true,同时修改text和item
    public void setDropDownDefaultText(int itemId, String defText, boolean isAddText) {
        // Only rewrites the displayed text. With isAddText the same text is also inserted as item
        // 0, which moves every existing item up one position, so positions read through
        // specFuncGetCurSelOfDrop shift by one too.
        if (itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            drop.setDropText(defText);
            if (isAddText) {
                drop.insertItem(0, defText);
            }
        }
    }

    public void specFuncSetText(int itemId, String text) {
        // Text lines are numbered in the order specFuncInsertText added them, since that method
        // takes no id: the first line added is 0.
        if (itemId < tvList.size()) {
            tvList.get(itemId).setText(text);
        }
    }

    public void specFuncSetCheckBoxSelected(int itemId, boolean isSelect) {
        if (itemId < checkList.size()) {
            checkList.get(itemId).checkBox.setChecked(isSelect);
        }
    }

    public void specFuncSetRadioSelected(int itemId) {
        // Checking a radio unchecks the others in its RadioGroup, so this changes the selection
        // within that group only; radios in other groups keep their state.
        if (itemId < radioList.size()) {
            radioList.get(itemId).radio.setChecked(true);
        }
    }

    /**
     * Adds count drop-downs after one shared label, all in one row with equal weights, taking ids
     * from the current drop-down count. They start with no items and no selection listener until
     * specFuncSetDropDownInfo is called for each id.
     */
    public void specFuncInsertDropDownGroup(String title, int count, String vItemsTitle) {
        int lastPos = dropList.size();
        int i, margin;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llRoot = new LinearLayout(getContext());
        margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        llRoot.setPadding(margin, margin, margin, margin);
        llRoot.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemLayoutParams.gravity = Gravity.CENTER;
        itemLayoutParams.setMargins(0, 1, margin, 1);
        final TextView tvName = new TextView(getContext());
        tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        tvName.setText(title);
        llRoot.addView(tvName, itemLayoutParams);
        for (i=lastPos; i<lastPos+count; i++) {
            layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(margin, 1, margin, 1);
            layoutParams.gravity = Gravity.CENTER;

            List<String> items = new ArrayList<>();
            final CustomDrop drop = new CustomDrop(getContext());
            // layoutParams.width is 0 here because the width comes from the weight, so every group
            // entry records width 0, while single drop-downs record size.
            dropList.add(new DropDownItem(i, tvName, layoutParams.width, drop));
            llRoot.addView(drop, layoutParams);
        }
        rootContainerView.addView(llRoot, linearParamsLayout);
    }

    //下拉项选择
    public int specFuncGetCurSelOfDrop(int itemId) {
        // Returns the position CustomDrop reports as selected, or -1 for an id outside the list,
        // so callers can tell a missing row from position 0.
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            return drop.getSelectedItemId();
        }
        return -1;
    }

    //得到下拉项内容
    public String specFuncGetCurSelItemTextOfDrop(int itemId) {
        // An out-of-range id gives an empty string, not null, unlike specFuncInsertGetEditValue.
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            return drop.getSelectedItem();
        }
        return "";
    }

    //设置下拉项选择
    public void specFuncSetSelOfDrop(int itemId, int selId) {
        // The callback is fired explicitly after setSelected, so a selection made by code reaches
        // the caller as kind 2 with this id, just like a pick made by the user.
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            drop.setSelected(selId);

            if (diagOnClickListener != null) {
                diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_DROP_TYPE, itemId);
            }
        }
    }

    //下拉项插入
    public void specFuncInsertString2Drop(int itemId, String item, int pos) {
        // pos is handed to CustomDrop unchanged; inserting shifts the positions of later items.
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            drop.insertItem(pos, item);
        }
    }

    //下拉项添加
    public void specFuncAddString2Drop(int itemId, String item) {
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            drop.addItem(item);
        }
    }

    //下拉项删除
    public void specFuncDeleteItemOfDrop(int itemId, int pos) {
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            drop.removeItem(pos);
        }
    }

    //下拉项个数
    public int specFuncGetDropItemNum(int itemId) {
        // Returns 0 both for an empty drop-down and for an unknown id.
        if (itemId >= 0 && itemId < dropList.size()) {
            CustomDrop drop = dropList.get(itemId).itemView;
            return drop.getCount();
        }
        return 0;
    }

    /**
     * Text lines take no id: each one is appended to tvList, so its id for specFuncSetText is the
     * number of lines added before it. align packs horizontal placement in bits 0-1 and vertical
     * placement in bits 2-3; a null text is shown as empty.
     */
    public void specFuncInsertText(String textVal, int align, String backText) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView tvText = new TextView(getContext());
        tvText.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        if (textVal == null) {
            textVal = "";
        }
        tvText.setText(textVal);
        tvList.add(tvText);

        int gravity;
        // Horizontal bits: 1 is right, 2 is centred, and 0 or 3 fall through to left.
        if ((align & 0x03) == 0x01) {
            gravity = Gravity.RIGHT;
        } else if ((align & 0x03) == 0x02) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = Gravity.LEFT;
        }

        // Vertical bits: 0x04 is bottom, 0x0C is centred, and 0x00 or 0x08 fall through to top.
        // For example, align 0x0E gives centred both ways, and 0x05 gives right and bottom.
        if ((align & 0x0c) == 0x04) {
            gravity |= Gravity.BOTTOM;
        } else if ((align & 0x0c) == 0x0C) {
            gravity |= Gravity.CENTER_VERTICAL;
        } else {
            gravity |= Gravity.TOP;
        }
        tvText.setGravity(gravity);

        int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        rootContainerView.addView(tvText, layoutParams);
    }

    /**
     * Adds a labelled edit row only when itemId equals the current edit count. size splits the row
     * out of 100 with the same clamping to at least 10 as drop-downs, so size 40 gives label 60
     * and field 40. enable selects the input rules in setEditText, and maxLen caps the length.
     */
    public void specFuncInsertEdit(int itemId, String title, String editVal, int maxLen, int enable, int size, String backText) {
        final int index = itemId;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout;
        if (index == editList.size()) {
            linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
            linearParamsLayout.setMargins(margin, margin, margin, margin);

            float fLeftWeight = 100 - size >= 10 ? 100 - size : 10;
            layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, fLeftWeight);
            float fRightWeight = size >= 10 ? size : 10;
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, fRightWeight);

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The label is a disabled EditText with a transparent background, so it cannot take
            // focus or be edited.
            final EditText tvName = new EditText(getContext());
            tvName.setEnabled(false);
            tvName.setBackgroundColor(Color.TRANSPARENT);
            tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            tvName.setText(title);

            final EditText tvItem = new EditText(getContext());
            // The text is set before setEditText installs the filters, and filters act only on
            // later edits, so the initial editVal is neither cut to maxLen nor checked against the
            // hex rule.
            tvItem.setText(editVal);
            setEditText(tvItem, enable, maxLen, index);

            linearLayout.addView(tvName, layoutParams);
            linearLayout.addView(tvItem, itemLayoutParams);
            rootContainerView.addView(linearLayout, linearParamsLayout);

            // The EditItem is added after the views are placed, and the size check above keeps its
            // list position equal to index.
            editList.add(new EditItem(index, editVal, tvItem));
        }
    }

    //处理输入框限制方式
    private void setEditText(EditText editText, int enable, int maxLen, final int index) {
        // enable 1 allows signed decimal numbers, 2 allows hexadecimal digits and spaces with a
        // visible-password input type, and any other value allows plain text. maxLen applies in
        // every mode.
        if (enable == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLen)
            });
        } else if (enable == 2) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Returning an empty string drops the whole inserted chunk if any character in it is
            // not a hex digit or space, so pasting "1F 0G" inserts nothing; returning null keeps
            // the chunk as typed. The length filter then runs on what remains.
            editText.setFilters(new InputFilter[] {
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            // only hex digits and spaces are accepted
                            for(int i=start;i<end;i++){
                                if((source.charAt(i) < '0' || source.charAt(i) > '9')
                                        && !(source.charAt(i) == ' ')
                                        && !(source.charAt(i) >= 'a' && source.charAt(i) <= 'f')
                                        && !(source.charAt(i) >= 'A' && source.charAt(i) <= 'F')){
                                    return "";
                                }
                            }
                            return null;
                        }
                    },
                    new InputFilter.LengthFilter(maxLen)
            });
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLen)
            });
        }
        // setOnFocusChangeListener replaces any earlier focus listener on the field, so repeated
        // calls of setEditText leave only this one.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // This subtracts the root height from itself and is 0, so the test below reduces
                // to: the field has just lost focus and the visible frame ends above the root
                // view's bottom, for example a root height of 1920 with a frame bottom of 1200.
                int heightDiff = v.getRootView().getHeight() - v.getRootView().getHeight();
                Rect r = new Rect();
                v.getRootView().getWindowVisibleDisplayFrame(r);
                int screenHeight = v.getRootView().getHeight();
                int heightDiff2 = screenHeight - (r.bottom);
                if (heightDiff != heightDiff2 && !hasFocus) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_EDIT_TYPE, index);
                    }
                }
            }
        });
        // Layout change listeners accumulate, so each further call of setEditText on the same
        // field adds another one, and each of them reports separately.
        editText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int screenHeight = v.getRootView().getHeight();
                Rect r = new Rect();
                v.getRootView().getWindowVisibleDisplayFrame(r);
                int heightDiff = screenHeight - r.bottom;
                // Reports kind 3 on a layout pass only while the field has focus and the visible
                // frame reaches the bottom of the root view, meaning the difference is exactly 0.
                if (heightDiff == 0) {
                    if (v.isFocused()) {
                        if (diagOnClickListener != null) {
                            diagOnClickListener.doSpecFuncBtnClick(SPEC_FUNC_EDIT_TYPE, index);
                        }
                    }
                }
            }
        });
    }

    public void specFuncInsertSetEditInfo(int itemId,  String editVal, int maxLen, int enable) {
        // Rewrites the rules and value of an existing edit field. Fields made by
        // specFuncInsertEditGroup get no length limit, input type or focus callbacks until this is
        // called for their id; a null value becomes empty.
        if (itemId >= 0 && itemId < editList.size()) {
            if (editVal == null) {
                editVal = "";
            }
            // The new length and character rules are installed first, so editVal is filtered by
            // them and not by the field's earlier ones.
            setEditText(editList.get(itemId).mEdit, enable, maxLen, itemId);
            editList.get(itemId).mEdit.setText(editVal);
        }
    }

    public void specFuncInsertSetEditEnable(int itemId, int enable) {
        if (itemId >= 0 && itemId < editList.size()) {
            // Any nonzero enable turns the field on. Only the enabled state changes; the input
            // rules from setEditText stay in place.
            editList.get(itemId).mEdit.setEnabled(enable != 0);
        }
    }

    /**
     * Adds count plain edit fields after one shared label in a weighted row, taking ids from the
     * current edit count. They are created without length limits, input type or callbacks;
     * specFuncInsertSetEditInfo adds those per id.
     */
    public void specFuncInsertEditGroup(String title, int count, String vItemsTitle) {
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        int lastPos = editList.size();
        int i;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout llRoot = new LinearLayout(getContext());
        llRoot.setPadding(margin, margin, margin, margin);
        llRoot.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemLayoutParams.gravity = Gravity.CENTER;
        itemLayoutParams.setMargins(0, 1, margin, 1);
        final TextView tvName = new TextView(getContext());
        tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        tvName.setText(title);
        llRoot.addView(tvName, itemLayoutParams);
        for (i=lastPos; i<lastPos+count; i++) {
            layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(margin, 1, margin, 1);
            layoutParams.gravity = Gravity.CENTER;

            EditText tvItem = new EditText(getContext());
            editList.add(new EditItem(i, "", tvItem));
            llRoot.addView(tvItem, layoutParams);
        }
        rootContainerView.addView(llRoot, linearParamsLayout);
    }

    /**
     * Lays the group out in a FlowLayout so fields wrap onto new lines, each field inflated from
     * under_edittext_item with a fixed width of itemWidth pixels. Numbering and later setup work
     * as in the other overload.
     */
    public void specFuncInsertEditGroup(String title, int count, String vItemsTitle, int itemWidth) {
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        int lastPos = editList.size();
        int i;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        FlowLayout llRoot = new FlowLayout(getContext());
        llRoot.setPadding(margin, margin, margin, margin);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemLayoutParams.gravity = Gravity.CENTER;
        itemLayoutParams.setMargins(0, 1, margin, 1);
        final TextView tvName = new TextView(getContext());
        tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        tvName.setText(title);
        llRoot.addView(tvName, itemLayoutParams);
        for (i=lastPos; i<lastPos+count; i++) {
            layoutParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(margin, 1, margin, 1);
            layoutParams.gravity = Gravity.CENTER;

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            EditText tvItem = (EditText) layoutInflater.inflate(R.layout.under_edittext_item, null);
            editList.add(new EditItem(i, "", tvItem));
            llRoot.addView(tvItem, layoutParams);
        }
        rootContainerView.addView(llRoot, linearParamsLayout);
    }

    /**
     * Returns the field text with leading and trailing whitespace removed, or null for an id
     * outside the list, so callers must check for null before using the result. Both log lines run
     * on every call.
     */
    public String specFuncInsertGetEditValue(int itemId) {
        Log.d("UISpecFunView", "specFuncInsertGetEditValue:" + itemId + " " + editList.size());
        if (itemId >= 0 && itemId < editList.size()) {
            Log.d("UISpecFunView", "specFuncInsertGetEditValue:" + editList.get(itemId).mEdit.getText().toString());
            return editList.get(itemId).mEdit.getText().toString().trim();
        }
        return (String)null;
    }

    /**
     * Adds count radio buttons after one label, all inside one RadioGroup, with ids taken from the
     * current radio count; the first button of the group starts checked. The buttons have no text
     * until specFuncSetRadioText is called; title goes into each RadioItem but is not displayed on
     * the buttons.
     */
    public void specFuncInsertRadioGroup(String title, int count, String vItemsTitle) {
        int lastPos = radioList.size();
        int i, margin;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llRoot = new LinearLayout(getContext());
        margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        llRoot.setPadding(margin, margin, margin, margin);
        llRoot.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemLayoutParams.setMargins(0, 1, margin, 1);
        final TextView tvName = new TextView(getContext());
        tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        tvName.setText(title);
        llRoot.addView(tvName, itemLayoutParams);

        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        for (i=lastPos; i<lastPos+count; i++) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 1, margin, 1);
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            radioButton.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
            radioList.add(new RadioItem(i, title, radioButton));
            radioGroup.addView(radioButton, layoutParams);

            if (i == lastPos) {
                radioButton.setChecked(true);
            }
        }

        llRoot.addView(radioGroup);
        rootContainerView.addView(llRoot, linearParamsLayout);
    }

    public void specFuncSetRadioText(int itemId, String title) {
        if (itemId >= 0 && itemId < radioList.size()) {
            radioList.get(itemId).radio.setText(title);
        }
    }

    public boolean specFuncIsRadioSelected(int itemId) {
        // Returns false for an unknown id as well as for an unchecked radio.
        if (itemId >= 0 && itemId < radioList.size()) {
            return radioList.get(itemId).radio.isChecked();
        }
        return false;
    }

    /**
     * Adds a row with a label and one check box only when itemId equals the current check box
     * count; the label and the box split the row 4 to 6. vItemsTitle becomes the box's own text.
     */
    public void specFuncInsertCheckBox(int itemId, String title, String vItemsTitle,String backText) {
        LinearLayout.LayoutParams layoutParams;
        final int index = itemId;
        if (itemId == checkList.size()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setPadding(margin, margin, margin, margin);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            final TextView tvName = new TextView(getContext());
            tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            tvName.setText(title);
            LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 4);
            layoutParams.setMargins(0, 1, margin, 1);
            layoutParams.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams layoutItemParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 6);
            layoutItemParams.gravity = Gravity.CENTER;

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(vItemsTitle);
            checkBox.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            checkBox.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
            checkList.add(new CheckBoxItem(index, title, checkBox));

            linearLayout.addView(tvName, layoutParams);
            linearLayout.addView(checkBox, layoutItemParams);
            rootContainerView.addView(linearLayout, linearParamsLayout);
        }
    }

    /**
     * Adds count check boxes with no text after one label in a horizontal row; unlike radios they
     * are independent of each other. Each box is appended to checkList, so its id for the setters
     * and specFuncIsCheckBoxSelected is its position there.
     */
    public void specFuncInsertCheckBoxGroup(String title, int count, String vItemsTitle) {
        int lastPos = radioList.size();
        int i, margin;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParamsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llRoot = new LinearLayout(getContext());
        margin = getResources().getDimensionPixelSize(R.dimen.diag_spec_func_drop_group_margin);
        llRoot.setPadding(margin, margin, margin, margin);
        llRoot.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemLayoutParams.gravity = Gravity.CENTER;
        itemLayoutParams.setMargins(0, 1, margin, 1);
        final TextView tvName = new TextView(getContext());
        tvName.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
        tvName.setText(title);
        llRoot.addView(tvName, itemLayoutParams);

        LinearLayout gLayout = new LinearLayout(getContext());
        gLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (i=lastPos; i<lastPos+count; i++) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 1, margin, 1);
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextAppearance(getContext(),R.style.DiagTipsTextStyle);
            checkBox.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
            checkList.add(new CheckBoxItem(i, title, checkBox));
            gLayout.addView(checkBox, layoutParams);
        }
        llRoot.addView(gLayout);
        rootContainerView.addView(llRoot, linearParamsLayout);
    }

    public void specFuncSetCheckBoxText(int itemId, String text) {
        // A null text is shown as empty.
        if (itemId < checkList.size()) {
            if (text == null) {
                text = "";
            }
            checkList.get(itemId).checkBox.setText(text);
        }
    }

    public void specFuncSetCheckBoxEnable(int itemId, boolean enable) {
        if (itemId < checkList.size()) {
            checkList.get(itemId).checkBox.setEnabled(enable);
        }
    }

    /**
     * Under buttons are keyed by their own id, not by position. The first call for an id creates
     * the button at the end of the bottom bar, and later calls only retitle it and replace its
     * click listener. Ids of 0 or below are ignored, which keeps them apart from the 0 that onBack
     * sends with the same kind 100.
     */
    public void specFuncSetUnderButton(int id, String title) {
        if (id > 0) {
            UnderButton underButton = getUnderBtnItemById(id);
            if (underButton == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                Button btnItem = (Button) layoutInflater.inflate(R.layout.underbutton_item, null);
                btnItem.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.act_btn_height));
                // These margins are raw pixels, not dimension resources, unlike the other rows.
                layoutParams.setMargins(5, 3, 5, 1);
                layoutParams.gravity = Gravity.CENTER;
                underButton = new UnderButton(id, btnItem);
                underBtnList.add(underButton);
                bottomLayout.addView(underButton.btn, layoutParams);
            }

            underButton.btn.setText(title);
            final int index = id;
            underButton.btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diagOnClickListener != null) {
                        diagOnClickListener.doSpecFuncBtnClick(100, index);
                    }
                }
            });
        }
    }

    /**
     * Linear search that returns the first under button with this id, or null when none exists
     * yet.
     */
    private UnderButton getUnderBtnItemById(int id) {
        for (UnderButton button : underBtnList) {
            if (button.index == id) {
                return button;
            }
        }
        return null;
    }

    public boolean specFuncIsCheckBoxSelected(int itemId) {
        // Returns false for an unknown id as well as for an unchecked box.
        if (itemId < checkList.size()) {
            return checkList.get(itemId).checkBox.isChecked();
        }
        return false;
    }

    /**
     * Reports back navigation as kind 100 with id 0, which no under button can use because
     * specFuncSetUnderButton only accepts ids above 0.
     */
    public void onBack() {
        if (diagOnClickListener != null) {
            diagOnClickListener.doSpecFuncBtnClick(100, 0);
        }
    }

    /**
     * Holder pairing a check box with its id and row title; only the widget is read in this class.
     */
    class CheckBoxItem {
        public int index;
        public String text;
        public CheckBox checkBox;
        public CheckBoxItem(int _index, String _text, CheckBox _checkBox) {
            index = _index;
            text = _text;
            checkBox = _checkBox;
        }
    }

    /**
     * Holder pairing a radio button with its id and group title; only the widget is read in this
     * class.
     */
    class RadioItem {
        public int index;
        public String text;
        public RadioButton radio;
        public RadioItem(int _index, String _text, RadioButton _radio) {
            index = _index;
            text = _text;
            radio = _radio;
        }
    }

    /**
     * Holder pairing an edit field with its id and starting value; text keeps the value given at
     * creation and is not updated by edits or by specFuncInsertSetEditInfo.
     */
    class EditItem {
        public int index;
        public String text;
        public EditText mEdit;
        public EditItem(int _index, String _text, EditText _edit) {
            index = _index;
            text = _text;
            mEdit = _edit;
        }
    }

    /**
     * Holder for a bottom-bar button; index is the caller's id, matched by getUnderBtnItemById.
     */
    class UnderButton {
        public int index;
        public Button btn;
        public UnderButton(int _index, Button _btn) {
            index = _index;
            btn = _btn;
        }
    }

    /**
     * Holder for a drop-down; id, label and width are recorded, but only itemView is read in this
     * class. width is the size argument for single drop-downs and 0 for group drop-downs.
     */
    class DropDownItem {
        public int id;
        public TextView tvName;
        public int width;
        public CustomDrop itemView;
        public DropDownItem(int _id, TextView _tvName, int _width, CustomDrop _itemView) {
            id = _id;
            tvName = _tvName;
            width = _width;
            itemView = _itemView;
        }
    }
}

/*
 * Builds a message dialog in code that cannot be cancelled. It has a scrollable message capped at
 * two thirds of the screen height, an optional text field, and a row of equal-width buttons under
 * a thin grey line. init must run first, because it creates the layouts the other methods add to.
 * Buttons added by id report clicks through one shared BtnClickListener and can be renamed later
 * with setMsgBtnText; buttons added with their own listener or through addScanBtn are not tracked.
 * setEdit creates the input field on first use, and getEditText reads it.
 */
package com.jaltanex.diag.diagview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.StyleRes;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class GUIMsgBox extends Dialog {
    protected LinearLayout rootLayout, bottomLayout;
    protected TextView messageView;
    /**
     * Only buttons added by id are recorded here; the list drives the duplicate check and
     * renaming.
     */
    protected List<MsgButton> btnList;
    protected EditText editText;
    protected Context ctx;
    protected BtnClickListener mBtnClickListener;

    /**
     * Pairs a button with the id it reports when clicked.
     */
    protected class MsgButton {
        public Button btn;
        public int id;

        public MsgButton(Button btn, int id) {
            this.btn = btn;
            this.id = id;
        }
    }

    public GUIMsgBox(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        // The dialog closes only from code, not by the back key or a tap outside it.
        this.setCancelable(false);
        ctx = context;
    }

    public GUIMsgBox(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.setCancelable(false);
        ctx = context;
    }

    public void init() {
        rootLayout = new LinearLayout(ctx);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(ctx);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_text_size));
        messageView.setPadding(10, 15, 10, 15);
        messageView.setTextColor(Color.BLACK);
        messageView.setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_width));
        // A 100 px minimum keeps an empty message from collapsing the box.
        messageView.setMinHeight(100);

        // This scroll view caps its own height, so a long message scrolls instead of pushing the
        // buttons off screen.
        MyScrollView sv = new MyScrollView(ctx);
        sv.addView(messageView);
        rootLayout.addView(sv);

        btnList = new ArrayList<MsgButton>();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView spaceView = new TextView(getContext());
        spaceView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
        // A grey line one pixel tall, spanning the full width, separates the message from the
        // buttons.
        linearLayout.addView(spaceView, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        bottomLayout = new LinearLayout(ctx);
        linearLayout.addView(bottomLayout);

        // The button area stays the last child of rootLayout, and setEdit inserts its field just
        // before it.
        rootLayout.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(rootLayout);
    }

    /**
     * Returns without change if a button with this id already exists, so repeated calls keep the
     * first text and position.
     */
    public void addButton(String text, final int id) {
        for (MsgButton msgButton : btnList) {
            if (id == msgButton.id) {
                return;
            }
        }
        Button btn = new Button(getContext());
        btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        btn.setBackground(newSelector());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_text_size));
        btn.setClickable(false);
        btn.setTextColor(Color.BLACK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set before or after the button
                // is added.
                if (mBtnClickListener != null)
                    mBtnClickListener.doBtnClick(id);
            }
        });

        btnList.add(new MsgButton(btn, id));

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Each button after the first gets a grey divider on its left, 1 px wide and full height.
        if (bottomLayout.getChildCount() > 0) {
            TextView spaceView = new TextView(getContext());
            spaceView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
            linearLayout.addView(spaceView, 1, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        linearLayout.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Zero width with weight 1 gives each button an equal share; three buttons each get a
        // third.
        bottomLayout.addView(linearLayout, lp1);
    }

    /**
     * Looks the same as the id-based version, but it is not checked for duplicates and not put in
     * btnList, so setMsgBtnText cannot rename it.
     */
    public void addButton(String text, View.OnClickListener listener) {
        Button btn = new Button(getContext());
        btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        btn.setBackground(newSelector());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_text_size));
        btn.setClickable(false);
        btn.setTextColor(getContext().getResources().getColor(R.color.black));
        btn.setOnClickListener(listener);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        if (bottomLayout.getChildCount() > 0) {
            TextView spaceView = new TextView(getContext());
            spaceView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
            linearLayout.addView(spaceView, 1, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        linearLayout.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        bottomLayout.addView(linearLayout, lp1);
    }

    public StateListDrawable newSelector() {
        android.graphics.drawable.StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed entry must come
        // before the plain enabled one, or the pressed colour would never show.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new ColorDrawable(getContext().getResources().getColor(R.color.button_pressed)));
        bg.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
        return bg;
    }

    public void setMsgBtnText(int id, String text) {
        // Only ids 100 to 107 are renamed; any other id returns at once.
        if (id < 100 || id >= 108) return;
        for (MsgButton mbtn : btnList) {
            if (id == mbtn.id) {
                mbtn.btn.setText(text);
            }
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMsgTitle(String title) {
        this.setTitle(title == null ? "" : title);
    }

    public void setEdit(String text, int format) {
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_text_size));
            // Index childCount - 1 puts the field after the message and before the button area.
            // The field is created once and reused on later calls.
            rootLayout.addView(editText, rootLayout.getChildCount() - 1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int type;
        switch (format) {
            case INPUT_NUM:
                // INPUT_NUM accepts numbers with an optional sign and decimal point. Every other
                // format, INPUT_HEX included, gets plain text input.
                type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            default:
                type = InputType.TYPE_CLASS_TEXT;
                break;
        }

        editText.setText(text);
        editText.setInputType(type);
        // Input is limited to 250 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    protected static final int INPUT_NUM = 1;
    protected static final int INPUT_HEX = 2;
    protected static final int INPUT_ANY = 3;

    public void addScanBtn(String text) {
        Button btn = new Button(getContext());
        btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        btn.setBackground(newSelector());
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_message_box_text_size));
        btn.setClickable(false);
        btn.setTextColor(Color.BLACK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current editText is passed as it is, which is null unless setEdit has run.
                DiagFragment.mInstance.scanVin(editText);
            }
        });
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        if (bottomLayout.getChildCount() > 0) {
            TextView spaceView = new TextView(getContext());
            spaceView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
            linearLayout.addView(spaceView, 1, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        linearLayout.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        bottomLayout.addView(linearLayout, lp1);
    }

    public String getEditText() {
        // Returns an empty string when no field has been created.
        return editText == null ? "" : String.valueOf(editText.getText());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setBtnOnClickListent(BtnClickListener clickListent) {
        mBtnClickListener = clickListent;
    }

    /**
     * An empty callback; callers subclass it and override doBtnClick.
     */
    public static class BtnClickListener {
        public void doBtnClick(int id) {
        }
    }

    public class MyScrollView extends ScrollView {
        private DisplayMetrics d;
        private Context mContext;

        public MyScrollView(Context context) {
            super(context);
            init(context);
        }

        public MyScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            this.mContext = context;
            d = new DisplayMetrics();
        }

        @Override
        protected void onMeasure(int maxWidth, int maxHeight) {
            try {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                display.getMetrics(d);
                // Limit the height to two thirds of the screen
                maxHeight = MeasureSpec.makeMeasureSpec(
                        d.heightPixels * 2 / 3, MeasureSpec.AT_MOST);
            } catch (Exception e) {
                // If the context is not an Activity the cast fails, and the parent's original
                // height spec is used unchanged.
                e.printStackTrace();
            }
            super.onMeasure(maxWidth, maxHeight);
        }
    }

}

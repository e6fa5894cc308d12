/*
 * Base LinearLayout for diagnosis screens: it inflates a header bar with a scrolling title and
 * action buttons, then routes button clicks either to a DiagOnClickListener or to overridable
 * hooks. Header height, colour, margin and visibility flags are static and are read when a view is
 * constructed, so they must be set before views are created. The create and instruction button
 * flags are also pushed to every attached view through viewList, which attach and detach keep
 * current. The view also drops touch-downs that come too soon after the last accepted one, and
 * owns an optional timer that is stopped on detach.
 */
package com.jaltanex.diag.diagview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

public class BaseView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "BaseView";

    //ActionBar
    private static int actionBarHeight = 0;
    /**
     * These static settings apply to all instances; setting them affects only views created later,
     * except the two flags re-applied through viewList.
     */
    private static int actionBarMarginRight = 0;
    private static int actionBarColor = 0;
    private static boolean actionBarVisible = true;
    private static boolean obdPositionVisible = false;
    private static boolean createButtonVisible = false;
    private static boolean instructionBtnVisible = false;
    protected View headView;
    protected ImageView topFeedback;
    protected ImageView topCustom;
    protected ImageView topCreate;
    private HorizontalScrollView titleScrollView;
    private TextView mCarDiagTitle;
    protected ImageView topObdPosition;
    protected ImageView topSearch;
    protected ImageView topReviewSave;
    protected View topOBDView;
    protected TextView topOBDVolText;
    protected ClearEditText mSearchEditText;
    protected ImageView topReport;
    protected ImageView topExcelSave;
    protected ImageView instructionButton;
    protected ImageView areaButton;
    protected ImageView editButton;
    protected ImageView printButton;
    protected ImageView exitButton;
    protected ImageView operationButton;

    protected int mSysUnitType;

    //bundle
    protected Bundle mDiagBundle;
    protected Locale currentLocale;
    protected DiagOnClickListener diagOnClickListener;

    //定时器
    private TimerProxy mTimerProxy;

    /**
     * Holds only views currently attached to a window, so the static setters can refresh the live
     * headers.
     */
    private static List<BaseView> viewList = new ArrayList<>();


    /**
     * Values affect only views constructed afterwards. A height of 0 makes the constructor fall
     * back to the dimension resource and also force the colour to dark gray.
     */
    public static void initActionBar(int height, int marginRight, int color) {
        actionBarHeight = height;
        actionBarMarginRight = marginRight;
        actionBarColor = color;
    }

    public static void initActionBarVisible(boolean visible) {
        actionBarVisible = visible;
    }

    public static void initObdPositionVisible(boolean visible) {
        obdPositionVisible = visible;
    }

    /**
     * Refreshes every attached view at once; views created later pick the flag up in their
     * constructor.
     */
    public static void setCreateButtonVisible(boolean visible) {
        createButtonVisible = visible;
        for (BaseView baseView : viewList) {
            baseView.updateCreateButtonStatus();
        }
    }

    public static void setInstructionBtnVisible(boolean visible) {
        instructionBtnVisible = visible;
        for (BaseView baseView : viewList) {
            baseView.updateInstructionButtonStatus();
        }
    }

    /**
     * Order matters: the locale and the header defaults are resolved before initView, and
     * listeners are wired only after initView has assigned the button fields.
     */
    public BaseView(Context context) {
        super(context);
        // Keeps a multi-finger touch from being split across several children.
        setMotionEventSplittingEnabled(false);
        // API 24+ exposes a locale list, so the first entry is taken; older releases use the
        // single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.currentLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            this.currentLocale = getResources().getConfiguration().locale;
        }
        setOrientation(LinearLayout.VERTICAL);
        // Zero means initActionBar was never called (or was called with 0), so defaults are filled
        // into the shared static fields for every later view.
        if (actionBarHeight == 0) {
            actionBarHeight = getResources().getDimensionPixelSize(R.dimen.diag_action_bar_height);
            actionBarColor = Color.DKGRAY;
        }
        initView(context);
        // Null checks are here because a subclass may override initView and leave some buttons
        // unassigned.
        if (topObdPosition != null) {
            topObdPosition.setVisibility(obdPositionVisible ? VISIBLE : GONE);
            // The listener is removed along with the button, so a hidden button cannot route a
            // click.
            topObdPosition.setOnClickListener(obdPositionVisible ? this : null);
        }
        updateCreateButtonStatus();
        if (topFeedback != null) topFeedback.setOnClickListener(this);
        if (topSearch != null) topSearch.setOnClickListener(this);
        if (topCustom != null) topCustom.setOnClickListener(this);
        if (topOBDView != null) topOBDView.setOnClickListener(this);
        if (topReport != null) topReport.setOnClickListener(this);
        if (topExcelSave != null) topExcelSave.setOnClickListener(this);
        if (printButton != null) printButton.setOnClickListener(this);
        if (exitButton != null) exitButton.setOnClickListener(this);
        if (areaButton != null) areaButton.setOnClickListener(this);
        if (editButton != null) editButton.setOnClickListener(this);
        if (operationButton != null) operationButton.setOnClickListener(this);
        updateInstructionButtonStatus();
    }


    /**
     * Inflates without attaching, then adds the header with explicit params so its height is
     * actionBarHeight whatever the layout file says.
     */
    protected void initView(Context context) {
        headView = LayoutInflater.from(context).inflate(R.layout.diag_title, this, false);
        headView.setBackgroundColor(actionBarColor);
        headView.setPadding(0, 0, actionBarMarginRight, 0);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
        headView.setLayoutParams(params);
        headView.setVisibility(actionBarVisible ? View.VISIBLE : View.GONE);
        addView(headView);
        titleScrollView = (HorizontalScrollView) headView.findViewById(R.id.head_title_scrollview);
        mCarDiagTitle = (TextView) titleScrollView.findViewById(R.id.car_diag_title);
        topCreate = (ImageView) headView.findViewById(R.id.create_button);
        topFeedback = (ImageView) headView.findViewById(R.id.feedbackbutton);
        topObdPosition = (ImageView) headView.findViewById(R.id.obdpositionbutton);
        topSearch = (ImageView) headView.findViewById(R.id.diag_search);
        topReviewSave = (ImageView) headView.findViewById(R.id.review_save);
        topCustom = (ImageView) headView.findViewById(R.id.custom_button);
        topOBDView = headView.findViewById(R.id.obd_vol_layout);
        topOBDVolText = (TextView) headView.findViewById(R.id.obd_vol_textview);
        mSearchEditText = (ClearEditText) headView.findViewById(R.id.diag_search_hide);
        topReport = (ImageView) headView.findViewById(R.id.report_btn);
        topExcelSave = (ImageView) headView.findViewById(R.id.excel_save);
        printButton = (ImageView) headView.findViewById(R.id.print_button);
        exitButton = (ImageView) headView.findViewById(R.id.exit_button);
        areaButton = (ImageView) headView.findViewById(R.id.area_button);
        editButton = (ImageView) headView.findViewById(R.id.edit_button);
        operationButton = (ImageView) headView.findViewById(R.id.operation_button);
        instructionButton = (ImageView) headView.findViewById(R.id.instruction_button);
    }

    protected void setPrintBtnShow(boolean visible) {
        if (this.printButton != null) this.printButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setExitBtnShow(boolean visible) {
        if (this.exitButton != null) this.exitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setAreaBtnShow(boolean visible) {
        if (this.areaButton != null) this.areaButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setEditBtnShow(boolean visible) {
        if (this.editButton != null) this.editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setOperationBtnShow(boolean visible) {
        if (this.operationButton != null)
            this.operationButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Scrolling is posted because the new text's width is known only after layout; scrolling right
     * keeps the end of a long title visible.
     */
    protected void setTitle(String title) {
        mCarDiagTitle.setText(title);
        titleScrollView.post(new Runnable() {
            @Override
            public void run() {
                titleScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Hides or shows the whole header, not only the title text.
     */
    protected void setTitleVisibility(int visibility) {
        headView.setVisibility(visibility);
    }

    protected String getTitle() {
        return mCarDiagTitle != null ? mCarDiagTitle.getText().toString().trim() : "";
    }

    /**
     * Unlike the constructor, this dereferences the buttons without null checks, so it needs the
     * default initView or an override that assigns all of them.
     */
    protected void initActionBar(boolean isFeedback, boolean isSearch, boolean isReview, boolean isCustom,
                                 boolean isOBDShow, boolean isReport) {
        topFeedback.setVisibility(isFeedback ? View.VISIBLE : View.GONE);
        topSearch.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        topReviewSave.setVisibility(isReview ? View.VISIBLE : View.GONE);
        topCustom.setVisibility(isCustom ? View.VISIBLE : View.GONE);
        topOBDView.setVisibility(isOBDShow ? View.VISIBLE : View.GONE);
        topReport.setVisibility(isReport ? View.VISIBLE : View.GONE);
    }

    protected void initActionBar(boolean isFeedback, boolean isSearch, boolean isReview, boolean isCustom,
                                 boolean isOBDShow, boolean isReport, boolean isSaveToExcel) {
        initActionBar(isFeedback, isSearch, isReview, isCustom, isOBDShow, isReport);
        topExcelSave.setVisibility(isSaveToExcel ? View.VISIBLE : View.GONE);
    }


    /**
     * Posted so it can be called off the UI thread. play=true shows the save icon and tags the
     * button false; play=false shows the stop icon and tags it true.
     */
    protected void setPlaybackState(final boolean play) {
        post(new Runnable() {
            @Override
            public void run() {
                if (play) {
                    topReviewSave.setImageResource(R.drawable.save_review);
                    topReviewSave.setTag(false);
                } else {
                    topReviewSave.setImageResource(R.drawable.stop_review);
                    topReviewSave.setTag(true);
                }
            }
        });
    }

    /**
     * Listener-routed buttons do nothing when no listener is set. The print, exit, area, edit,
     * operation and instruction buttons go to overridable hooks instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedbackbutton) {
            if (diagOnClickListener != null) {
                diagOnClickListener.doFeedbackClick();
            }
        } else if (id == R.id.obdpositionbutton) {
            if (diagOnClickListener != null) {
                diagOnClickListener.onObdPositionClick();
            }
        } else if (id == R.id.create_button) {
            if (diagOnClickListener != null) {
                diagOnClickListener.onCreateButtonClick();
            }
        } else if (id == R.id.diag_search) {
            // Toggles the search field: an open field is cleared, shrunk on scaleX from 1 to 0
            // over 300 ms, and hidden only in onAnimationEnd so the shrink stays visible.
            if (mSearchEditText.getVisibility() == View.VISIBLE) {
                mSearchEditText.setText("");
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSearchEditText, "scaleX", 1.0f, 0.0f).setDuration(300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSearchEditText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();

            } else {
                // Made visible before the grow animation starts, otherwise the scale change would
                // not be drawn.
                mSearchEditText.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mSearchEditText, "scaleX", 0.0f, 1.0f).setDuration(300).start();
            }
        } else if (id == R.id.report_btn) {
            if (diagOnClickListener != null) {
                diagOnClickListener.doCreateReport(this);
            }
        } else if (id == R.id.excel_save) {
            if (diagOnClickListener != null) {
                diagOnClickListener.doSaveToExcelClick(this);
            }
        } else if (id == R.id.print_button) {
            onPrintClick();
        } else if (id == R.id.exit_button) {
            onExitClick();
        } else if (id == R.id.area_button) {
            onAreaClick();
        } else if (id == R.id.edit_button) {
            onEditClick();
        } else if (id == R.id.operation_button) {
            onOperationClick();
        } else if (id == R.id.instruction_button) {
            onInstructionClick();
        }
    }

    /**
     * These hooks are empty by default; subclasses override the ones whose buttons they show.
     */
    protected void onExitClick() {
    }

    protected void onAreaClick() {
    }

    protected void onEditClick() {
    }

    protected void onOperationClick() {
    }

    public void onPrintClick() {
    }

    /**
     * Unlike the other hooks, the default forwards to the static DiagFragment instance, which must
     * exist when the instruction button is clicked.
     */
    public void onInstructionClick() {
        DiagFragment.mInstance.onInstructionClick();
    }

    public void setFeedbackDone() {
        topFeedback.setEnabled(true);
    }

    public void setDiagClickListener(DiagOnClickListener diagOnClickListener) {
        this.diagOnClickListener = diagOnClickListener;
    }

    /**
     * Example: 12.5 shows "12.5v" and reveals the voltage area; 0 or a negative value sets the
     * text but hides the area.
     */
    public void setOBDVolText(float obdVol) {
        topOBDVolText.setText(obdVol + "v");
        topOBDView.setVisibility(obdVol > 0 ? View.VISIBLE : View.GONE);
    }

    public void setDiagBundle(Bundle bundle) {
        this.mDiagBundle = bundle;
    }

    public void setSysUnitType(int sysUnitType) {
        this.mSysUnitType = sysUnitType;
    }

    /**
     * Returns "" both when no listener is set and when the listener returns null, so callers never
     * see null.
     */
    protected String getLastNode() {
        if (diagOnClickListener != null) {
            String node = diagOnClickListener.doGetLastNode();
            return node == null ? "" : node;
        } else {
            return "";
        }
    }

    protected String getCurrFile() {
        if (diagOnClickListener != null) {
            String file = diagOnClickListener.doGetCurrFile();
            return file == null ? "" : file;
        } else {
            return "";
        }
    }

    /**
     * Silently ignored when no listener is set.
     */
    protected void setUnderButton(String title, int id, OnClickListener onClickListener) {
        if (diagOnClickListener != null) {
            diagOnClickListener.doSetUnderButton(title, id, onClickListener);
        }
    }


    /**
     * Uses this view's window token, so it only works while the view is attached.
     */
    protected void hideSoftInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Default contributes no report data; subclasses override it to supply lines.
     */
    public List<String> getDataForReport() {
        return null;
    }

    /**
     * Time of the last accepted touch-down, shared by primary and additional-pointer downs.
     */
    private long time = 0;

    // Swallow touches that start within 500 ms of the previous one
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is compared unmasked, while pointer-down is masked because its action value
        // also carries the pointer index. A swallowed down returns true without updating time, so
        // the window runs from the last accepted down: downs at 1000, 1300 and 1600 ms give
        // accept, swallow (300 < 500), accept (600). Move and up events are always passed on.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN)) {
            long timeThis = System.currentTimeMillis();
            if (timeThis - time < 500) {
                return true;
            } else time = timeThis;
        } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            long timeThis = System.currentTimeMillis();
            if (timeThis - time < 500) {
                return true;
            } else time = timeThis;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the view so the static button setters reach it.
        viewList.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer first so no task keeps running after detach, then unregisters the view
        // so the static list does not hold it.
        stopTimer();
        viewList.remove(this);
        super.onDetachedFromWindow();
    }

    private void updateCreateButtonStatus() {
        if (topCreate != null) {
            topCreate.setVisibility(createButtonVisible ? View.VISIBLE : View.GONE);
            topCreate.setOnClickListener(createButtonVisible ? this : null);
        }
    }

    private void updateInstructionButtonStatus() {
        if (instructionButton != null) {
            instructionButton.setVisibility(instructionBtnVisible ? View.VISIBLE : View.GONE);
            instructionButton.setOnClickListener(instructionBtnVisible ? this : null);
        }
    }

    /**
     * The proxy is created lazily on first use and reused by later calls; stopTimer does nothing
     * if no timer was ever started.
     */
    protected void startTimer(TimerTask task, long delay, long period) {
        if (mTimerProxy == null) {
            mTimerProxy = new TimerProxy();
        }
        mTimerProxy.start(task, delay, period);
    }

    protected void stopTimer() {
        if (mTimerProxy != null) {
            mTimerProxy.stop();
        }
    }


    /**
     * Callback base whose methods are all empty or return defaults: "" from doGetLastNode and
     * doGetCurrFile, null from doGetDTCItem. A host subclasses it, overrides only the events it
     * handles, and registers it with setDiagClickListener.
     */
    public static class DiagOnClickListener {

        private BaseView baseView;

        public DiagOnClickListener(BaseView baseView) {
            this.baseView = baseView;
        }

        public void doFeedbackClick() {
        }

        public void onObdPositionClick() {
        }

        public void onCreateButtonClick() {
        }

        public void doMenuClick(int position, int from) {
        }

        public String doGetLastNode() {
            return "";
        }

        public String doGetCurrFile() {
            return "";
        }

        public void doSetUnderButton(String title, int id, OnClickListener onClickListener) {
        }

        public void doDropDownItemClick(int id) {
        }

        public void doDropDownActOnButton(int id) {
        }

        public void doClickActButton(int id) {
        }

        public void doEditActOnButton(int id) {
        }

        public void doSetInputResult(String result) {
        }

        public void doInfoOnButton(int id) {
        }

        public void doClickUnderButton(int id) {
        }

        public void doTableActOnButton(int id) {
        }

        public void doEnterNextMenu(String fileName) {
        }

        public String doGetDTCItem() {
            return null;
        }

        public void doCreateReport(BaseView baseView) {
        }

        public void doTableviewButtonClicked(int id) {
        }

        public void doTableviewItemClciked(int id, int key) {
        }

        public void doAutoScanBtnClick(int id, int type) {
        }

        public void doLenthCodeViewButtonClick(int id) {
        }

        public void doVinViewButtonClick(int id) {
        }

        public void doShowWebview(String url) {
        }

        public void doDtcInfoItemClick(int id) {
        }

        public void onDtcPartsInfoClick(String vin, String partName) {
        }

        public void doSaveToExcelClick(BaseView baseView) {
        }

        public void doActStreamBtnClick(int id) {
        }

        public void doSpecFuncBtnClick(int btnText, int onStatue) {
        }

        public void doUiMenuClick(int id, int position, int from) {
        }

        public void doUiStreamClick(int data) {
        }

        public void doDtcInfoBtnClick(int id) {
        }

        public void doDtcInfoNormalClick(int id, int data) {
        }

        public void doEcuInfoBtnClick(int id) {
        }

        public void doUIDTCTreeBtnClick(int id) {
        }

        public void doSaveDTCToPDF(List<List<String>> listList) {
        }

        public void doSelectBtnClick(int id) {
        }

        public void doSwmDtcBtnClick(int id) {
        }

        public void doPowerBalanceBtnClick(int id) {
        }
    }
}

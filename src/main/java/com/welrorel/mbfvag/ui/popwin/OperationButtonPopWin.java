/*
 * Shows a full-width popup at the bottom of the host view with an optional message, one button per
 * operation name and a cancel button, and dims the activity window while it is open. The
 * constructor builds the popup and shows it right away. Every tap goes through onClick, which
 * calls the caller's listener and then dismisses. onDismiss then puts the window opacity back.
 * Each operation button carries its index into operationNames as its tag, and onClick uses that
 * tag to report both the position and the name.
 */
package com.welrorel.mbfvag.ui.popwin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrorel.mbfvag.R;

public class OperationButtonPopWin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Activity activity;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        public void onOperationClick(int position, String operationName);

        public void onCancelClick();
    }

    private String[] operationNames;

    public OperationButtonPopWin(Activity activity, String message, String[] operationNames, OnClickListener onClickListener, View view) {
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.operationNames = operationNames;
        // Sets the whole activity window to 80% opacity as a dim behind the popup; onDismiss sets
        // it back to 1, so a close by button, outside touch or back key restores it the same way.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().setAttributes(lp);
        setAnimationStyle(R.style.bottom_popup_anim);
        View curView = View.inflate(activity, R.layout.operation_button_popwin, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets an outside tap
        // or the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(curView);
        // The popup is already visible before the message and buttons are filled in, so update()
        // further down refreshes its layout after the content grows.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView messageText = (TextView) curView.findViewById(R.id.message_text);
        // A null message sets the text view to GONE, so it takes no space at all.
        if (message != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        if (operationNames != null) {
            int i = 0;
            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout buttonParent = (LinearLayout) curView.findViewById(R.id.button_parent);
            for (String name : operationNames) {
                // Each name gets its own inflated row, and every button shares the id
                // operation_button, so onClick tells them apart by tag, not by id.
                View temp = inflater.inflate(R.layout.operation_button_for_popwin, null);
                Button operationButton = (Button) temp.findViewById(R.id.operation_button);
                operationButton.setText(name);
                // The tag is the position in operationNames; for example, the third name gets tag
                // 2.
                operationButton.setTag(i);
                i++;
                operationButton.setOnClickListener(this);
                buttonParent.addView(temp);
            }
        }
        update();
        curView.findViewById(R.id.cancel_button).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operation_button:
                try {
                    // Any exception from the tag cast or from the caller's listener is caught, so
                    // dismiss() below still runs.
                    int tag = (int) v.getTag();
                    if (onClickListener != null) {
                        onClickListener.onOperationClick(tag, operationNames[tag]);
                    }
                } catch (Exception e) {
                }
                dismiss();
                break;
            case R.id.cancel_button:
                if (onClickListener != null) {
                    onClickListener.onCancelClick();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal and returns the window to full opacity, undoing the 0.8 set in
        // the constructor.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

}

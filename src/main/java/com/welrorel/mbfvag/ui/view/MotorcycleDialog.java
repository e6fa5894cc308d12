/*
 * Dialog with a title, a message, optional OK and Cancel buttons and a close icon, built from one
 * layout in init and sized to 80% of the screen width. The setters return this so calls can be
 * chained; each button setter stores the label, shows it and installs a handler that dismisses
 * before calling the given listener. show then hides every part whose text was never set, so
 * configuration must come before show.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.aframework.ui.DebugLog;
import com.welrorel.mbfvag.R;

public class MotorcycleDialog extends Dialog {
    /**
     * Gap between the two buttons; hidden whenever either button is hidden.
     */
    private View spaceView;
    private TextView tvTitle;
    private TextView tvMsg;
    private String btCancelMsg;
    private Button btCancel;
    private String btOKMsg;
    private Button btOK;
    private DialogInterface.OnClickListener onCancelClickListener;
    private DialogInterface.OnClickListener onOKClickListener;
    private ImageView imgClose;

    public MotorcycleDialog(@NonNull Context context) {
        this(context,R.style.DefaultDialog);
    }

    public MotorcycleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MotorcycleDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        View contentView =  LayoutInflater.from(context).inflate(R.layout.layout_dialog_default, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is 80% of the display width, truncated to whole pixels: a 1080 px wide screen
        // gives 864 px; height wraps the content.
        setContentView(contentView, new ViewGroup.LayoutParams((int)(dm.widthPixels*0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        spaceView = contentView.findViewById(R.id.defaultDialogViewSpace);
        tvTitle = (TextView) contentView.findViewById(R.id.defaultDialogTitle);
        tvMsg = (TextView) contentView.findViewById(R.id.defaultDialogMsg);
        btCancel = (Button) contentView.findViewById(R.id.defaultDialogBtCancel);
        btOK = (Button) contentView.findViewById(R.id.defaultDialogBtOK);
        imgClose = (ImageView) contentView.findViewById(R.id.defaultDialogClose);
        // The close icon only dismisses; neither button listener is called.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    public MotorcycleDialog setTitle(String content) {
        tvTitle.setText(content);
        return this;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        tvTitle.setText(titleId);
    }

    public MotorcycleDialog setMsg(CharSequence content) {
        tvMsg.setText(content);
        return this;
    }

    public MotorcycleDialog setMsg(int resId) {
        tvMsg.setText(resId);
        return this;
    }

    public MotorcycleDialog setCancelButton(String content, final DialogInterface.OnClickListener l) {
        btCancelMsg = content;
        btCancel.setText(btCancelMsg);
        onCancelClickListener = l;
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLog.d("MotorcycleDialog", "onClick cancel");
                // Dismisses first, then calls the listener with the button's view id as the which
                // argument.
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(MotorcycleDialog.this, btCancel.getId());
                }
            }
        });
        return this;
    }

    public MotorcycleDialog setCancelButton(int resId, final DialogInterface.OnClickListener l) {
        // Resolves the string resource and delegates, so both overloads leave the same state.
        btCancelMsg = getContext().getResources().getString(resId);
        return setCancelButton(btCancelMsg,l);
    }

    public MotorcycleDialog setOKButton(String content, final DialogInterface.OnClickListener l) {
        btOKMsg = content;
        btOK.setText(btOKMsg);
        onOKClickListener = l;
        btOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (onOKClickListener != null) {
                    onOKClickListener.onClick(MotorcycleDialog.this, btOK.getId());
                }
            }
        });
        return this;
    }

    public MotorcycleDialog setOKButton(int resId, final DialogInterface.OnClickListener l) {
        btOKMsg = getContext().getResources().getString(resId);
        return setOKButton(btOKMsg, l);
    }

    @Override
    public void show() {
        // An empty label means no Cancel text was set, so the button and the gap are removed;
        // views hidden here are never made visible again, so a label set after an earlier show
        // stays hidden.
        if (TextUtils.isEmpty(btCancelMsg)) {
            btCancel.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(btOKMsg)) {
            btOK.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            // A shown OK button is drawn in its selected state.
            btOK.setSelected(true);
        }
        // With no title text the title view is removed rather than left blank.
        if (TextUtils.isEmpty(tvTitle.getText())) {
            tvTitle.setVisibility(View.GONE);
        }
        super.show();
    }
}

package com.jaltanex.aframework.subapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to install a sub-app. Built through Builder: title, message, and a negative and a
 * positive button. A button given a null listener still shows and just closes the dialog.
 */
public class InstallAskDialog extends AlertDialog {

    protected InstallAskDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int titleId;
        private int messageId;
        private int negativeTextId;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveTextId;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Ids left at 0 are not applied, so an unset button is not shown.
         */
        public InstallAskDialog create() {
            InstallAskDialog dialog = new InstallAskDialog(context);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (messageId != 0) {
                dialog.setMessage(context.getString(messageId));
            }
            if (negativeTextId != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeTextId), negativeListener);
            }
            if (positiveTextId != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveTextId), positiveListener);
            }
            return dialog;
        }

        public InstallAskDialog show() {
            InstallAskDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

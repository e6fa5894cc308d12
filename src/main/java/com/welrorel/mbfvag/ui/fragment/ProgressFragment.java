/*
 * Gives subclasses one modal progress dialog, created in initView, that neither the back key nor
 * an outside touch can cancel. Both show methods dismiss first, so a visible dialog is reopened
 * rather than shown twice. initView must run before any show or dismiss call, because they use
 * mBaseProgressDialog directly.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.welrorel.baseui.fragment.BaseFragment;

abstract public class ProgressFragment extends BaseFragment {


    protected ProgressDialog mBaseProgressDialog;

    @Override
    protected void initView(View view) {
        super.initView(view);
        initProgressDialog();
    }

    protected void initProgressDialog() {
        mBaseProgressDialog = new ProgressDialog(getContext());
        mBaseProgressDialog.setCanceledOnTouchOutside(false);
        mBaseProgressDialog.setCancelable(false);
    }

    protected void showProgressDialog() {
        dismissProgressDialog();
        mBaseProgressDialog.show();
    }

    protected void showProgressDialog(String msg) {
        dismissProgressDialog();
        mBaseProgressDialog.setMessage(msg);
        mBaseProgressDialog.show();
    }


    protected void dismissProgressDialog() {
        if (mBaseProgressDialog.isShowing()) {
            mBaseProgressDialog.dismiss();
        }
    }
}

package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

/**
 * Binds the title and list views of BleVciActivity and wires the scan button to onViewClicked.
 */
public class BleVciActivity_ViewBinding implements Unbinder {
    private BleVciActivity target;

    private View activityVCIBtScanView;

    @UiThread
    public BleVciActivity_ViewBinding(BleVciActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleVciActivity_ViewBinding(final BleVciActivity target, View source) {
        this.target = target;

        View view;
        target.titleIcon = Utils.findRequiredViewAsType(source, R.id.titleIcon, "field 'titleIcon'", ImageView.class);
        target.layoutRecyclerView = Utils.findRequiredViewAsType(source, R.id.layoutRecyclerView, "field 'layoutRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.activityVCIBtScan, "field 'activityVCIBtScan' and method 'onViewClicked'");
        target.activityVCIBtScan = Utils.castView(view, R.id.activityVCIBtScan, "field 'activityVCIBtScan'", Button.class);
        activityVCIBtScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleVciActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleIcon = null;
        target.layoutRecyclerView = null;
        target.activityVCIBtScan = null;
        target.titleText = null;

        activityVCIBtScanView.setOnClickListener(null);
        activityVCIBtScanView = null;
    }
}

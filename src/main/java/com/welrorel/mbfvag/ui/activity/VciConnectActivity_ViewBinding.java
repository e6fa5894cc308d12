/*
 * Finds the VCI connect screen's title icon, title text and two mode buttons in a root view and
 * stores them into the activity's fields. Button clicks go to the activity's Bluetooth and Wi-Fi
 * handlers. The two button views are also kept here so that unbind can detach their listeners, and
 * unbind nulls the activity's fields. Call unbind at most once; a second call throws.
 */
package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class VciConnectActivity_ViewBinding implements Unbinder {
    private VciConnectActivity target;

    private View buttonBtView;
    private View buttonWifiView;

    @UiThread
    public VciConnectActivity_ViewBinding(VciConnectActivity target) {
        // The root is the window decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VciConnectActivity_ViewBinding(final VciConnectActivity target, View source) {
        this.target = target;

        target.titleIcon = Utils.findRequiredViewAsType(source, R.id.titleIcon, "field 'titleIcon'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.button_bt, "field 'buttonBt' and method 'onBtButtonClick'");
        target.buttonBt = Utils.castView(view, R.id.button_bt, "field 'buttonBt'", TextView.class);
        buttonBtView = view;
        // A click that follows another debounced click too closely is dropped here, on top of the
        // activity's own 500 ms throttle.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_wifi, "field 'buttonWifi' and method 'onWifiButtonClick'");
        target.buttonWifi = Utils.castView(view, R.id.button_wifi, "field 'buttonWifi'", TextView.class);
        buttonWifiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWifiButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VciConnectActivity target = this.target;
        // Clearing target first makes a second unbind fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleIcon = null;
        target.titleText = null;
        target.buttonBt = null;
        target.buttonWifi = null;

        // Removes the listeners so the buttons no longer call into the activity.
        buttonBtView.setOnClickListener(null);
        buttonBtView = null;
        buttonWifiView.setOnClickListener(null);
        buttonWifiView = null;
    }
}

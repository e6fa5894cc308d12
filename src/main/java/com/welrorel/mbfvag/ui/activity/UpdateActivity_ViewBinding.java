/*
 * Looks up the update screen's views in a root view, stores them into the activity's fields, and
 * wires three buttons to the activity's download and update methods. The views form three groups
 * of four, for the app package, the data set and the OBD unit. Each group has a version text, a
 * progress text, a progress bar and a button. The button views are also kept in this object so
 * that unbind can detach their click listeners. Call unbind at most once; after it, every bound
 * field of the activity is null.
 */
package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class UpdateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which checks it to detect a second call.
     */
    private UpdateActivity target;

    /**
     * Kept only so that unbind can clear this button's listener; the activity's own field is
     * nulled separately.
     */
    private View apkUpdateButtonView;
    private View dateUpdateButtonView;
    private View obdUpdateButtonView;

    @UiThread
    public UpdateActivity_ViewBinding(UpdateActivity target) {
        // Uses the window's decor view as root, so the content view must already be set or the
        // required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // field name goes into the message. A layout change therefore fails here rather than as a
        // later null.
        target.layoutUpdateApkTvVer = Utils.findRequiredViewAsType(source, R.id.layoutUpdateApkTvVer, "field 'layoutUpdateApkTvVer'", TextView.class);
        target.layoutUpdateApkTvProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateApkTvProgress, "field 'layoutUpdateApkTvProgress'", TextView.class);
        target.layoutUpdateApkProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateApkProgress, "field 'layoutUpdateApkProgress'", ProgressBar.class);
        // Looked up untyped first because this view serves both as the typed field and as the
        // click target; the description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.layoutUpdateApkBtUpdate, "field 'layoutUpdateApkBtUpdate' and method 'downLoadApk'");
        target.layoutUpdateApkBtUpdate = Utils.castView(view, R.id.layoutUpdateApkBtUpdate, "field 'layoutUpdateApkBtUpdate'", Button.class);
        apkUpdateButtonView = view;
        // The debouncing listener drops a click that lands right after another debounced click, so
        // a quick double tap starts one download, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downLoadApk();
            }
        });

        target.layoutUpdateDateTvVer = Utils.findRequiredViewAsType(source, R.id.layoutUpdateDateTvVer, "field 'layoutUpdateDateTvVer'", TextView.class);
        target.layoutUpdateDateTvProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateDateTvProgress, "field 'layoutUpdateDateTvProgress'", TextView.class);
        target.layoutUpdateDateProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateDateProgress, "field 'layoutUpdateDateProgress'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.layoutUpdateDateBtUpdate, "field 'layoutUpdateDateBtUpdate' and method 'downLoadDate'");
        target.layoutUpdateDateBtUpdate = Utils.castView(view, R.id.layoutUpdateDateBtUpdate, "field 'layoutUpdateDateBtUpdate'", Button.class);
        dateUpdateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downLoadDate();
            }
        });

        target.layoutUpdateOBDTvVer = Utils.findRequiredViewAsType(source, R.id.layoutUpdateOBDTvVer, "field 'layoutUpdateOBDTvVer'", TextView.class);
        target.layoutUpdateOBDProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateOBDProgress, "field 'layoutUpdateOBDProgress'", ProgressBar.class);
        target.layoutUpdateOBDTvProgress = Utils.findRequiredViewAsType(source, R.id.layoutUpdateOBDTvProgress, "field 'layoutUpdateOBDTvProgress'", TextView.class);
        // The field name differs from the id, and the error messages use the field name.
        view = Utils.findRequiredView(source, R.id.layoutUpdateOBDBtUpdate, "field 'layoutUpgradeObdBtn' and method 'updateOBD'");
        target.layoutUpgradeObdBtn = Utils.castView(view, R.id.layoutUpdateOBDBtUpdate, "field 'layoutUpgradeObdBtn'", Button.class);
        obdUpdateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateOBD();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateActivity target = this.target;
        // Checked before anything is cleared, so a second unbind fails at once instead of touching
        // views that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutUpdateApkTvVer = null;
        target.layoutUpdateApkTvProgress = null;
        target.layoutUpdateApkProgress = null;
        target.layoutUpdateApkBtUpdate = null;
        target.layoutUpdateDateTvVer = null;
        target.layoutUpdateDateTvProgress = null;
        target.layoutUpdateDateProgress = null;
        target.layoutUpdateDateBtUpdate = null;
        target.layoutUpdateOBDTvVer = null;
        target.layoutUpdateOBDProgress = null;
        target.layoutUpdateOBDTvProgress = null;
        target.layoutUpgradeObdBtn = null;

        // The listener is removed before the reference is dropped, so the button no longer calls
        // into the activity after unbind.
        apkUpdateButtonView.setOnClickListener(null);
        apkUpdateButtonView = null;
        dateUpdateButtonView.setOnClickListener(null);
        dateUpdateButtonView = null;
        obdUpdateButtonView.setOnClickListener(null);
        obdUpdateButtonView = null;
    }
}

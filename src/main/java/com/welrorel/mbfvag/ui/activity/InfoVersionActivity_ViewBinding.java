/*
 * Fills InfoVersionActivity's three bound TextView fields by looking up their ids in a source
 * view, and clears them again on unbind. The one-argument constructor uses the activity window's
 * decor view as the source. findRequiredViewAsType uses the field description in its error when a
 * view is missing or has the wrong type.
 */
package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class InfoVersionActivity_ViewBinding implements Unbinder {
    private InfoVersionActivity target;

    @UiThread
    public InfoVersionActivity_ViewBinding(InfoVersionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InfoVersionActivity_ViewBinding(InfoVersionActivity target, View source) {
        this.target = target;

        target.layoutInfoVersionSn = Utils.findRequiredViewAsType(source, R.id.layoutInfoVersionSn, "field 'layoutInfoVersionSn'", TextView.class);
        target.layoutInfoVersionSv = Utils.findRequiredViewAsType(source, R.id.layoutInfoVersionSv, "field 'layoutInfoVersionSv'", TextView.class);
        target.layoutInfoVersionHv = Utils.findRequiredViewAsType(source, R.id.layoutInfoVersionHv, "field 'layoutInfoVersionHv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoVersionActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutInfoVersionSn = null;
        target.layoutInfoVersionSv = null;
        target.layoutInfoVersionHv = null;
    }
}

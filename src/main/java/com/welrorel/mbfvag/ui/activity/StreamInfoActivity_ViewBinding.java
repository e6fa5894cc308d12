/*
 * Connects StreamInfoActivity's list view and selection-control layout fields to the layout's
 * views and clears them on unbind. Both lookups are required, so a missing id fails at bind time,
 * and the list view must also be a ListView.
 */
package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class StreamInfoActivity_ViewBinding implements Unbinder {
  private StreamInfoActivity target;

  @UiThread
  public StreamInfoActivity_ViewBinding(StreamInfoActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreamInfoActivity_ViewBinding(StreamInfoActivity target, View source) {
    this.target = target;

    target.layoutRecyclerView = Utils.findRequiredViewAsType(source, R.id.dataStreamList, "field 'layoutRecyclerView'", ListView.class);
    target.dataStreamSelectControlLayout = Utils.findRequiredView(source, R.id.dataStreamSelectControlLayout, "field 'dataStreamSelectControlLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StreamInfoActivity target = this.target;
    // A second unbind throws. Only the fields are nulled, since no listeners were attached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRecyclerView = null;
    target.dataStreamSelectControlLayout = null;
  }
}

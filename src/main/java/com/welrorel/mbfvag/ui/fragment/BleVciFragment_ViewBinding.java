/*
 * Binds BleVciFragment's views by id into its fields, failing through Utils when a required view
 * is missing, and routes clicks on the scan button to onViewClicked through a
 * DebouncingOnClickListener. unbind reverses this: it nulls the fields, detaches the listener and
 * throws if called a second time.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class BleVciFragment_ViewBinding implements Unbinder {
  private BleVciFragment target;

  /**
   * Kept so unbind can remove the click listener from the same button.
   */
  private View view2131755229;

  @UiThread
  public BleVciFragment_ViewBinding(final BleVciFragment target, View source) {
    this.target = target;

    View view;
    target.listEmpty = Utils.findRequiredView(source, R.id.list_empty, "field 'listEmpty'");
    target.wifiConnectedNoticeLayout = Utils.findRequiredView(source, R.id.wifi_connected_notice_layout, "field 'wifiConnectedNoticeLayout'");
    target.wifiConnectedNoticeText = Utils.findRequiredViewAsType(source, R.id.wifi_connected_notice_text, "field 'wifiConnectedNoticeText'", TextView.class);
    target.layoutRecyclerView = Utils.findRequiredViewAsType(source, R.id.layoutRecyclerView, "field 'layoutRecyclerView'", RecyclerView.class);
    // Looked up once and stored both as the typed Button field and as the plain view used for the
    // listener.
    view = Utils.findRequiredView(source, R.id.activityVCIBtScan, "field 'activityVCIBtScan' and method 'onViewClicked'");
    target.activityVCIBtScan = Utils.castView(view, R.id.activityVCIBtScan, "field 'activityVCIBtScan'", Button.class);
    view2131755229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleVciFragment target = this.target;
    // target is nulled before the fields, so any later call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listEmpty = null;
    target.wifiConnectedNoticeLayout = null;
    target.wifiConnectedNoticeText = null;
    target.layoutRecyclerView = null;
    target.activityVCIBtScan = null;

    view2131755229.setOnClickListener(null);
    view2131755229 = null;
  }
}

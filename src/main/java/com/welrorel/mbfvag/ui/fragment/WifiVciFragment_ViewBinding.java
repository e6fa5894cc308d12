/*
 * Binds WifiVciFragment's two text views and connect button by id, throwing when one is missing,
 * and routes debounced clicks on the button to onViewClicked. unbind clears those fields and the
 * listener and throws if called again.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class WifiVciFragment_ViewBinding implements Unbinder {
  private WifiVciFragment target;

  /**
   * Holds the button so unbind can detach its listener.
   */
  private View view2131755453;

  @UiThread
  public WifiVciFragment_ViewBinding(final WifiVciFragment target, View source) {
    this.target = target;

    View view;
    target.wifiVciSsid = Utils.findRequiredViewAsType(source, R.id.wifi_vci_ssid, "field 'wifiVciSsid'", TextView.class);
    target.wifiVciPwd = Utils.findRequiredViewAsType(source, R.id.wifi_vci_pwd, "field 'wifiVciPwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activityVCIBtConnect, "field 'activityVCIBtConnect' and method 'onViewClicked'");
    target.activityVCIBtConnect = Utils.castView(view, R.id.activityVCIBtConnect, "field 'activityVCIBtConnect'", Button.class);
    view2131755453 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onViewClicked.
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
    WifiVciFragment target = this.target;
    // Clearing target before the fields means a second unbind hits this check and throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiVciSsid = null;
    target.wifiVciPwd = null;
    target.activityVCIBtConnect = null;

    view2131755453.setOnClickListener(null);
    view2131755453 = null;
  }
}

/*
 * Base class for the interface-connection screens. initView reports the current Wi-Fi attachment
 * to the subclass once and then registers for changes; releaseView unregisters before the parent's
 * teardown. enterWifiSetting opens the system Wi-Fi settings screen.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.jaltanex.aframework.vcimanage.WifiVciMonitor;

abstract class VciFragment extends ProgressFragment implements WifiVciMonitor.WifiConnectionListener {
    @Override
    protected void initView(View view) {
        super.initView(view);
        onWifiConnectionStateChange(WifiVciMonitor.hasAttachedDevice());
        WifiVciMonitor.registerListener(this);
    }

    @Override
    protected void releaseView() {
        WifiVciMonitor.unregisterListener(this);
        super.releaseView();
    }

    protected void enterWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

}

/*
 * Shows fixed network name and password text for a Wi-Fi interface, and a connect button that
 * opens system Wi-Fi settings only while no interface is attached. The button label follows the
 * WifiVciMonitor notifications passed on by VciFragment.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltanex.aframework.vcimanage.WifiVciMonitor;
import com.welrorel.mbfvag.R;

public class WifiVciFragment extends VciFragment {
    @BindView(R.id.wifi_vci_ssid)
    TextView wifiVciSsid;
    @BindView(R.id.wifi_vci_pwd)
    TextView wifiVciPwd;
    @BindView(R.id.activityVCIBtConnect)
    Button activityVCIBtConnect;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi_vci;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        wifiVciSsid.setText("fvag-xxxx");
        wifiVciPwd.setText("12345678");
    }

    @OnClick(R.id.activityVCIBtConnect)
    public void onViewClicked() {
        if (!WifiVciMonitor.hasAttachedDevice()) {
            enterWifiSetting();
        }
    }

    @Override
    public void onWifiConnectionStateChange(boolean connected){
        activityVCIBtConnect.setText(connected ? R.string.connected: R.string.connect);
    }
}

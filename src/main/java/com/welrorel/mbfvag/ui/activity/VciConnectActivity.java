/*
 * Lets the user switch between a Bluetooth page and a Wi-Fi page for the VCI, each a fragment
 * shown in one container. The starting page comes from the current link mode, and any mode other
 * than local TCP opens the Bluetooth page. A button click switches only when the mode differs and
 * the 500 ms throttle allows it. updateFragment then marks the selected button and swaps the
 * fragment.
 */
package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.fragment.BleVciFragment;
import com.welrorel.mbfvag.ui.fragment.WifiVciFragment;

public class VciConnectActivity extends BackBaseActivity {
    private static final int MODE_SWITCH_TICK = 500;
    @BindView(R.id.titleIcon)
    ImageView titleIcon;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.button_bt)
    TextView buttonBt;
    @BindView(R.id.button_wifi)
    TextView buttonWifi;

    private Unbinder unbinder;
    private Fragment bleFragment;
    private Fragment wifiFragment;
    /**
     * Starts one tick window in the past so the first click is accepted even right after boot. For
     * example, at an elapsed time of 100 ms, 100 minus -500 is 600, which is not below 500.
     */
    private long lastSwitch=-MODE_SWITCH_TICK;
    private int curMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vci_connect);
        unbinder = ButterKnife.bind(this);

        setTitle(titleText, R.string.setting_item_VCI);
        setBackImg(titleIcon);

        curMode = LinkManager.get().getLinkMode();
        updateFragment();
    }

    @OnClick(R.id.button_bt)
    public void onBtButtonClick() {
        // The mode check runs first, so tapping the page already shown does not use up the
        // throttle window.
        if (curMode != LinkManager.MODE_BLE && lastClickAccept()) {
            curMode = LinkManager.MODE_BLE;
            updateFragment();
        }
    }

    @OnClick(R.id.button_wifi)
    public void onWifiButtonClick() {
        if (curMode != LinkManager.MODE_LOCAL_TCP && lastClickAccept()) {
            curMode = LinkManager.MODE_LOCAL_TCP;
            updateFragment();
        }
    }

    private boolean lastClickAccept() {
        long curTick = SystemClock.elapsedRealtime();
        // Example: a switch at 10,000 ms blocks further switches until 10,500 ms. The timestamp
        // changes only when a click is accepted.
        if (curTick - lastSwitch < MODE_SWITCH_TICK) {
            return false;
        }else{
            lastSwitch = curTick;
            return true;
        }
    }

    private void updateFragment() {
        if (curMode == LinkManager.MODE_LOCAL_TCP) {
            buttonBt.setSelected(false);
            buttonWifi.setSelected(true);
            toWifiFragment();
        }else {
            buttonBt.setSelected(true);
            buttonWifi.setSelected(false);
            toBleFragment();
        }
    }

    private void toBleFragment() {
        // Each fragment is created once and reused, so switching back shows the same instance.
        if (bleFragment==null) {
            bleFragment = new BleVciFragment();
        }
        changeFragment(bleFragment);
    }

    private void toWifiFragment() {
        if (wifiFragment == null) {
            wifiFragment = new WifiVciFragment();
        }
        changeFragment(wifiFragment);
    }

    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // Applies the replace immediately and still works after state was saved, but then the
        // change is not kept in the saved state.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and their click listeners.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

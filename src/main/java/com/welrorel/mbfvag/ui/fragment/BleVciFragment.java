/*
 * Lists Bluetooth LE diagnostic-interface devices, keeps the currently linked one first, and
 * connects to a tapped entry. The scan button calls scanDevice to toggle scanning; starting a scan
 * clears the list, passes bleScanCallback to FcarBleScanner and starts a 30-second timer that
 * stops the scan. Results that pass BleDeviceInfo.deviceAccept are added without duplicates.
 * Connection progress arrives as broadcasts in onBroadReceive, which closes the progress dialog
 * once the address being connected reports. While a Wi-Fi interface is attached, the same button
 * opens Wi-Fi settings instead.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.LinkBle;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.WifiVciMonitor;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BleDeviceInfo;
import com.jaltanex.aframework.vcimanage.ble.blescan.FcarBleScanCallback;
import com.jaltanex.aframework.vcimanage.ble.blescan.FcarBleScanState;
import com.jaltanex.aframework.vcimanage.ble.blescan.FcarBleScanner;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.MotoLinearLayoutManager;
import com.welrorel.mbfvag.ui.adapter.VCIListAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BleVciFragment extends VciFragment implements View.OnClickListener {

    private static final String TAG = "BleVciFragment";
    @BindView(R.id.list_empty)
    View listEmpty;
    @BindView(R.id.wifi_connected_notice_layout)
    View wifiConnectedNoticeLayout;
    @BindView(R.id.wifi_connected_notice_text)
    TextView wifiConnectedNoticeText;
    @BindView(R.id.layoutRecyclerView)
    RecyclerView layoutRecyclerView;
    @BindView(R.id.activityVCIBtScan)
    Button activityVCIBtScan;

    private VCIListAdapter adapter;
    /**
     * deviceList holds accepted scan results; listData is the copy the adapter draws, rebuilt by
     * initDeviceList, so a list item's position is an index into listData.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private List<Object> listData = new ArrayList<>();

    /**
     * Timer that ends the scan after 30 seconds; stopScan and onScanStop dispose it and set it
     * back to null.
     */
    private Disposable bleScanDisposable;

    /**
     * Decides whether the next button press starts or stops a scan; scanDevice sets it and
     * onScanStop clears it.
     */
    private boolean isScanning = false;
    /**
     * Address being connected; onBroadReceive compares the broadcast's device_ind with it to know
     * when to close the progress dialog.
     */
    private String connectingDevice;
    private FcarBleScanCallback bleScanCallback = new FcarBleScanCallback() {
        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            DebugLog.d(TAG, "ble onScanResult :" + device);
            activityVCIBtScan.setText(R.string.setting_vci_scanning);
            if (BleDeviceInfo.deviceAccept(device) && !deviceList.contains(device)) {
                deviceList.add(device);
                initDeviceList();
            }
        }

        @Override
        public void onScanStop(FcarBleScanState fcarBleScanState) {
            activityVCIBtScan.setText(R.string.setting_vci_scan);
            isScanning = false;
            if (bleScanDisposable != null) {
                bleScanDisposable.dispose();
                bleScanDisposable = null;
            }
            if (listEmpty()) {
                showNotice();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ble_vci;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        wifiConnectedNoticeLayout.setOnClickListener(this);
        wifiConnectedNoticeText.setText(getString(R.string.disconnect_wifi_notice, "fvag-xxxx"));

        adapter = new VCIListAdapter(listData, getContext());
        adapter.setOnClickListener(this);
        layoutRecyclerView.setAdapter(adapter);
        layoutRecyclerView.setLayoutManager(new MotoLinearLayoutManager(getContext()));
        // Turns on the Bluetooth adapter so that scans and connections can run.
        BluetoothAdapter.getDefaultAdapter().enable();
        // Subscribes to the broadcast that onBroadReceive handles.
        registerReceiver("MoniterConnect.Broadcast");
        // The list can already hold the connected device before any scan, so the notice is shown
        // only when listData is empty.
        initDeviceList();
        if (listEmpty()) {
            showNotice();
        } else {
            showDeviceList();
        }
    }

    @Override
    public void onClick(View v) {
        // List items carry their position as tag; the wifi notice is ignored here
        if (v.getId() != R.id.wifi_connected_notice_layout) {
            // The tag is the item's index into listData, which holds only BluetoothDevice objects.
            int position = (int) v.getTag();
            BluetoothDevice device = (BluetoothDevice) listData.get(position);
            startConnectDevice(device);
        }
    }


    private void initDeviceList() {
        // Moves the device LinkBle reports as connected to index 0, or adds it there if the scan
        // had not found it, then copies deviceList into listData and redraws. Example: [A, B, C]
        // with B connected becomes [B, A, C].
        BluetoothDevice device = LinkBle.getInstance().getConnectedDevice();
        if (device != null) {
            if (deviceList.contains(device))
                deviceList.remove(device);
            deviceList.add(0, device);
        }
        listData.clear();
        listData.addAll(deviceList);
        refreshDeviceList();
    }

    @OnClick(R.id.activityVCIBtScan)
    public void onViewClicked() {
        // While a Wi-Fi interface is attached the button shows a disconnect prompt (see
        // onWifiConnectionStateChange), so a press opens Wi-Fi settings rather than toggling the
        // scan.
        if (WifiVciMonitor.hasAttachedDevice()) {
            enterWifiSetting();
        } else {
            DebugLog.d(getClass().getName(), "ble onViewClicked :" + isScanning);
            scanDevice(!isScanning);
        }
    }

    private void stopScanTime() {

        // Waits 30 seconds on a new thread, then calls scanDevice(false) on the main thread. The
        // stored disposable lets stopScan and onScanStop cancel the timer.
        bleScanDisposable = Flowable.timer(30, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        scanDevice(false);
                    }
                });
    }

    private void scanDevice(boolean enable) {
        DebugLog.d(getClass().getName(), "ble scanDevice :" + enable);
        // Starting a scan drops earlier results and rebuilds the list from the connected device
        // only, so only fresh results appear.
        isScanning = enable;
        if (!isScanning) {
            stopScan();
        } else {
            deviceList.clear();
            initDeviceList();
            showDeviceList();
            FcarBleScanner.getInstance(getContext()).startScan(bleScanCallback);
            stopScanTime();
        }
    }

    private void stopScan() {
        // Stops the scanner and cancels the timer. The label and the isScanning reset are done in
        // onScanStop, not here.
        FcarBleScanner.getInstance(getContext()).stopScan();
        if (bleScanDisposable != null) {
            bleScanDisposable.dispose();
            bleScanDisposable = null;
        }
    }

    private void startConnectDevice(final BluetoothDevice device) {
        // 16 is the BLE link mode
        if (LinkManager.get().getLinkMode() != LinkManager.MODE_BLE) {
            LinkManager.get().setLinkMode(LinkManager.MODE_BLE);
        }
        // A device that is already connected is ignored. Otherwise the dialog shows its address,
        // the scan is stopped, the address is recorded for onBroadReceive, and LinkBle.connect
        // runs after 100 ms.
        if (!LinkBle.getInstance().isDeviceConnected(device)) {
            mBaseProgressDialog.setMessage(getString(R.string.vci_connecting) + device.getAddress());
            showProgressDialog();
            scanDevice(false);
            connectingDevice = device.getAddress();
            Flowable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    LinkBle.getInstance().connect(device);
                }
            });
        }
    }

    @Override
    protected void releaseView() {
        // Also stops the scanner and its timer when the view is released.
        super.releaseView();
        stopScan();
    }

    @Override
    protected void onBroadReceive(Intent intent) {
        // Only broadcasts whose connectModeInt is MODE_BLE are handled, and a missing extra reads
        // as 0. The dialog closes only when device_ind matches the recorded address, which is then
        // cleared so a repeat broadcast does not close it again.
        int linkMode = intent.getIntExtra("connectModeInt", 0);
        String ind = intent.getStringExtra("device_ind");
        if (linkMode == LinkManager.MODE_BLE) {
            Log.d("LINK_MANAGER", "onBroadReceive linkMode = " + linkMode + ", ind = " + ind);

            if (ind != null && ind.equals(connectingDevice)) {
                connectingDevice = null;
                dismissProgressDialog();
            }
            // Redraws listData as it stands; it does not rebuild from LinkBle, so the
            // connected-first order is not reapplied here.
            refreshDeviceList();
            if (!listEmpty())
                showDeviceList();
        }
    }

    private void showNotice() {
        listEmpty.setVisibility(View.VISIBLE);
        layoutRecyclerView.setVisibility(View.GONE);
    }

    private void showDeviceList() {
        listEmpty.setVisibility(View.GONE);
        layoutRecyclerView.setVisibility(View.VISIBLE);
    }

    private void refreshDeviceList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean listEmpty() {
        // A null list and an empty list both count as empty.
        return listData == null || listData.isEmpty();
    }

    @Override
    public void onWifiConnectionStateChange(boolean connected) {
        // Attaching a Wi-Fi interface stops a running scan. The notice and the button label change
        // so that the button leads to Wi-Fi settings (see onViewClicked).
        if (isScanning && connected) {
            scanDevice(false);
        }
        wifiConnectedNoticeLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
        activityVCIBtScan.setText(connected ? R.string.disconnect_wifi : R.string.setting_vci_scan);
    }
}

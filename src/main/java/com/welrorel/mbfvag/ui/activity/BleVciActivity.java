/*
 * Screen that scans for BLE VCI devices whose names start with "fvag", lists them with the
 * connected device first, and connects to the one tapped. The scan button toggles scanning, and a
 * running scan stops on a second press, the scanner's stop callback, a 30-second timer or screen
 * teardown. Tapping an entry stops the scan, shows the progress dialog and connects two seconds
 * later. The dialog is dismissed when a connection broadcast shows the target connected or when a
 * disconnect is reported for the target address. deviceList holds what was found, and listData is
 * the copy the adapter shows.
 */
package com.welrorel.mbfvag.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.LinkBle;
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

public class BleVciActivity extends BackBaseActivity {

    private static final String TAG = "BleVciActivity";

    @BindView(R.id.titleIcon)
    ImageView titleIcon;
    @BindView(R.id.layoutRecyclerView)
    RecyclerView layoutRecyclerView;
    @BindView(R.id.activityVCIBtScan)
    Button activityVCIBtScan;
    @BindView(R.id.titleText)
    TextView titleText;

    private VCIListAdapter adapter;

    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private List<Object> listData = new ArrayList<>();

    /**
     * Address of the device a connection was started for, or null when none is pending; used to
     * match the broadcast and disconnect callbacks.
     */
    private String connectingDevice;
    private boolean isScanning = false;
    /**
     * Pending 30-second stop timer, non-null only while a timed scan is running.
     */
    private Disposable bleScanDisposable;

    //设备ble扫描回调
    private FcarBleScanCallback bleScanCallback = new FcarBleScanCallback() {
        @Override
        public void onScanResult(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            DebugLog.d(TAG, "ble onScanResult :" + bluetoothDevice);
            activityVCIBtScan.setText(R.string.setting_vci_scanning);
            // Case-insensitive prefix match, e.g. "FVAG-01" passes and "Other" does not;
            // BluetoothDevice equality compares addresses, so repeat results for one device are
            // ignored.
            if (bluetoothDevice != null && bluetoothDevice.getName() != null &&
                    bluetoothDevice.getName().toLowerCase().startsWith("fvag") && !deviceList.contains(bluetoothDevice)) {
                deviceList.add(bluetoothDevice);
                initDeviceList();
            }
        }

        @Override
        public void onScanStop(FcarBleScanState fcarBleScanState) {
            activityVCIBtScan.setText(R.string.setting_vci_scan);
            isScanning = false;
            // Disposing the timer stops it from calling scanDevice(false) later.
            if (bleScanDisposable != null) {
                bleScanDisposable.dispose();
                bleScanDisposable = null;
            }
        }
    };

    private View.OnClickListener listOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag is read as the list index; the cast holds because initDeviceList
            // fills listData only with devices.
            int position = (int)v.getTag();
            startConnectDevice((BluetoothDevice)listData.get(position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vci);
        ButterKnife.bind(this);
        setTitle(titleText, R.string.setting_item_VCI);
        setBackImg(titleIcon);

        adapter = new VCIListAdapter(listData, this);
        adapter.setOnClickListener(listOnClickListener);
        layoutRecyclerView.setAdapter(adapter);
        layoutRecyclerView.setLayoutManager(new MotoLinearLayoutManager(this));

        BluetoothAdapter.getDefaultAdapter().enable();

        registerReceiver("MoniterConnect.Broadcast");

        initDeviceList();
    }

    //将device添加到列表中
    private void initDeviceList() {
        // The connected device is moved or inserted at index 0, e.g. [A, B] with B connected
        // becomes [B, A], and it is added back after every clear.
        BluetoothDevice device = LinkBle.getInstance().getConnectedDevice();
        if (device != null) {
            if (deviceList.contains(device)) {
                deviceList.remove(device);
            }
            deviceList.add(0, device);
        }
        // The adapter's list is replaced wholesale and redrawn in full.
        listData.clear();
        listData.addAll(deviceList);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.activityVCIBtScan)
    public void onViewClicked() {
        DebugLog.d(getClass().getName(), "ble onViewClicked :" + isScanning);
        scanDevice(!isScanning);
    }

    private void stopScanTime() {
        // The timer runs on a new thread, but its value is observed on the main thread, so
        // scanDevice and the button update happen there.
        bleScanDisposable = Flowable
                .timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        scanDevice(false);
                    }
                });
    }

    private void scanDevice(boolean scan) {
        DebugLog.d(getClass().getName(), "ble scanDevice :" + scan);
        // Set before the scanner call so the button toggle reads the new state.
        isScanning = scan;
        if (!isScanning) {
            FcarBleScanner.getInstance(this).stopScan();
            if (bleScanDisposable != null) {
                bleScanDisposable.dispose();
                bleScanDisposable = null;
            }
        } else {
            // Clearing leaves only the connected device, which initDeviceList puts back, before
            // the new scan fills the list.
            deviceList.clear();
            initDeviceList();
            FcarBleScanner.getInstance(this).startScan(bleScanCallback);
            stopScanTime();
        }
    }

    private void startConnectDevice(final BluetoothDevice device) {
        // Sets the message on the shared dialog and then uses the no-argument show, which keeps
        // it.
        mBaseProgressDialog.setMessage(getString(R.string.vci_connecting) + device.getAddress());
        showProgressDialog();
        // Stops the scanner and its timer before connecting.
        scanDevice(false);
        connectingDevice = device.getAddress();
        // Flowable.timer emits on the computation scheduler by default, so connect runs on that
        // thread about two seconds later.
        Flowable.timer(2L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LinkBle.getInstance().connect(device);
                    }
                });
    }

    @Override
    public void onBleConnected(String mac) {
        super.onBleConnected(mac);
    }

    @Override
    public void onBleDisconnected(final String address) {
        super.onBleDisconnected(address);
        // Adapter refresh and dialog dismissal are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // Only a disconnect of the pending target, such as a failed connect, ends the
                // wait; other disconnects just refresh the list.
                if (connectingDevice != null && connectingDevice.equals(address)) {
                    connectingDevice = null;
                    dismissProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onBroadReceive(Intent intent) {
        super.onBroadReceive(intent);
        LinkBle link = LinkBle.getInstance();
        // Any received broadcast checks whether the link is now up on the pending address; if so
        // the wait ends and the list is redrawn.
        if (link.isConnected() && link.getConnectedDevice().getAddress().equals(connectingDevice)) {
            connectingDevice = null;
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scanner and disposes the timer before the base teardown.
        if (isScanning) {
            scanDevice(false);
        }
        super.onDestroy();
    }
}

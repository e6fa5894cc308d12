/*
 * Single entry point for BLE scanning. It picks a platform scanner by API level, starts it on the
 * caller's Looper, and passes on at most one onScanResult per device address in each scan.
 * startScan clears the seen addresses and sets the callback. Any stop, whether requested or
 * reported by the platform scanner, goes through handleStopScan, which sends onScanStop once and
 * then drops the callback.
 */
package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.ui.DebugLog;

import java.util.ArrayList;
import java.util.Set;

public class FcarBleScanner {

    private static final String TAG = FcarBleScanner.class.getSimpleName();
    private static FcarBleScanner instance;
    private BaseBleScanner baseBleScanner;
    private boolean isScanning = false;
    private ArrayList<String> scanDeviceAddressed = new ArrayList<>();
    private FcarBleScanCallback scanCallback;

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static FcarBleScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (FcarBleScanner.class) {
                if (instance == null) {
                    instance = new FcarBleScanner(context);
                }
            }
        }
        return instance;
    }

    private FcarBleScanner(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // simpleScanCallback is set by a field initializer, which Java runs before this
            // constructor body, so it is already non-null here.
            baseBleScanner = new LollipopBleScanner(context, simpleScanCallback);
        } else {
            baseBleScanner = new JellyBeanBleScanner(context, simpleScanCallback);
        }
    }

    private SimpleScanCallback simpleScanCallback = new SimpleScanCallback() {
        @Override
        public void onBleScan(BluetoothDevice device, int RSSI, byte[] scanRecord){
            // Linear search over the addresses already reported in this scan; a repeat device
            // returns here without any callback.
            for (String scanDeviceAddress : scanDeviceAddressed) {
                if (TextUtils.equals(scanDeviceAddress, device.getAddress())) {
                    return;
                }
            }
            Log.i(TAG, " Scan DeviceAddress:" + device.getAddress() + " DeviceName:" + device.getName() + " " + scanCallback);
            scanDeviceAddressed.add(device.getAddress());
            if (scanCallback != null) {
                scanCallback.onScanResult(device, RSSI, scanRecord);
            }
        }
        @Override
        public void onBleScanStop(FcarBleScanState reason) {
            Log.d(getTag(), "onBleScanStop() scanState:" + reason);

            handleStopScan(reason);      //外界干扰主动停止或者超时主动停止
        }
    };

    /**
     * 开始搜索 设备
     */
    public void startScan(@NonNull FcarBleScanCallback scancb) {
        scanDeviceAddressed.clear();
        // If a scan is already running, the new callback replaces the old one, but handleStartScan
        // starts nothing new.
        scanCallback = scancb;
        handleStartScan();
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        Log.v(getTag(), "stopScan()");
        handleStopScan(FcarBleScanState.SCAN_STOP_NORMAL);
    }

    /**
     * 停止搜索
     */
    public void stopScan(FcarBleScanState reason) {
        Log.v(getTag(), "stopScan() scanState:" + reason);
        handleStopScan(reason);
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return baseBleScanner.getBondedDevices();
    }

    private void handleStartScan(){
        if(!isScanning) {
            isScanning = true;
            // Looper.myLooper() is the calling thread's Looper, so a scan must be started from a
            // thread that has one. onStartBleScan runs when that Looper handles the posted task.
            Handler handler = new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d(getClass().getName(),"ble run :");
                    baseBleScanner.onStartBleScan();
                }
            });
        }
    }

    private void handleStopScan(FcarBleScanState reason){
        // Acts only while a scan is marked running, so a second stop is ignored. The callback is
        // cleared after it receives onScanStop, and any later results reach nobody.
        if(isScanning){
            baseBleScanner.onStopBleScan();
            isScanning = false;
            scanCallback.onScanStop(reason);    //外界干扰主动停止或者超时主动停止
            scanCallback = null;
        }
    }

    private String getTag(){
        return TAG;
    }
}

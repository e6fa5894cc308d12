package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * BLE scanner for API 21 and up (BluetoothLeScanner).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopBleScanner extends BaseBleScanner {

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            deliver(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                deliver(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            notifyScanFailed();
        }
    };

    public LollipopBleScanner(Context context, SimpleScanCallback callback) {
        super(context, callback);
    }

    private void deliver(ScanResult result) {
        byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        scanCallback.onBleScan(result.getDevice(), result.getRssi(), scanRecord);
    }

    private BluetoothLeScanner getScanner() {
        return bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
    }

    @Override
    public void onStartBleScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            // adapter missing or Bluetooth switched off
            notifyScanFailed();
            return;
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            scanner.startScan(null, settings, leScanCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyScanFailed();
        }
    }

    @Override
    public void onStopBleScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(leScanCallback);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}

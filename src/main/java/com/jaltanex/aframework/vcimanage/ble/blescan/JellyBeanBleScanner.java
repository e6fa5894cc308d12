package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * BLE scanner for API 18-20 (BluetoothAdapter.startLeScan).
 */
@SuppressWarnings("deprecation")
public class JellyBeanBleScanner extends BaseBleScanner {

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanCallback.onBleScan(device, rssi, scanRecord);
        }
    };

    public JellyBeanBleScanner(Context context, SimpleScanCallback callback) {
        super(context, callback);
    }

    @Override
    public void onStartBleScan() {
        boolean started = false;
        try {
            started = bluetoothAdapter != null && bluetoothAdapter.startLeScan(leScanCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!started) {
            notifyScanFailed();
        }
    }

    @Override
    public void onStopBleScan() {
        try {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}

package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * Base of the API-level specific BLE scanners; results and stops go to the SimpleScanCallback.
 */
public abstract class BaseBleScanner {
    protected final SimpleScanCallback scanCallback;
    protected final BluetoothAdapter bluetoothAdapter;

    protected BaseBleScanner(Context context, SimpleScanCallback callback) {
        scanCallback = callback;
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (bluetoothAdapter == null) {
            return Collections.emptySet();
        }
        return bluetoothAdapter.getBondedDevices();
    }

    public abstract void onStartBleScan();

    public abstract void onStopBleScan();

    protected void notifyScanFailed() {
        scanCallback.onBleScanStop(FcarBleScanState.SCAN_FAILED);
    }
}

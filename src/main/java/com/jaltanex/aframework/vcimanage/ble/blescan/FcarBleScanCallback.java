/*
 * Callback through which the scanner reports each newly found device and the reason a scan
 * stopped.
 */
package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.bluetooth.BluetoothDevice;

/**
 * 基于蓝牙扫描-发现设备的回调结果
 */

public interface FcarBleScanCallback {

    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    public void onScanStop(FcarBleScanState reason);     //蓝牙搜索停止的原因回调。

}

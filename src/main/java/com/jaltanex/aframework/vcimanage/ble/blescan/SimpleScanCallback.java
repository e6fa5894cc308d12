package com.jaltanex.aframework.vcimanage.ble.blescan;

import android.bluetooth.BluetoothDevice;

/**
 * 以下为内部回调
 */
public interface SimpleScanCallback {

    /**
     * 扫描的Ble相关
     * @param rssi        接收到的 BLE 设备的信号强度（RSSI）
     * @param scanRecord  BLE 广播数据
     */
    void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * 停止扫描
     * 外界干扰主动停止或者超时主动停止
     */
    void onBleScanStop(FcarBleScanState reason);
}

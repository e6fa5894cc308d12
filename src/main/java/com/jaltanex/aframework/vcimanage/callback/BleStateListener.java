/*
 * Callbacks for BLE connect and disconnect by device address, frames sent and received, and MTU
 * changes.
 */
package com.jaltanex.aframework.vcimanage.callback;

/**
 *  关于BLE过程状态的监听
 */
public interface BleStateListener {

    void onBleConnected(String deviceAddress);    //BLE已连接

    void onBleDisconnected(String deviceAddress); //BLE已断开

    void onBleSend(byte[] frameData);  //发送的数据帧
    void onBleReceive(byte[] frameData); //接收的数据帧

    void onBleMtuUpdate(int mtuSize);       //mtu 变更
}

/*
 * Describes one BLE device variant by overriding BleDeviceInfo with fixed answers. It supplies the
 * UART service, RX/TX characteristic and notify descriptor UUIDs, type and style codes of 0, data
 * translation switched on, and a send wait value of 5. Every getter returns a constant, so callers
 * may query them in any order and any number of times.
 */
package com.jaltanex.aframework.vcimanage.ble.blecommunicate;

/**
 *  需要做数据二次解密，有需要分包下发。
 */
class BleFvagDeviceOld extends BleDeviceInfo {

    private static final String UART_SERVICE = "0000FFE0-0000-1000-8000-00805F9B34FB";
    private static final String RX_CHARACTERISTIC = "0000FFE1-0000-1000-8000-00805F9B34FB";
    private static final String RX_NOTIFY_DESCRIPTOR = "00002902-0000-1000-8000-00805F9B34FB";
    /**
     * Same UUID as RX_CHARACTERISTIC, so notifications and writes go through one characteristic.
     */
    private static final String TX_CHARACTERISTIC = "0000FFE1-0000-1000-8000-00805F9B34FB";

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public String getUartService() {
        return UART_SERVICE;
    }

    @Override
    public String getRxCharacteristic() {
        return RX_CHARACTERISTIC;
    }

    @Override
    public String getRxNotifyDescriptor() {
        return RX_NOTIFY_DESCRIPTOR;
    }

    @Override
    public String getTxCharacteristic() {
        return TX_CHARACTERISTIC;
    }

    @Override
    public boolean dataNeedTranslate() {
        return true;
    }

    /**
     *   该版本的ble不能换包发送，只能分包发出去。
     */
    @Override
    public int mtuSentWait() {
        return 5;
    }

}

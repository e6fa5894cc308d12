package com.jaltanex.aframework.vcimanage.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkBle;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Serial number and firmware version of the old FVAG BLE adapter (style 0), which does not answer
 * the A5 A5 identification commands. They are read from the standard GATT Device Information
 * Service of the connected adapter through a second, short-lived GATT client on the same link.
 * readInfo blocks (up to about 10 s); call it off the main thread.
 */
public class FOBDInfo {
    private static final String TAG = "FOBDInfo";

    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    private static final UUID SERIAL_NUMBER = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    private static final long READ_TIMEOUT_MS = 10 * 1000;

    /** serial number of the adapter, "" until read */
    public static String FOBD_VIN = "";
    /** firmware version as "V<major>.<minor>", e.g. "V1.1"; "" until read */
    public static String FOBD_VERSION = "";

    /**
     * Reads serial number and firmware version of the connected old adapter into FOBD_VIN and
     * FOBD_VERSION. Both are cleared first; true when both were read.
     */
    public static synchronized boolean readInfo() {
        FOBD_VIN = "";
        FOBD_VERSION = "";
        BluetoothDevice device = LinkBle.getInstance().getConnectedDevice();
        if (device == null) {
            return false;
        }
        InfoReader reader = new InfoReader();
        Context context = FcarApplication.getInstence().getApplicationContext();
        BluetoothGatt gatt = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(context, false, reader, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, reader);
            }
            if (gatt != null) {
                reader.done.await(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (SecurityException e) {
            DebugLog.e(TAG, "readInfo: " + e.getMessage());
        } finally {
            if (gatt != null) {
                // only this client goes away; LinkBle's own client keeps the link up
                gatt.close();
            }
        }
        if (reader.serial != null) {
            FOBD_VIN = reader.serial;
        }
        if (reader.firmware != null) {
            FOBD_VERSION = toVersion(reader.firmware);
        }
        DebugLog.d(TAG, "readInfo sn=" + FOBD_VIN + " version=" + FOBD_VERSION);
        return !FOBD_VIN.isEmpty() && !FOBD_VERSION.isEmpty();
    }

    public static String getSn() {
        return FOBD_VIN;
    }

    public static String getVVer() {
        return FOBD_VERSION;
    }

    /** "1.1", "v1.1" and "V1.1" all give "V1.1" */
    private static String toVersion(String firmware) {
        if (firmware.isEmpty()) {
            return "";
        }
        if (firmware.charAt(0) == 'V' || firmware.charAt(0) == 'v') {
            firmware = firmware.substring(1);
        }
        return "V" + firmware;
    }

    /**
     * Connects, discovers services and reads the wanted characteristics one after another.
     */
    private static class InfoReader extends BluetoothGattCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final Queue<UUID> pending = new ArrayDeque<>();
        volatile String serial;
        volatile String firmware;

        InfoReader() {
            pending.add(SERIAL_NUMBER);
            pending.add(FIRMWARE_REVISION);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    done.countDown();
                }
            } else {
                done.countDown();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            readNext(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String value = characteristic.getStringValue(0);
                value = value == null ? null : value.trim();
                if (SERIAL_NUMBER.equals(characteristic.getUuid())) {
                    serial = value;
                } else if (FIRMWARE_REVISION.equals(characteristic.getUuid())) {
                    firmware = value;
                }
            }
            readNext(gatt);
        }

        private void readNext(BluetoothGatt gatt) {
            BluetoothGattService service = gatt.getService(DEVICE_INFO_SERVICE);
            while (service != null && !pending.isEmpty()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(pending.poll());
                if (characteristic != null && gatt.readCharacteristic(characteristic)) {
                    return;
                }
            }
            done.countDown();
        }
    }
}

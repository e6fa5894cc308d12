package com.jaltanex.aframework.vcimanage.ble.blecommunicate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BLE VCI: its name and address plus the GATT layout (UART service, RX/TX characteristics)
 * and send rules of its kind. Kinds are told apart by getType(); saved as JSON by LinkBle.
 */
public abstract class BleDeviceInfo {
    /** BLE VCI names start with this, case ignored. */
    private static final String NAME_PREFIX = "fvag";
    /** payload of the default 23-byte ATT MTU */
    private static final int DEFAULT_MTU_SIZE = 20;

    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    private static final int TYPE_FVAG_OLD = 0;

    private String name = "";
    private String address;

    public abstract int getType();

    public abstract int getStyle();

    public abstract String getUartService();

    public abstract String getRxCharacteristic();

    public abstract String getRxNotifyDescriptor();

    public abstract String getTxCharacteristic();

    /** received bytes must be reassembled by BufferCachePool instead of the A5 A5 frame parser */
    public abstract boolean dataNeedTranslate();

    /** milliseconds to wait after each chunk written */
    public abstract int mtuSentWait();

    /** payload bytes per write; a value other than 20 makes LinkBle request a larger MTU */
    public int getMtuSize() {
        return DEFAULT_MTU_SIZE;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public static boolean deviceAccept(BluetoothDevice device) {
        String deviceName = device == null ? null : device.getName();
        return deviceName != null && deviceName.toLowerCase().startsWith(NAME_PREFIX);
    }

    public static BleDeviceInfo create(BluetoothDevice device) {
        return create(TYPE_FVAG_OLD, device.getName(), device.getAddress());
    }

    private static BleDeviceInfo create(int type, String name, String address) {
        BleDeviceInfo info;
        switch (type) {
            case TYPE_FVAG_OLD:
                info = new BleFvagDeviceOld();
                break;
            default:
                return null;
        }
        info.name = name == null ? "" : name;
        info.address = address;
        return info;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, getType());
            json.put(KEY_NAME, name);
            json.put(KEY_ADDRESS, address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads what toJson wrote. A bare MAC address (the value of the older "BluetoothDevice" key)
     * gives the old FVAG kind with that address. Null when nothing usable is given.
     */
    public static BleDeviceInfo fromJson(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        if (BluetoothAdapter.checkBluetoothAddress(str)) {
            return create(TYPE_FVAG_OLD, "", str);
        }
        try {
            JSONObject json = new JSONObject(str);
            String address = json.optString(KEY_ADDRESS, null);
            if (address == null || address.isEmpty()) {
                return null;
            }
            return create(json.optInt(KEY_TYPE, TYPE_FVAG_OLD), json.optString(KEY_NAME, ""), address);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

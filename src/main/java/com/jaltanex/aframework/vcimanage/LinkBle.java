/*
 * Keeps a single BLE GATT link to a device, built on LinkBase. connect() resolves a MAC address
 * and opens GATT. The callback records the device and may request a larger MTU. It then discovers
 * services, marks the link connected, saves the device info to shared preferences and turns on
 * notifications for the configured RX characteristic. Outgoing data is cut into currentMtuSize
 * chunks and written to the TX characteristic, either with a per-device pause between writes
 * (sendData) or one chunk per write callback (sendALLByte). deviceInfoMap, keyed by MAC address,
 * must hold an entry for each address being connected, because the callbacks read it without null
 * checks.
 */
package com.jaltanex.aframework.vcimanage;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BleDeviceInfo;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BufferCachePool;
import com.jaltanex.aframework.vcimanage.callback.BleStateMonitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class LinkBle extends LinkBase {

    private final static String TAG = "LinkBle";

    /**
     * Shared-preference key holding the JSON of the last device that finished connecting; init()
     * reads it to reconnect.
     */
    private final static String KEY_BLE_DEVICE_INFO = "key_ble_device_info";
    /**
     * Shared-preference key for that device's style, so getCurrentDeviceStyle has a value while
     * nothing is connected.
     */
    private final static String KEY_BLE_LAST_DEVICE_STYLE = "key_ble_last_device_style";

    private static LinkBle linkBle = null;

    private Context context;
    /**
     * Device info by MAC address, filled by connect(BleDeviceInfo). A later entry with the same
     * address replaces the earlier one. The GATT callbacks, saveDefaultDevice and getDeviceName
     * read from it.
     */
    private HashMap<String, BleDeviceInfo> deviceInfoMap;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothManager bluetoothManager;
    private BluetoothDevice connectedDevice;
    private BleDeviceInfo currentBleInfo;

    /**
     * The link starts out disconnected and reports MODE_BLE to LinkManager.
     */
    private LinkBle() {

        setConnected(false);

        context = FcarApplication
                .getInstence().getApplicationContext();
        linkMode = LinkManager.MODE_BLE;
        deviceInfoMap = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LinkBle getInstance() {
        if (linkBle == null) {
            linkBle = new LinkBle();
        }

        return linkBle;
    }

    /**
     * Reconnects to the saved device if one was stored; autoConnect() comes here.
     */
    public void init() {
        BleDeviceInfo deviceInfo = getDeviceInfoFromSp();
        if (deviceInfo != null) {
            connect(deviceInfo);
        }
    }

    private BleDeviceInfo getDeviceInfoFromSp() {
        // Reads the saved JSON and falls back to the "BluetoothDevice" key when the main key is
        // missing or empty. The result may still be null when it reaches fromJson.
        String deviceInfoStr = SpTools.getStringFromSp(KEY_BLE_DEVICE_INFO, null);
        if (deviceInfoStr == null || deviceInfoStr.isEmpty()) {
            deviceInfoStr = SpTools.getStringFromSp("BluetoothDevice", null);
        }
        return BleDeviceInfo.fromJson(deviceInfoStr);
    }

    @Override
    protected String logTag() {
        return TAG;
    }

    @Override
    protected String getLogPath() {
        return "/sdcard/data/ble/";
    }

    /**
     * Set by every connect(address) call so that setConnected(device) saves the device and updates
     * LinkManager again, even when the link already counts as connected.
     */
    private boolean newConnect = false;
    private boolean isConnecting = false;

    /**
     * Does nothing after the first connected callback unless a connect() call set newConnect. For
     * example, connect("AA") while already connected to "AA" sets newConnect, so saveDefaultDevice
     * and updateLink run again and newConnect is cleared.
     */
    private void setConnected(BluetoothDevice device) {
        log2File(false, "setConnected:" + isConnected() + "  " + newConnect);
        isConnecting = false;
        if (!isConnected() || newConnect) {
            newConnect = false;
            setConnected(true);
            Log.d(TAG, "setConnected:" + LinkManager.get().getLink());
            saveDefaultDevice(device);
            LinkManager.get().updateLink(this, device.getAddress());
        }
    }

    /**
     * mac may be null when disconnect() runs with no connected device.
     */
    private void setDisConnected(String mac) {
        setConnected(false);
        LinkManager.get().updateLink(this, mac);
        BleStateMonitor.get().onBleDisconnected(mac);
    }

    @Override
    protected boolean writeAllow() {
        return isConnected();
    }

    /**
     * Expects deviceInfoMap to hold an entry for the device address, since its JSON and style are
     * written without a null check.
     */
    private void saveDefaultDevice(BluetoothDevice device) {
        BleDeviceInfo deviceInfo = deviceInfoMap.get(device.getAddress());
        SpTools.putStringToSp(KEY_BLE_DEVICE_INFO, deviceInfo.toJson());
        SpTools.putIntToSp(KEY_BLE_LAST_DEVICE_STYLE, deviceInfo.getStyle());
    }

    public int getCurrentDeviceStyle() {
        // Uses the live device info when connected. Otherwise it uses the saved style, or -1 if
        // none was ever saved.
        return isConnected() && currentBleInfo != null ? currentBleInfo.getStyle() : getLastDeviceStyle();
    }

    private int getLastDeviceStyle() {
        return SpTools.getIntFromSp(KEY_BLE_LAST_DEVICE_STYLE, -1);
    }

    /**
     * 当前为 BLE 连接且设备样式为 0 时，视为旧款设备。
     *
     * @return 当前连接的设备是否为旧款设备
     */
    public boolean oldFvagConnected() {
        // With no saved style the value is -1, so this returns false until a device has been
        // saved.
        return LinkManager.get().getLinkMode() == LinkManager.MODE_BLE
                && getCurrentDeviceStyle() == 0;
    }

    public void connect(BluetoothDevice device) {
        connect(BleDeviceInfo.create(device));
    }

    public void connect(BleDeviceInfo bleDeviceInfo) {
        // The entry must be registered before connecting, because onConnectionStateChange and
        // onServicesDiscovered look it up by address.
        deviceInfoMap.put(bleDeviceInfo.getAddress(), bleDeviceInfo);
        connect(bleDeviceInfo.getAddress());
    }

    /**
     * A null address is ignored. Asking for the address that is already connected only reruns
     * setConnected, with no new GATT. Any other address first tears down the current link through
     * disconnect(), which also zeroes reConnectCnt.
     */
    public void connect(String macAddress) {
        if (macAddress != null) {
            newConnect = true;
            if (isConnected() && macAddress.equals(connectedDevice.getAddress())) {
                setConnected(connectedDevice);
            } else {
                disconnect();
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(macAddress);
                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // TRANSPORT_LE exists from API 23 and forces an LE connection to dual-mode
                    // devices; older releases use the three-argument overload.
                    mBluetoothGatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
                }
            }
        }
    }

    /**
     * The address is read before close so the monitor can still be told which device dropped.
     * Clearing connectedDevice also cancels any pending reConnect thread, because that thread
     * checks connectedDevice after its sleep. Does nothing when no GATT is open.
     */
    public void closeGatt() {
        if (mBluetoothGatt != null) {
            BluetoothDevice device = mBluetoothGatt.getDevice();
            String address = device == null ? null : device.getAddress();
            refreshGattCache(mBluetoothGatt);
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            connectedDevice = null;
            currentBleInfo = null;
            BleStateMonitor.get().onBleDisconnected(address);
        }
    }

    /**
     * Calls BluetoothGatt's public "refresh" method through reflection and returns its Boolean
     * result. Any exception gives false.
     */
    private boolean refreshGattCache(BluetoothGatt gatt) {
        // 反射刷新蓝牙设备的缓存服务
        boolean result = false;
        if (gatt != null) {
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    refresh.setAccessible(true);
                    result = (Boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The address is captured first because closeGatt nulls connectedDevice. reConnectCnt is
     * zeroed so a later drop callback does not schedule a retry. The monitor can hear
     * onBleDisconnected from both closeGatt and setDisConnected.
     */
    public void disconnect() {
        String address = connectedDevice == null ? null : connectedDevice
                .getAddress();
        setConnected(false);
        reConnectCnt = 0;
        close();
        closeGatt();
        setDisConnected(address);
    }

    /**
     * Prefers the name the device reports and falls back to the stored info name. Returns null if
     * neither exists or device is null.
     */
    public String getDeviceName(BluetoothDevice device) {
        String name = null;
        if (device != null) {
            if (!TextUtils.isEmpty(device.getName())) {
                name = device.getName();
            } else {
                BleDeviceInfo info = deviceInfoMap.get(device.getAddress());
                if (info != null) {
                    name = info.getName();
                }
            }
        }
        return name;
    }

    /**
     * Payload bytes per characteristic write. updateCurrentMtuSize resets it to 20, and
     * onMtuChanged sets it to the negotiated MTU minus 3.
     */
    private int currentMtuSize;// ble模块MTU数值

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "SLog onConnectionStateChange: " + status
                    + ", newState=" + newState);
            // Only a successful status combined with STATE_CONNECTED counts as a connection; every
            // other combination is handled as a drop.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connectedDevice = gatt.getDevice();
                currentBleInfo = deviceInfoMap.get(connectedDevice.getAddress());
                // Relies on deviceInfoMap holding this address. The log file is named after the
                // trimmed device name.
                createLogFile(currentBleInfo.getName().trim() + ".txt");
                // Gives the next drop a budget of 3 retries.
                reConnectCnt = 3;
                // When an MTU request was issued, bleConnectDone waits for onMtuChanged; otherwise
                // it runs now.
                if (!updateCurrentMtuSize(gatt)) {
                    bleConnectDone();
                }
            } else {
                DebugLog.d(getClass().getName(), "DebugLog onConnectionStateChange:" + reConnectCnt);
                setDisConnected(gatt.getDevice().getAddress());
                // Retries while budget remains; otherwise clears the device and closes the GATT.
                if (reConnectCnt > 0) {
                    reConnect();
                } else {
                    connectedDevice = null;
                    closeGatt();
                }
                BleStateMonitor.get().onBleDisconnected(
                        gatt.getDevice().getAddress());
            }
            // Sent on every state change, whether it is a success or a drop.
            context.sendBroadcast(new Intent(
                    "MoniterConnect.Broadcast"));
        }

        // Starts service discovery before marking the link connected; notifications are turned on
        // later, in onServicesDiscovered.
        private void bleConnectDone() {
            // Attempts to discover services after successful connection.
            mBluetoothGatt.discoverServices();

            setConnected(connectedDevice);
            BleStateMonitor.get().onBleConnected(connectedDevice.getAddress());

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "SLog onServicesDiscovered: " + status);
            super.onServicesDiscovered(gatt, status);

            // Looks up the info through the current mBluetoothGatt rather than the gatt argument.
            BleDeviceInfo deviceInfo = deviceInfoMap.get(mBluetoothGatt.getDevice()
                    .getAddress());
            BluetoothGattCharacteristic characteristic = findCharacteristic(
                    deviceInfo.getUartService(), deviceInfo.getRxCharacteristic());
            // findCharacteristic returns null when the service or the RX characteristic is absent,
            // and then notifications stay off.
            if (characteristic != null) {
                mBluetoothGatt.setCharacteristicNotification(characteristic,
                        true);
                // 开启接收数据通知
                UUID DESC_CCC = UUID.fromString(deviceInfo
                        .getRxNotifyDescriptor());
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(DESC_CCC);
                descriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The CCC descriptor write goes through the helper that temporarily forces the
                // default write type.
                internalWriteDescriptorWorkaround(descriptor);
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // Subtracts the 3-byte ATT header. For example, mtuSize 244 leads to requestMtu(247),
            // and a granted 247 gives 244 payload bytes. This value replaces the optimistic one
            // set in updateCurrentMtuSize.
            currentMtuSize = mtu - 3;
            BleStateMonitor.get().onBleMtuUpdate(mtu);
            bleConnectDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] bytes = characteristic.getValue();
            // Null or empty notifications are ignored.
            if (bytes != null && bytes.length > 0) {
                // Devices whose data needs translation feed BufferCachePool; the others go
                // straight into LinkBase.pushData. The monitor sees the raw bytes either way.
                if (currentBleInfo.dataNeedTranslate()) {// 数据需要转换
                    BufferCachePool.getInstance().addBytes(bytes);
                } else {
                    pushData(bytes, bytes.length);
                }
                BleStateMonitor.get().onBleReceive(bytes);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] bytes = characteristic.getValue();
            // Only a successful write moves the chained sendALLByte transfer on to its next chunk;
            // after a failed write the remaining bytes stay pending.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendAllSubByte();
            }
            BleStateMonitor.get().onBleSend(bytes);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    /**
     * Starts from 20, so pre-Lollipop devices, devices with no info and devices whose mtuSize is
     * 20 keep 20. The request adds the 3-byte header: mtuSize 100 asks for 103 and sets 100 at
     * once. Returns whether the request was started.
     */
    private boolean updateCurrentMtuSize(BluetoothGatt gatt) {
        boolean ret = false;
        currentMtuSize = 20;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (currentBleInfo != null && currentBleInfo.getMtuSize() != currentMtuSize) {
                ret = gatt.requestMtu(currentBleInfo.getMtuSize() + 3);
                log2File(true, "updateCurrentMtuSize request mtu: " + currentBleInfo.getMtuSize() + ", result = " + ret);
                if (ret) {
                    currentMtuSize = currentBleInfo.getMtuSize();
                }
            }
        }
        return ret;
    }

    /**
     * Retries left after a drop; reset to 3 on each successful connection and zeroed by
     * disconnect().
     */
    private int reConnectCnt = 3;

    /**
     * Each retry runs on its own thread after a 3000 ms sleep, and the count is decremented before
     * the check. For example, a budget of 3 starts the first retry with 2 left.
     */
    private void reConnect() {
        if (reConnectCnt > 0) {
            new Thread(new Runnable() {

                public void run() {
                    FcarCommon.threadSleep(3000);
                    reConnectCnt--;
                    DebugLog.d(getClass().getName(), "DebugLog run:" + reConnectCnt + " " + connectedDevice);
                    // The retry only runs if connectedDevice is still set after the 3000 ms wait.
                    // A closeGatt in the meantime cancels it. connect() calls disconnect(), which
                    // zeroes reConnectCnt, so the remaining count is restored afterwards.
                    if (connectedDevice != null) {// 重新连接
                        int remaining = reConnectCnt;
                        LinkBle.this.connect(connectedDevice.getAddress());
                        reConnectCnt = remaining;
                    }
                }
            }).start();
        }
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        // Devices are compared by MAC address and must also be marked connected.
        return isConnected() && device != null
                && connectedDevice != null
                && connectedDevice.getAddress().equals(device.getAddress());
    }

    /**
     * Returns false when there is no GATT or no descriptor. Otherwise it returns whether
     * writeDescriptor accepted the write. The descriptor must belong to a characteristic.
     */
    private boolean internalWriteDescriptorWorkaround(
            BluetoothGattDescriptor descriptor) {
        BluetoothGatt gatt = mBluetoothGatt;
        boolean result = false;
        if (gatt == null || descriptor == null) {
            return false;
        }

        BluetoothGattCharacteristic parentCharacteristic = descriptor
                .getCharacteristic();
        // Store the current write type
        int originalWriteType = parentCharacteristic.getWriteType();

        // Temporary set the write type as DEFAULT
        parentCharacteristic
                .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        result = gatt.writeDescriptor(descriptor);

        // Restore the original write type
        parentCharacteristic.setWriteType(originalWriteType);

        return result;
    }

    /**
     * Returns true as soon as setCharacteristicNotification succeeds, whatever the descriptor
     * writes return. Each descriptor gets the notification value if the characteristic supports
     * notify, else the indication value; with neither property it is written unchanged.
     */
    public boolean enableNotification(BluetoothGatt gatt,
                                      UUID serviceUUID, UUID characteristicUUID) {
        boolean success = false;

        // 1.Get Service
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {

            // 2.Get Characteristic
            BluetoothGattCharacteristic characteristic = findNotifyCharacteristic(
                    service, characteristicUUID);
            if (characteristic != null) {

                // 3.Enable Notify
                success = gatt.setCharacteristicNotification(characteristic,
                        true);
                if (success) {

                    // 4.Write Notify Descriptors
                    // Android use Descriptor to set Notify or Indication.
                    for (BluetoothGattDescriptor dp : characteristic
                            .getDescriptors()) {
                        if (dp != null) {
                            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            }
                            gatt.writeDescriptor(dp);
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * A matching characteristic with notify wins over one with indicate. Returns null if neither
     * matches the UUID.
     */
    private BluetoothGattCharacteristic findNotifyCharacteristic(
            BluetoothGattService service, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = null;

        // Check for Notify first
        List<BluetoothGattCharacteristic> characteristics = service
                .getCharacteristics();
        for (BluetoothGattCharacteristic c : characteristics) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                if (characteristicUUID.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }
        }

        if (characteristic != null)
            return characteristic;

        // If there wasn't Notify Characteristic, check for Indicate
        for (BluetoothGattCharacteristic c : characteristics) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                if (characteristicUUID.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }
        }

        return characteristic;
    }

    // 查找指定服务下的特征
    private BluetoothGattCharacteristic findCharacteristic(String srvUUID,
                                                           String charUUID) {
        BluetoothGattCharacteristic characteristic = null;
        try {
            BluetoothGattService service = mBluetoothGatt.getService(UUID
                    .fromString(srvUUID));
            characteristic = service.getCharacteristic(UUID.fromString(charUUID));

        } catch (Exception e) {
        }
        return characteristic;
    }

    /**
     * Cuts the command into chunks of at most currentMtuSize bytes: 50 bytes with an MTU of 20 are
     * sent as 20, 20 and 10. Each chunk sleeps in sendMtuByte, so the caller blocks. The loop only
     * advances while currentMtuSize is positive.
     */
    public void sendData(byte[] cmd) {
        log2File(true, "send start: " + Hex.toString(cmd));

        int sendLen;
        for (int index = 0; index < cmd.length; ) {
            sendLen = Math.min(currentMtuSize, cmd.length - index);
            log2File(false, "sendData mtu: " + currentMtuSize + ", sendLen = " + sendLen);
            byte[] cmdTmp = new byte[sendLen];
            System.arraycopy(cmd, index, cmdTmp, 0, sendLen);
            sendMtuByte(cmdTmp);
            index += sendLen;
        }
    }

    @Override
    protected void sendPackage(byte[] bytes) {
        sendData(bytes);
    }

    /**
     * Does nothing without current device info. The TX characteristic is looked up on each call,
     * and the write result is only logged. The per-device mtuSentWait sleep paces the writes.
     */
    private void sendMtuByte(byte[] cmd) {
        if (currentBleInfo != null) {
            BluetoothGattCharacteristic characteristic = findCharacteristic(
                    currentBleInfo.getUartService(),
                    currentBleInfo.getTxCharacteristic());
            if (characteristic == null) {
                log2File(false, "send parts characteristic null return");
                return;
            }
            characteristic.setValue(cmd);
            boolean result = mBluetoothGatt.writeCharacteristic(characteristic);
            log2File(false, "send parts: " + Hex.toString(cmd) + "--->send result : " + result + ", sleep: " + currentBleInfo.mtuSentWait());
            FcarCommon.threadSleep(currentBleInfo.mtuSentWait());
        }
    }

    /**
     * Pending payload and next chunk number for the chained send. bytes becomes null once the last
     * chunk has been dispatched.
     */
    private byte[] bytes;
    private int index;

    /**
     * A payload that fits one MTU is written directly. A larger one sends its first chunk here,
     * and onCharacteristicWrite sends the rest, one chunk per successful write.
     */
    public void sendALLByte(byte[] cmd) {
        if (cmd.length <= currentMtuSize) {
            sendMtuByte(cmd);
        } else {
            bytes = cmd;
            index = 0;
            sendAllSubByte();
        }
    }

    private void sendAllSubByte() {
        if (bytes == null) {
            return;
        }

        if (bytes.length > currentMtuSize) {
            // With 50 bytes and an MTU of 20: remainder 10, count 3. Index 0 copies bytes 0 to 19
            // and index 1 copies 20 to 39. Index 2 is last, so it copies 10 bytes from offset 40.
            int remainder = bytes.length % currentMtuSize;
            int count = bytes.length / currentMtuSize
                    + (remainder == 0 ? 0 : 1);
            int length = currentMtuSize;
            if (index < count) {
                if (index == count - 1 && remainder != 0) {
                    length = remainder;
                }
                byte[] cmdTmp = new byte[length];
                System.arraycopy(bytes, index * currentMtuSize, cmdTmp, 0,
                        length);
                // The copy was already made, so clearing here is safe. index ends at 1, and the
                // next sendALLByte resets it.
                if (index == count - 1) {
                    bytes = null;
                    index = 0;
                }
                index++;
                sendMtuByte(cmdTmp);
            }
        }
    }

    @Override
    public String getInd() {
        return connectedDevice == null ? null : connectedDevice.getAddress();
    }

    @Override
    public void autoConnect() {
        init();
    }
}

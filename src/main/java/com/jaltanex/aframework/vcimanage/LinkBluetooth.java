/*
 * Keeps one Bluetooth RFCOMM serial-port link to a VCI, held in a singleton that is created on
 * first use. connect() starts a timer that tries the remembered device every 500 ms, and
 * connect(BluetoothDevice) either refreshes the state for the device already connected or cancels
 * the old ConnectThread and starts a new one. ConnectThread blocks on the socket, marks the link
 * connected, saves the device as default and passes received bytes to pushData until it is
 * cancelled or an IO error occurs. It then marks the link disconnected and, while tryTimes stays
 * positive, queues another attempt on its own looper. The fields defDevice, newConnect and
 * tryTimes are shared by caller threads, the timer thread and the connect thread.
 */
package com.jaltanex.aframework.vcimanage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.ui.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙连接实现
 *
 * */
public class LinkBluetooth extends LinkBase {

    public static final String KEY_DEFAULT_DEVICE = "BluetoothDevice";
    public static final String KEY_DEFAULT_DEVICE_INFO = "BluetoothDeviceInfo";
    /**
     * Shared-preferences flag read by getDefaultDevice: true means the saved address must be
     * matched against bonded devices, false means the device is built straight from the address.
     */
    private static final String KEY_DEVICE_NEED_PAIR = "deviceNeedPair";
    private static final String KEY_INFO_NAME = "name";
    private static final String KEY_INFO_ADDRESS = "address";
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static volatile LinkBluetooth linkBluetooth;
    /**
     * Retry budget that ConnectThread's finally block counts down. A successful connect resets it
     * to this maximum, while deviceUnBond and cancelConnection set it to 0 to stop retries.
     */
    private int tryTimes = Integer.MAX_VALUE;
    private Timer timer;
    private BluetoothDevice defDevice;
    /**
     * Set by connect(BluetoothDevice) so the next setConnected/setDisConnected call runs its body
     * even if the connected flag already has the target value. Each of them clears it.
     */
    private boolean newConnect = false;

    private LinkBluetooth() {
        setConnected(false);
        linkMode = LinkManager.MODE_BLUE;
    }

    /**
     * Double-checked locking on the class. The field is volatile, so a second thread never sees a
     * partly built instance.
     */
    static LinkBluetooth getInstance() {
        if (linkBluetooth == null) {
            synchronized (LinkBluetooth.class) {
                if (linkBluetooth == null) {
                    linkBluetooth = new LinkBluetooth();
                }
            }
        }
        return linkBluetooth;
    }

    /**
     * Publishes a connected state once per connect request. It runs only when the link is not yet
     * connected or a new connect has been requested.
     */
    private void setConnected(BluetoothDevice bluetoothDevice) {
        DebugLog.d("LinkBlue", "setConnected:" + isConnected() + "  " + newConnect);
        if (!isConnected() || newConnect) {
            newConnect = false;
            setConnected(true);
            DebugLog.d("LinkBlue", "setConnected:" + LinkManager.get().getLink());
            LinkManager.get().updateLink(this, bluetoothDevice.getAddress());
            // The previous address is read before saveDefaultDevice overwrites it, so the
            // comparison below can detect a switch to a different device.
            final String lastMac = SpTools.getStringFromSp(KEY_DEFAULT_DEVICE, "");
            saveDefaultDevice(bluetoothDevice);
            if (!bluetoothDevice.getAddress().equalsIgnoreCase(lastMac)) {
                if (getVciInfo() != null) {
                    updateNeedPairByVci();
                } else {
                    // With no VCI known yet, a changed device is treated as needing pairing.
                    // Lookups then go through the bonded list until a VCI sets the flag.
                    SpTools.putBooleanToSp(KEY_DEVICE_NEED_PAIR, true);
                }
            }
        }
    }

    @Override
    public void setVciInfo(VciInfo vciInfo) {
        super.setVciInfo(vciInfo);
        updateNeedPairByVci();
    }

    private void updateNeedPairByVci() {
        final VciInfo vciInfo = getVciInfo();
        if (vciInfo != null) {
            if (vciInfo == VciInfo.PDU) {
                SpTools.putBooleanToSp(KEY_DEVICE_NEED_PAIR, false);
            } else {
                SpTools.putBooleanToSp(KEY_DEVICE_NEED_PAIR, false);
            }
        }
    }

    /**
     * Mirror of setConnected: reports the drop to LinkManager with the address only when the state
     * actually changes or a connect was pending.
     */
    private void setDisConnected(String bluetoothDeviceAddr) {
        if (isConnected() || newConnect) {
            newConnect = false;
            setConnected(false);
            LinkManager.get().updateLink(this, bluetoothDeviceAddr);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The timer period is 500 ms with no initial delay. Only the branch of
     * connect(BluetoothDevice) that starts a new thread cancels it, so while the same device stays
     * connected each tick only refreshes the state.
     */
    protected void connect() {
        //首次或失去连接 则每隔500毫秒自动连接上次链接设备
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (defDevice == null)
                    defDevice = getDefaultDevice();
                if (defDevice != null) {
                    connect(defDevice);
                }
            }
        }, 0, 500);
    }

    /**
     * Resolves the remembered device from shared preferences. It returns null when no address was
     * ever saved, or when pairing is required and no bonded device matches.
     */
    protected BluetoothDevice getDefaultDevice() {
        if (defDevice != null)
            return defDevice;
        String defAddr = SpTools.getStringFromSp(KEY_DEFAULT_DEVICE, null);
        if (defAddr == null)
            return null;
        boolean needPair = SpTools.getBooleanFromSp(KEY_DEVICE_NEED_PAIR, true);
        if (needPair) {
            BluetoothAdapter mBAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairDevice = mBAdapter.getBondedDevices();
            for (BluetoothDevice device : pairDevice) {
                // Addresses are compared without spaces and case-insensitively, so a saved
                // "aa:bb:..." still matches the adapter's "AA:BB:...".
                if (device.getAddress().replace(" ", "").equalsIgnoreCase(defAddr.replace(" ", ""))) {
                    return device;
                }
            }
        } else {
            BluetoothAdapter mBAdapter = BluetoothAdapter.getDefaultAdapter();
            return mBAdapter.getRemoteDevice(defAddr);
        }
        return null;
    }
    
    /**
     * BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed address, so
     * callers must pass a valid MAC string.
     */
    protected boolean connect(String addr) {
        return connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr));
    }

    /**
     * 通过蓝牙设备连接VCI
     * @param bluetoothDevice 蓝牙设备对象
     * @return 是否已经初始化完成可以进行VCI连接
     */
    protected synchronized boolean connect(BluetoothDevice bluetoothDevice) {
        // Synchronized because the timer thread and callers can enter at the same time. Any
        // non-null device returns true, even when only a background attempt was started.
        if (bluetoothDevice == null)
            return false;
        newConnect = true;
        DebugLog.e("LinkBlue", "connect start:" + bluetoothDevice.getAddress());
        //分两种情况处理 同一设备直接更新连接状态 两个不同设备则断开旧的连接连接新的
        if (defDevice != null && isConnected() && defDevice.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
            DebugLog.d("LinkBlue", "setConnected");
            setConnected(defDevice);
        } else {
            // The old thread is cancelled before defDevice changes. Its finally block then sees a
            // different defDevice, or the cancel flag, and does not retry or report a disconnect.
            if (connectThread != null && connectThread.isAlive()) {
                connectThread.cancel();
            }
            DebugLog.e("LinkBlue", "connect start");
            cancelTimer();
            defDevice = bluetoothDevice;
            connectThread = new ConnectThread(defDevice);
            connectThread.start();
        }
        return true;
    }

    /**
     * Sets the retry budget to zero, so the running ConnectThread ends its current attempt without
     * reconnecting.
     */
    void deviceUnBond() {
        tryTimes = 0;
    }

    @Override
    public int getSendPackageSize() {
        // Packet size and wait come from the VCI currently communicating when there is one,
        // otherwise from the LinkBase defaults.
        final VciInfo vciInfo = LinkManager.get().getVciInCommunication();
        return vciInfo != null ? vciInfo.sppBtSendPackageSize() : super.getSendPackageSize();
    }

    @Override
    public int getPackageSendWait() {
        final VciInfo vciInfo = LinkManager.get().getVciInCommunication();
        return vciInfo != null ? vciInfo.sppBtSendPackageWait() : super.getPackageSendWait();
    }


    /**
     * Serializes the device as JSON with "name" and "address" keys. It returns null for a null
     * device or when building the JSON throws.
     */
    public static String getBtDeviceInfo(BluetoothDevice bluetoothDevice) {//name  address
        String bt = null;
        if (bluetoothDevice != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_INFO_NAME, getDeviceName(bluetoothDevice));
                json.put(KEY_INFO_ADDRESS, bluetoothDevice.getAddress());
                bt = json.toString();
            } catch (Exception ignored) {

            }
        }
        return bt;
    }


    public String getDefaultBtDeviceInfo() {
        return getBtDeviceInfo(getDefaultDevice());
    }

    public static void saveDefaultDevice(BluetoothDevice defaultDevice) {
        if (defaultDevice != null) {
            SpTools.putStringToSp(KEY_DEFAULT_DEVICE, defaultDevice.getAddress());
            SpTools.putStringToSp(KEY_DEFAULT_DEVICE_INFO, getBtDeviceInfo(defaultDevice));
        }
    }

    /**
     * Never returns null. When the system reports no name, it uses the name saved in
     * BluetoothDeviceInfo, but only if that record's address matches this device.
     */
    public static String getDeviceName(BluetoothDevice device) {
        String name = null;
        if (device != null ) {
            name = device.getName();
            if (TextUtils.isEmpty(name)) {
                final BtDeviceInfo info = new BtDeviceInfo(SpTools.getStringFromSp(KEY_DEFAULT_DEVICE_INFO, ""));
                if (info.getAddress().equalsIgnoreCase(device.getAddress()))
                    name = info.getName();
            }
        }
        return name == null ? "" : name;
    }

    public static class BtDeviceInfo {
        private String name = "";
        private String address = "";

        /**
         * Parses the stored JSON. A missing key or invalid text throws JSONException, which is
         * only printed, and the fields keep what was set so far: with a name but no address, the
         * name is kept and the address stays empty.
         */
        public BtDeviceInfo(String btInfoDataStore) {
            try {
                JSONObject json = new JSONObject(btInfoDataStore);
                setName(json.getString(KEY_INFO_NAME)).setAddress(json.getString(KEY_INFO_ADDRESS));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getName() {
            return name;
        }

        public BtDeviceInfo setName(String n) {
            name = n == null ? "" : n;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public BtDeviceInfo setAddress(String a) {
            address = a == null ? "" : a;
            return this;
        }

        @Override
        public String toString() {
            return "\n" +
                    "    BtDeviceInfo{\n" +
                    "        name=\"" + name + "\"\n" +
                    "        address=\"" + address + "\"\n" +
                    "    }BtDeviceInfo\n";
        }

    }


    /**
     * One connection attempt loop per device. connect() runs on this thread's own looper, and
     * retries are re-posted there through connectRequest.
     */
    private class ConnectThread extends LinkConnectThread {
        private BluetoothDevice device;
        private volatile BluetoothSocket socket = null;
        private InputStream inputStream;
        private OutputStream outputStream;
        private volatile boolean cancel = false;

        public ConnectThread(BluetoothDevice device) {

            this.device = device;
        }

        /**
         * Picks the reflective channel-1 socket on newer Android and the UUID-based insecure
         * socket otherwise. Both variants already call connect() and return null on any failure.
         */
        private BluetoothSocket createSocket(BluetoothDevice device) {
            if (FcarCommon.verHigherR()) { //android 11以上采用新方法连接
                return createSocketNew(device);
            } else {
                return createSocketOld(device);
            }
        }

        private BluetoothSocket createSocketNew(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                Method m = device.getClass()
                        .getMethod("createRfcommSocket", new Class[]{int.class});
                tmp = (BluetoothSocket) m.invoke(device, 1);
                tmp.connect();

            } catch (Exception e) {
                e.printStackTrace();
                tmp = null;
            }
            return tmp;
        }

        private BluetoothSocket createSocketOld(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                Log.d("BLUE_11", "createSocketOld");
                tmp = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                tmp.connect();
            } catch (Exception e) {
                e.printStackTrace();
                tmp = null;
            }
            return tmp;
        }

        @Override
        protected void connect() {
            try {
                // Discovery is stopped first because an active scan interferes with RFCOMM
                // connection setup.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                socket.connect(); // 连接时阻塞线程
                // cancelConnection may run while connect() is blocked. Returning here skips
                // publishing a connection that is being torn down, and the finally block still
                // closes the socket.
                if (cancel) {
                    return;
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                setConnected(device);
                // The retry budget is refilled only after a real connection, so the retry count
                // applies to consecutive failures.
                tryTimes = Integer.MAX_VALUE;
                byte[] bytes = new byte[2048];
                while (!cancel) {
                    // read blocks until data arrives. Closing the streams from cancelConnection or
                    // write makes it throw IOException, which ends the loop.
                    int len = inputStream.read(bytes);
                    if (len > 0) {
                        pushData(bytes, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeIO();
                // BluetoothDevice equality is by address. If connect() has since switched
                // defDevice to another device, this older thread neither reports a disconnect nor
                // retries.
                if (defDevice.equals(device)) {
                    setDisConnected(device.getAddress());
                    // The 1 s pause throttles retries. connectRequest posts to this thread's
                    // looper, so the next attempt starts after this call returns rather than
                    // recursing.
                    FcarCommon.threadSleep(1000);
                    if (tryTimes > 0 && !cancel) {
                        Log.d("BLUE_VCI", "connect retry tryTimes = " + tryTimes);
                        tryTimes--;
                        connectRequest();
                    }
                }
            }

        }

        @Override
        protected void write(byte[] buf) {
            try {
                outputStream.write(buf);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure closes the socket, which breaks the read loop and leads to the
                // disconnect-and-retry path in connect().
                closeIO();
            }

        }

        @Override
        protected void cancelConnection() {
            // The cancel flag and tryTimes = 0 stop the finally block from retrying. Closing the
            // streams and socket unblocks a pending read or connect.
            cancel = true;
            // Clears the outer class's connectThread reference so later code no longer treats this
            // thread as the active one.
            connectThread = null;
            tryTimes = 0;
            closeIO();
        }

        private void closeIO() {
            FcarCommon.closeIO(inputStream);
            FcarCommon.closeIO(outputStream);
            FcarCommon.closeIO(socket);
        }
    }

    @Override
    protected String getLogPath() {
        return "/sdcard/data/bluetooth/";
    }


    @Override
    public void autoConnect() {
        connect();
    }

    /**
     * Identifier of this link: the address of the current default device, or null before any
     * device is chosen.
     */
    @Override
    public String getInd() {
        return defDevice == null ? null : defDevice.getAddress();
    }
}

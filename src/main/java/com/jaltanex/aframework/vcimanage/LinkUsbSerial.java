/*
 * Runs the USB-serial link as a single shared instance. connect() picks the first attached device
 * whose vendor and product ids are whitelisted and only requests permission for it, with a
 * broadcast PendingIntent for USB_ALLOW. If no device matches, it reports the link disconnected.
 * I/O begins only when open(device) is called. open replaces any running reader with a new
 * ConnectThread. That thread opens the driver, reports connected on a helper thread, polls reads
 * with a timeout and pushes the data. On exit it waits for the helper, reports disconnected and
 * closes the driver.
 */
package com.jaltanex.aframework.vcimanage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.driver.usbserial.UsbSerialDriver;
import com.jaltanex.aframework.vcimanage.driver.usbserial.UsbSerialProber;

import java.util.HashMap;
import java.util.Locale;

class LinkUsbSerial extends LinkBase {
    private static final String TAG = "LinkUsbSerial";
    /**
     * Action of the broadcast that the permission request delivers.
     */
    public static String ACTION_Pending = "USB_ALLOW";
    private UsbManager mManager;
    private PendingIntent usbPendingIntent;
    private static volatile LinkUsbSerial linkUsbSerial;

    /**
     * Double-checked creation relying on the volatile field.
     */
    public static LinkUsbSerial getInstance() {
        if (linkUsbSerial == null) {
            synchronized (LinkBluetooth.class){
                if (linkUsbSerial == null) {
                    linkUsbSerial = new LinkUsbSerial();
                }
            }
        }
        return linkUsbSerial;
    }

    private LinkUsbSerial(){
        // Starts disconnected until a reader thread reports otherwise.
        setConnected(false);
        linkMode = LinkManager.MODE_USB;
        mManager = (UsbManager) GlobalVer.getAppContext().getSystemService(Context.USB_SERVICE);
        usbPendingIntent = PendingIntent.getBroadcast(GlobalVer.getAppContext(), 0, new Intent(ACTION_Pending), 0);
    }


    /**
     * When no whitelisted device is attached, it still notifies LinkManager so the link shows as
     * disconnected.
     */
    protected void connect(){
        UsbDevice device = getAttachedDevice();
        if (device != null) {
            connect(device);
        } else {
            setDisConnected();
        }
    }

    /**
     * Returns the first match in getDeviceList iteration order, or null if none matches. The pid
     * and vid are read here only for the log line.
     */
    protected UsbDevice getAttachedDevice() {
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        UsbDevice isattach = null;
        for (UsbDevice device : deviceList.values()){
            int pid = device.getProductId();
            int vid = device.getVendorId();
            if (isFcarUsb(device)) {
                String info = "name:" + device.getDeviceName() + " id:" + device.getDeviceId()
                        + " class:" + device.getDeviceClass() + " subclass:" + device.getDeviceSubclass() + " protocol:" + device.getDeviceProtocol()
                        + " pid:" + pid + " vid:" + vid;
                DebugLog.d("Found USB", info);
                DebugLog.i("", "usb 请求权限");
                isattach = device;
                break;
            }
        }

        return isattach;
    }

    /**
     * Checks the device against the supported USB vendor/product ids.
     */
    protected static boolean isFcarUsb(UsbDevice device) {
        int pid = device.getProductId();
        int vid = device.getVendorId();
        SLog.d("isFcarUsb", String.format(Locale.getDefault(), "pid = %04x, vid = %04x", pid, vid));
        // Vendor 0x2341 is accepted with any product id. Every other vendor needs its exact pair:
        // for example, 0x1a86 with 0x7523 passes, but 0x1a86 with 0x7524 fails.
        return (vid == 0x0403 && pid == 0x6001)
                || (vid == 0x2341)
                || (vid == 0x16c0 && pid == 0x0483)
                || (vid == 0x03eb && pid == 0x2423)
                || (vid == 0x07E2 && pid == 0x0FC0)
                || (vid == 0x0336 && pid == 0x258C)
                || (vid == 0x03eb && pid == 0x9938)
                || (vid == 0x1a86 && pid == 0x7523);
    }

    /**
     * Only asks for permission. The answer comes back asynchronously through usbPendingIntent.
     */
    protected void connect(UsbDevice device){
        SLog.pduLog("USB ATTACHED mManager.requestPermission(device, usbPendingIntent)");
        mManager.requestPermission(device, usbPendingIntent);
    }

    /**
     * Synchronized. A live reader is cancelled and joined before the new one starts, so two
     * threads never share the device. An interrupt during the join is restored on the thread.
     */
    protected synchronized void open(UsbDevice device) {
        if (connectThread != null && connectThread.isAlive()){
            connectThread.cancel();
            try {
                connectThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connectThread = new LinkUsbSerial.ConnectThread(device);
        connectThread.start();
    }


    class ConnectThread extends LinkConnectThread {
        private UsbSerialDriver mDriver;
        private boolean cancel = false;
        private Thread connectOkThread;

        public ConnectThread(UsbDevice device) {
            // The driver may be null when no driver suits the device. connect() then does nothing.
            mDriver = UsbSerialProber.acquire(LinkUsbSerial.this.mManager, device);
            DebugLog.e("LinkUSB", "mDriver = " + mDriver);
        }

        @Override
        void connect() {
            if (mDriver != null) {
                try {
                    DebugLog.e("LinkUSB", "connect start");
                    while (connectOkThread != null && connectOkThread.isAlive()) {
                        FcarCommon.threadSleep(100L);
                    }
                    mDriver.open();
                    // The connected report runs on its own thread, so the read loop below starts
                    // without waiting for LinkManager.
                    connectOkThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LinkUsbSerial.this.setConnected();
                        }
                    });
                    connectOkThread.start();

                    byte[] tmp = new byte[2048];
                    while (!cancel) {
                        // The 150 ms read timeout lets the loop recheck cancel even when the
                        // device is silent.
                        int ret = mDriver.read(tmp, 150);
                        if (ret > 0) {
                            LinkUsbSerial.this.pushData(tmp ,ret);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DebugLog.e("LinkUSB", "connect fail");
                    // Waits until the connected report has finished, so the disconnected report
                    // below cannot be overtaken by it.
                    while (connectOkThread != null && connectOkThread.isAlive()) {
                        FcarCommon.threadSleep(100L);
                    }
                    try {
                        // Errors here are swallowed so that the driver close below still runs.
                        LinkUsbSerial.this.setDisConnected();
                    } catch (Exception e) {
                    }
                    try {
                        mDriver.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        void cancelConnection() {
            cancel = true;
            DebugLog.e("USB", "cancel()" + " cancel");
        }

        @Override
        void write(byte[] buf) {
            try {
                // 100 ms timeout. A short write is logged, not retried.
                int count = mDriver.write(buf, 100);
                if (count != buf.length) {
                    DebugLog.e(TAG, "link write err, buf.len = " + buf.length +
                            ",write count = " + count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the flag and notifies LinkManager. It is called only from the helper thread in
     * ConnectThread.
     */
    private void setConnected(){
        setConnected(true);
        LinkManager.get().updateLink(LinkUsbSerial.this);
    }

    private void setDisConnected(){
        setConnected(false);
        LinkManager.get().updateLink(LinkUsbSerial.this);
    }


    @Override
    public int getSendPackageSize() {
        // Uses the package size of the VCI currently in communication, falling back to the base
        // value when there is none.
        VciInfo vciInfo = LinkManager.get().getVciInCommunication();
        if (vciInfo != null) {
            return vciInfo.usbSendPackageSize();
        }
        return super.getSendPackageSize();
    }

    @Override
    public int getPackageSendWait() {
        // Fixed USB values: wait 1, send limit 1600, read limit 1000, whatever VCI is attached.
        return 1;
    }

    @Override
    public int getSendLenMax() {
        return 1600;
    }

    @Override
    public int getReadLenMax() {
        return 1000;
    }

    /**
     * Only begins the permission request. No data flows until open(device) runs.
     */
    @Override
    public void autoConnect() {
        connect();
    }
}

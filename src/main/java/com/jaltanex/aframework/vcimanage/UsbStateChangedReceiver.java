/*
 * Listens for three broadcasts, the USB permission result sent under LinkUsbSerial.ACTION_Pending,
 * device detach and device attach, and passes the device from the intent to the matching
 * LinkManager callback. register creates and registers one shared instance on its first call.
 * Later calls do nothing, so the receiver stays tied to the first Context it was given.
 */
package com.jaltanex.aframework.vcimanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.jaltanex.aframework.ui.DebugLog;

class UsbStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbStateChangedReceiver";
    /**
     * A non-null value here is what makes register skip creating and registering a second
     * receiver.
     */
    private static UsbStateChangedReceiver instance;

    private UsbStateChangedReceiver() {
    }

    public static void register(Context context) {
        Log.d(TAG, "register");
        if (instance == null) {
            instance = new UsbStateChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LinkUsbSerial.ACTION_Pending);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            context.registerReceiver(instance, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context,Intent intent){
        String action = intent.getAction();
        // getAction may return null. An empty string lets action.equals below run without a
        // NullPointerException, and such an intent then matches no branch.
        if (action == null) {
            action = "";
        }
        DebugLog.d(TAG, "action = " + action);
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (action.equals(LinkUsbSerial.ACTION_Pending)) {
            DebugLog.d(TAG, "USB ALLOW");
            // A missing extra reads as false, so LinkManager treats the request as denied.
            boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            LinkManager.get().onUsbDeviceGranted(usbDevice, permission);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            DebugLog.d(TAG, "USB DETACHED");
            LinkManager.get().onUsbDeviceDetached(usbDevice);
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            DebugLog.d(TAG, "USB ATTACHED");
            LinkManager.get().onUsbDeviceAttached(usbDevice);
        }
    }
}

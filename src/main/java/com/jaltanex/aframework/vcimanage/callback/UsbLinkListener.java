/*
 * Callbacks for a VCI USB device being attached or detached.
 */
package com.jaltanex.aframework.vcimanage.callback;

import android.hardware.usb.UsbDevice;

/**
 *  用于监听usb的拔插情况
 */
public interface UsbLinkListener {
    void onVciUsbDeviceAttached(UsbDevice usbDevice);

    void onVciUsbDeviceDetached(UsbDevice usbDevice);
}

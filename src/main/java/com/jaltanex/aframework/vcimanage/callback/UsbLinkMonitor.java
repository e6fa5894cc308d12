/*
 * Singleton that relays USB attach and detach events to every UsbLinkListener returned by
 * copyListenerList, passing the same UsbDevice to each in the order that list gives.
 */
package com.jaltanex.aframework.vcimanage.callback;

import android.hardware.usb.UsbDevice;

import com.welrorel.f7s.service.MultiListener;

public class UsbLinkMonitor  extends MultiListener<UsbLinkListener> implements UsbLinkListener{

    private UsbLinkMonitor() { }

    private static  UsbLinkMonitor instance;

    /**
     * Created on the first get() call; later calls return that instance.
     */
    public static UsbLinkMonitor get() {
        if (instance == null) {
            instance = new  UsbLinkMonitor();
        }
        return instance;
    }

    @Override
    protected Class<UsbLinkListener> getListenerType() {
        return UsbLinkListener.class;
    }

    @Override
    public void onVciUsbDeviceAttached(UsbDevice usbDevice) {
        for (UsbLinkListener listener : copyListenerList()) {
            listener.onVciUsbDeviceAttached(usbDevice);
        }
    }

    @Override
    public void onVciUsbDeviceDetached(UsbDevice usbDevice) {
        for (UsbLinkListener listener : copyListenerList()) {
            listener.onVciUsbDeviceDetached(usbDevice);
        }
    }
}

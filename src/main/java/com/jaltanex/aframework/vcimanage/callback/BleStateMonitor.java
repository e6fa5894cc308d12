/*
 * Lazily created singleton that fans BLE state events out to registered BleStateListeners. Each
 * method walks the list from copyListenerList and calls the same method with the same arguments on
 * every listener, in the order that list gives. Callers report an event once here instead of to
 * each listener.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.welrorel.f7s.service.MultiListener;

public class BleStateMonitor extends MultiListener<BleStateListener> implements BleStateListener {

    private BleStateMonitor() { }

    private static BleStateMonitor instance;

    /**
     * Created on the first get() call; later calls return that same object.
     */
    public static BleStateMonitor get() {
        if (instance == null) {
            instance = new BleStateMonitor();
        }
        return instance;
    }

    @Override
    public Class<BleStateListener> getListenerType() {
        return BleStateListener.class;
    }

    @Override
    public void onBleConnected(String deviceAddress) {
        for (BleStateListener listener : copyListenerList()) {
            listener.onBleConnected(deviceAddress);
        }
    }

    @Override
    public void onBleDisconnected(String deviceAddress) {
        for (BleStateListener listener : copyListenerList()) {
            listener.onBleDisconnected(deviceAddress);
        }
    }

    @Override
    public void onBleSend(byte[] frameData) {
        // The same frame array is handed to every listener.
        for (BleStateListener listener : copyListenerList()) {
            listener.onBleSend(frameData);
        }
    }

    @Override
    public void onBleReceive(byte[] frameData) {
        for (BleStateListener listener : copyListenerList()) {
            listener.onBleReceive(frameData);
        }
    }

    @Override
    public void onBleMtuUpdate(int mtuSize) {
        for (BleStateListener listener : copyListenerList()) {
            listener.onBleMtuUpdate(mtuSize);
        }
    }
}

/*
 * Tracks whether the phone's current Wi-Fi network belongs to a local VCI device, and reacts when
 * that changes. register() replaces any earlier single instance with a new one bound to the
 * application context. Its init() checks the network once and then listens for Wi-Fi state and
 * network state broadcasts. Each broadcast re-reads the network through getAttachedDevice(). Only
 * a change between "device present" and "no device" starts a local TCP link or calls the
 * listeners. Listeners belong to the instance, so they must be added after register() and are lost
 * when it runs again.
 */
package com.jaltanex.aframework.vcimanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.wifi.LocalWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class WifiVciMonitor extends BroadcastReceiver {

    /**
     * Snapshot from the latest getAttachedDevice() call; null means the current network name
     * failed FcarCommon.validFcarWifiName.
     */
    private LocalWifiDevice localWifiDevice;
    private static WifiVciMonitor wifiVciMonitor;

    private Context mContext;

    private static final String TAG = WifiVciMonitor.class.getSimpleName();



    private WifiVciMonitor(Context context ) {
        mContext = context ;
        localWifiDevice = getAttachedDevice();
        listenerList = new ArrayList<>();
    }

    private boolean init() {
        // Runs before registerReceiver, so a device that is already present gets connected at once
        // instead of waiting for a broadcast.
        boolean deviceAttached =  connectedDeviceAttached( );
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(this,filter);
        return deviceAttached;
    }



    private boolean connectedDeviceAttached( ){
        boolean ret = false;
        if ( localWifiDevice == null ) {
            ret = false;
        } else {    //需要连接本地wifi设备
            ret = true;
            onDeviceConnected( localWifiDevice);
        }
        return ret;
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        // Only presence is compared, not identity: moving from one valid VCI network to another
        // keeps both snapshots non-null, so there is no reconnect and no notification. Example:
        // null before and a device now gives connect = true, a connect attempt and listeners told
        // true; a device before and null now gives only the false notification.
        LocalWifiDevice preDevice = localWifiDevice;
        localWifiDevice = getAttachedDevice();
        if (validDevice (preDevice) != validDevice (localWifiDevice)){
            boolean connect  = validDevice(localWifiDevice);
            if ( connect ) {
                Log.d(TAG, "\r\n\r\nWifiConnectionMonitor wifi connect state change to true !!!!!!");
                onDeviceConnected( localWifiDevice );
            } else {
                Log.d (TAG, "\r\n\r\nWifiConnectionMonitor wifi connect state change to false **********");
            }

            notifyWifiConnectionState( connect );
        }
    }

    private void onDeviceConnected(LocalWifiDevice device) {
        Log.d(TAG, "\r\n\r\n\r\n&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&   WifiConnectionMonitor onDeviceConnected &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&\r\n\r\n\r\n");
        // When another link mode is active, this only calls switchMode and does not hand over the
        // device; LinkLocalTcp.connect gets the device only when local TCP mode is already
        // selected.
        if ( LinkManager.get().getLinkMode( ) != LinkManager.MODE_LOCAL_TCP ) {
            LinkManager.get().switchMode( LinkManager.MODE_LOCAL_TCP);
        } else {
            LinkLocalTcp.getInstance().connect(device);
        }
    }

    private boolean validDevice(Object device) {
        return device != null;
    }

    private boolean deviceAttached( ) {
        return validDevice(localWifiDevice);
    }

    //判断是否已经连接到本地wifi VCI设备
    public static boolean hasAttachedDevice( ){
        return wifiVciMonitor != null && wifiVciMonitor.deviceAttached();
    }

    //注册Wifi VCI监听事件
    static boolean register( Context context ) {
        // Drops any earlier instance first, so only one receiver stays registered; that instance's
        // listeners are cleared and are not carried over.
        unRegister();
        wifiVciMonitor = new WifiVciMonitor( context.getApplicationContext( ) );
        return wifiVciMonitor.init( );
    }


    public static WifiVciMonitor get( ) {
        return wifiVciMonitor;
    }

    private void release( ){
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // the catch lets release still clear the listeners.
        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e){
            e.printStackTrace();
        }

        if ( listenerList != null ) {
            listenerList.clear();
            listenerList = null;
        }
    }

    //注销Wifi VCI监听事件
    private static void unRegister( ) {
        if (wifiVciMonitor != null) {
            wifiVciMonitor.release();
        }
        wifiVciMonitor = null;
    }

    private void addListener( WifiConnectionListener listener ) {
        // release() sets the list to null, so it is recreated here; contains() stops the same
        // listener, by equals, from being added twice.
        if ( listenerList == null ) {
            listenerList = new ArrayList<>();
        }
        if ( !listenerList.contains( listener ) ) {
            listenerList.add( listener );
        }
    }

    private void removeListener(WifiConnectionListener listener) {
        if ( listenerList != null ) {
            listenerList.remove( listener );
        }
    }

    public static void registerListener(WifiConnectionListener listener) {
        if ( wifiVciMonitor != null ) {
            wifiVciMonitor.addListener(listener);
        }
    }

    public static void unregisterListener( WifiConnectionListener listener ) {
        if ( wifiVciMonitor != null ) {
            wifiVciMonitor.removeListener( listener );
        }
    }

    private List<WifiConnectionListener> listenerList;
    private void notifyWifiConnectionState( boolean connect ) {
        if ( listenerList != null ) {
            // Listeners are called on a copy, so a callback may register or unregister listeners
            // without breaking the loop.
            List<WifiConnectionListener> tempList = new ArrayList<>( this.listenerList );
            for (WifiConnectionListener listener : tempList) {
                Log.d ( TAG, listener.getClass( ).getSimpleName( ) + "  onWifiConnectionStateChange ——> " + connect  );
                listener.onWifiConnectionStateChange(connect);
            }
        }
    }

    public interface WifiConnectionListener {
        /**
         * Wifi连接状态改变
         * @param connect   true表示连接上Fcar相关WiFi  false 表示非FCar相关WiFi
         */
        void onWifiConnectionStateChange(boolean connect);
    }

    /**
     * 获取当前连接的手机VCI
     */
    public static LocalWifiDevice getAttachedDevice() {
        // Builds a new LocalWifiDevice on every call from the current WifiInfo, or returns null
        // when the network name is not accepted.
        LocalWifiDevice device = null ;
        WifiManager wifiManager;
        String localWifiName = null;
        String MacAddress = null;

        Context context = FcarApplication.getInstence().getApplicationContext();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //先是获取当前正在使用网络的信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            localWifiName = wifiInfo.getSSID();
            MacAddress = wifiInfo.getMacAddress();
        }

        if (localWifiName == null) {
            localWifiName = "";
        }
        // Android reports a UTF-8 SSID wrapped in double quotes, so "ABC" with quotes is checked
        // as ABC.
        localWifiName = localWifiName.replace("\"", "");
        Log.d("WIFI_LLL", "getAttachedDevice wifi name = " + localWifiName);
        if (!FcarCommon.validFcarWifiName(localWifiName)) {
            device = null;
        } else {
            device = new LocalWifiDevice();
            device.setSsid(localWifiName).setMac(MacAddress);
        }
        return device;
    }
}

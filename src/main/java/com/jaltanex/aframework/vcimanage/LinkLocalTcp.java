/*
 * TCP link to a VCI on the local Wi-Fi network, held in a singleton created on first call.
 * connect() takes the device reported as attached by WifiVciMonitor and starts a ConnectThread,
 * which after a 100 ms pause builds a TpktClient and connects it. The client reports back through
 * the ITpktHandler callbacks: onConnected publishes the link, onRecvMsg passes bytes to pushData,
 * and timeouts or errors go to onDisConnected, which marks the link down, notifies LinkManager and
 * reconnects while a device is still attached. Outgoing packets reach the client only while both
 * the link and the client report connected.
 */
package com.jaltanex.aframework.vcimanage;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.wifi.LocalWifiDevice;
import com.welrorel.mina.ITpktHandler;
import com.welrorel.mina.TpConfig;
import com.welrorel.mina.TpktClient;

/**
 * description : 基于Tcp的局域网内连接实现
 */
public class LinkLocalTcp extends LinkBase implements ITpktHandler {
    private static final String TAG = "LinkLocalTcp";
    private int reConnectCnt = 3;
    private static LinkLocalTcp linkLocalTcp;
    private TpktClient tpktClient;
    private LocalWifiDevice wifiDevice;
    private boolean newConnect = false;

    private LinkLocalTcp(){
        linkMode = LinkManager.MODE_LOCAL_TCP;
    }

    public static LinkLocalTcp getInstance() {
        if (linkLocalTcp == null) {
            linkLocalTcp = new LinkLocalTcp();
        }
        return linkLocalTcp;
    }

    /**
     * Publishes the connected state to LinkManager only on the first connect or after a new
     * connect request. The device argument is not used.
     */
    private void setConnected(LocalWifiDevice wifiDevice) {
        Log.d(TAG, "setConnected:" + isConnected() + "  " + newConnect);
        if (!isConnected() || newConnect) {
            newConnect = false;
            setConnected(true);
            Log.d(TAG, "setConnected:" + LinkManager.get().getLink());
            LinkManager.get().updateLink(this);
        }
    }

    @Override
    protected boolean writeAllow() {
        return isConnected();
    }

    /**
     * Ignored while connected or for a null device. Any live ConnectThread is cancelled first,
     * which drops its client before a new one is created.
     */
    public void connect(LocalWifiDevice localWifiDevice) {
        if (isConnected() || localWifiDevice == null)
            return;
        newConnect = true;
        wifiDevice = localWifiDevice;
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.cancel();
        }
        connectThread = new ConnectThread(wifiDevice);
        connectThread.start();
    }

    public void connect() {
        LocalWifiDevice wifiDevice = WifiVciMonitor.getAttachedDevice();
        if (wifiDevice != null) {
            connect(wifiDevice);
        } else {
            // With no attached Wi-Fi device, LinkManager is still notified so it sees the current,
            // unconnected state.
            LinkManager.get().updateLink(this);
        }

    }

    private void tpktConnect(LocalWifiDevice localWifiDevice) {
        // Each attempt replaces tpktClient with a new client. Callbacks arrive on this object, and
        // dropConnect acts on the most recent client.
        tpktClient = new TpktClient(null, this);
        TpConfig param = new TpConfig()
                .setLocalIp("")                         //不指定本地IP
                .setRetry(Integer.MAX_VALUE)            //多次重试(网络不稳定的情况下设置一个较大的值)
                .setLocalPort(0)                        //不指定本地端口
                .setServerIp(localWifiDevice.getIp())   //目标VCI主机IP
                .setServerPort(localWifiDevice.getPort())    //目标VCI主机端口
                .setIdleSecond(10);                             //10秒空闲则发送保活包检测(参数为0则不监测)
        tpktClient.setParam(param);
        Log.d(TAG, "\r\n\r\nstart connect wifi device : " + localWifiDevice.getSsid() +"["+localWifiDevice.getIp() + ":" + localWifiDevice.getPort()+"]");
        tpktClient.connect();
    }

    /**
     * Marks the link down before close() and then reuses onDisConnected to publish the state.
     * onDisConnected still calls connect again if WifiVciMonitor reports an attached device.
     */
    public void disconnect() {
        setConnected(false);
        reConnectCnt = 0;
        close();
        onDisConnected();
    }

    private void dropConnect() {
        if (tpktClient != null) {
            tpktClient.dropConnect();
        }
    }

    private void reConnect() {
        if (reConnectCnt > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FcarCommon.threadSleep(3000);
                    reConnectCnt--;
                }
            }).start();
        }
    }

    public void sendData(byte[] cmd) {
        // Data is silently dropped when no client exists or the client is not connected.
        if (tpktClient != null && tpktClient.isConnected()) {
            tpktClient.sendData(cmd,cmd.length);
        }
    }

    @Override
    protected void sendPackage(byte[] bytes) {
        sendData(bytes);
    }


    @Override
    public void onConnected() {
        setConnected(wifiDevice);
    }

    @Override
    public void onDisConnected() {
        Log.d(TAG, "onDisConnected:");
        setConnected(false);
        LinkManager.get().updateLink(this);
        LocalWifiDevice localWifiDevice = WifiVciMonitor.getAttachedDevice();
        if (localWifiDevice != null)
            connect(localWifiDevice);
    }

    @Override
    public void onRecvMsg(byte[] bytes, int len) {
        pushData(bytes,len);
    }

    @Override
    public void onSessionIdle() {
        //保活包检测
    }

    @Override
    public void onConnectTimeout(TpConfig curTpConfg) {
        Log.d(TAG, "onConnectTimeout:");
        onDisConnected();
    }

    @Override
    public void onConnectError(TpConfig curTpConfg) {
        Log.d(TAG, "onConnectError:");
        onDisConnected();
    }

    @Override
    public void autoConnect() {
        connect();
    }


    /**
     * Runs tpktConnect on its own looper thread. Cancelling drops the current client's connection.
     */
    private class ConnectThread extends LinkConnectThread {
        private LocalWifiDevice device;

        private ConnectThread(LocalWifiDevice device) {

            this.device = device;
        }

        @Override
        protected void connect() {
            FcarCommon.threadSleep(100);
            tpktConnect(device);
        }

        @Override
        void write(byte[] buf) {

        }

        @Override
        protected void cancelConnection() {
            dropConnect();
        }

    }


}

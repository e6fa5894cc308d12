package com.jaltanex.aframework.vcimanage;

/**
 * Events of the network VCI link (TCP/MQTT): connection, diagnosis session and latency.
 */
public interface LinkNetListener {
    void onTcpConnected();

    void onTcpDisconnected();

    void onConnectFailed();

    void onEnterDiag();

    void onExitDiag();

    void onLatencyRsp(long milLatency);

    void onInitEnd();
}

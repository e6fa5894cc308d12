package com.welrorel.mina;

/**
 * Events of a packet transport (MinaTpkt): connection changes and each complete packet received.
 */
public interface ITpktHandler {
    void onConnected();

    void onDisConnected();

    void onRecvMsg(byte[] bytes, int len);

    void onSessionIdle();

    void onConnectTimeout(TpConfig curTpConfg);

    void onConnectError(TpConfig curTpConfg);
}

/*
 * Contract for a VCI transport link: sending and receiving raw bytes, framed reads with a
 * first-byte delay, clearing buffers, connection state and mode, and per-link size and timing
 * limits.
 */
package com.jaltanex.aframework.vcimanage;

public interface ILink{
    void send(byte[] data);

    void close();

    void autoConnect();

    boolean preConnected();

    String getInd();

    boolean isConnected();

    int getReadLenMax();

    int getSendLenMax();

    int getSendPackageSize();

    int getPackageSendWait();

    int recv(byte[] buf);

    /**
     * LinkAIDLService passes its remote callers' timeout argument straight into firstByteDelay.
     */
    int recvFrame(byte[] rev, int maxLen, int firstByteDelay);

    void cleanInput();

    void cleanOutput();

    int getLinkMode();

    void setDeviceName(String deviceName);

    String getDeviceName();

    boolean isRemoteLink();

    int receiveTimeoutAdditional();

    void onInitEnd();
}

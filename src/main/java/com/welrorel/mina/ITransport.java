package com.welrorel.mina;

/**
 * A packet transport over a Mina socket: send, connection state, drop the connection.
 */
public interface ITransport {
    /**
     * @return number of bytes handed to the socket, 0 when there is none
     */
    int sendData(byte[] uData, int iLen);

    boolean isConnected();

    void dropConnect();
}

package com.welrorel.mina;

/**
 * Client side of the packet transport over TCP. Framing is done by the packager; without one
 * (null) the bytes go out and come in as they are.
 */
public class TpktClient extends MinaTpkt {
    public TpktClient(IPackager packager, ITpktHandler listener) {
        super(packager, listener);
    }

    /**
     * Starts connecting to the configured server in the background and returns 0 at once; the
     * handler hears onConnected, or onConnectTimeout/onConnectError.
     */
    @Override
    public int connect() {
        shutdownTcp();
        isConnected = false;
        minaSocket = new TcpClient(tpConfig, getHandler());
        return 0;
    }

    /**
     * The session is gone, so the connector is released; a new connect() builds a fresh one.
     */
    @Override
    protected void ioClosed() {
        shutdownTcp();
    }

    @Override
    public void dropConnect() {
        if (minaSocket != null) {
            minaSocket.dropConnect();
        }
    }
}

/*
 * UDP counterpart of TpktServer: connect drops any earlier socket and starts a UdpServer on the
 * configured server port, returning 0, and dropConnect closes the current peer session.
 */
package com.welrorel.mina;

public class UpktServer extends MinaTpkt {
    UpktServer(IPackager packager, ITpktHandler listener) {
        super(packager, listener);
    }

    @Override
    public int connect() {
        shutdownTcp();
        isConnected = false;
        minaSocket = new UdpServer(tpConfig.getServerPort(), getHandler());
        return 0;
    }

    @Override
    protected void ioClosed() {

    }

    @Override
    public void dropConnect(){
        if (minaSocket != null)
        {
            minaSocket.dropConnect();
        }
    }
}

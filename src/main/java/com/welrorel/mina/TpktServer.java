/*
 * Server-side transport whose connect drops any earlier socket and starts a TcpServer on the
 * configured server port, returning 0 even when binding fails.
 */
package com.welrorel.mina;

public class TpktServer extends MinaTpkt {
    public TpktServer(IPackager packager, ITpktHandler listener) {
        super(packager, listener);
    }

    @Override
    public int connect() {
        shutdownTcp();
        isConnected = false;
        minaSocket = new TcpServer(tpConfig.getServerPort(), getHandler());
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

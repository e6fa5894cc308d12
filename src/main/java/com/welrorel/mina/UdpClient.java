/*
 * Connects a MINA UDP datagram connector to the configured server, optionally from a fixed local
 * address, and passes session open, close and idle events to the handler. The constructor sets a
 * 3-second connect timeout and an optional idle time, then starts a background thread that makes
 * the connection. The session recorded in sessionCreated is the one that sendData writes to.
 * shutdown disposes the connector and interrupts the thread, and dropConnect does the same.
 */
package com.welrorel.mina;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

//Udp连接
class UdpClient extends MinaSocket {

    private NioDatagramConnector mConnector = null;
    private TpConfig tpConfig;
    private Thread netConnectThread;

    UdpClient(TpConfig tpConfig, MinaHandler handler) {
        this.tpConfig = tpConfig;
        mHandler = handler;
        mConnector = new NioDatagramConnector();
        mConnector.setConnectTimeoutMillis(3000L);
        mConnector.setHandler(this);
        // Only a positive idle value sets the both-idle time; zero or less keeps the connector's
        // default.
        if (tpConfig.getIdleSecond() > 0)
            mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, tpConfig.getIdleSecond());
        netConnectThread = new NetThread();
        netConnectThread.start();
    }

    @Override
    public void shutdown() {
        // Setting the connector to null makes the connect thread break out on its next pass, and
        // the interrupt wakes it from a retry sleep.
        if (mConnector != null) {
            mConnector.dispose();
            mConnector = null;
        }
        if (netConnectThread != null) {
            netConnectThread.interrupt();
            netConnectThread = null;
        }
    }

    @Override
    public void dropConnect() {
        shutdown();
    }

    /**
     * Returns 0 while no session exists. The length argument gives way to the array's full length:
     * a 10-byte array passed with iLen 4 writes all 10 bytes and returns 10.
     */
    @Override
    public int sendData(byte[] uData, int iLen) {
        if (mIoSession == null) {
            return 0;
        }
        if (uData.length != iLen)
            iLen = uData.length;
        IoBuffer _buffer = IoBuffer.allocate(iLen);
        _buffer.put(uData);
        // flip sets the limit to the bytes just put and the position to 0, so the write sends
        // exactly the copied data.
        _buffer.flip();
        mIoSession.write(_buffer);
        return iLen;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        // Recording the session here makes it available to sendData before the open event reaches
        // the handler.
        mIoSession = session;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        if (mHandler != null)
            mHandler.sessionOpened(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        if (mHandler != null)
            mHandler.sessionClosed(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        if (mHandler != null)
            mHandler.sessionIdle(session, status);
    }


    private class NetThread extends Thread {

        @Override
        public void run() {
            InetSocketAddress _sockLocalAddr = null;
            // retry every 5 seconds while the connect attempt throws a RuntimeIoException
            while (true) {
                try {
                    // Addresses are resolved on each attempt. A host name that cannot be resolved
                    // throws a checked exception, which is reported through connectError and ends
                    // the thread.
                    InetSocketAddress _sockAddr = new InetSocketAddress(InetAddress.getByName(tpConfig.getServerIp()), tpConfig.getServerPort());
                    // A local address is bound only when a non-empty local IP is configured.
                    if ((tpConfig.getLocalIp() != null) && !tpConfig.getLocalIp().isEmpty())
                        _sockLocalAddr = new InetSocketAddress(InetAddress.getByName(tpConfig.getLocalIp()), tpConfig.getLocalPort());
                    if (mConnector != null) {
                        ConnectFuture _cf;
                        if (_sockLocalAddr != null)
                            _cf = mConnector.connect(_sockAddr, _sockLocalAddr);
                        else
                            _cf = mConnector.connect(_sockAddr);
                        // Blocks without reacting to interrupts until the attempt connects or hits
                        // the 3-second timeout.
                        _cf.awaitUninterruptibly();
                        // An attempt that finished without connecting is reported as closed and
                        // the connector is disposed; the trailing break then ends the loop, just
                        // as a successful connect does.
                        if (_cf.isDone() && !_cf.isConnected()) {
                            sessionClosed(_cf.getSession());
                            mConnector.dispose();
                        } else
                            break;
                    } else
                        break;
                } catch (RuntimeIoException runIoC) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException err) {
                        err.printStackTrace();
                    }
                    // continue skips the trailing break, so a RuntimeIoException is the only path
                    // that retries.
                    continue;
                } catch (Exception e) {
                    // Any other exception is reported once with the config, and the thread then
                    // ends.
                    if (mHandler != null)
                        mHandler.connectError(tpConfig);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}

/*
 * Connects to a TCP server through a MINA NioSocketConnector on a background thread started by the
 * constructor, retrying failed attempts. Session callbacks store the session and forward open,
 * close and idle events to the MinaHandler. If no attempt connects, the handler gets
 * connectTimeout; any other exception on that thread gives connectError. shutdown disposes the
 * connector and interrupts the thread.
 */
package com.welrorel.mina;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * TCP Socket封装
 */

class TcpClient extends MinaSocket {
    private TpConfig tpConfig;
    private NioSocketConnector mConnector = null;
    private Thread netConnectThread;

    TcpClient(final TpConfig tpConfig, MinaHandler handler) {
        this.tpConfig = tpConfig;
        this.mHandler = handler;
        mConnector = new NioSocketConnector();
        //连接超时时间
        mConnector.setConnectTimeoutMillis(3000);
        mConnector.setHandler(this);

        //空闲时间，单位 秒
        if(tpConfig.getIdleSecond()>0) {
            // Idle events fire when neither read nor write happens for the configured seconds;
            // with zero or less the idle time is left unset.
            mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, tpConfig.getIdleSecond());
        }

        netConnectThread = new NetThread();
        netConnectThread.start();
    }

    @Override
    public void shutdown() {
        if (mConnector != null) {
            mConnector.dispose();
            // Clearing the field makes the connect thread see null on its next read and stop
            // trying.
            mConnector = null;
        }

        if(netConnectThread!=null){
            netConnectThread.interrupt();
            netConnectThread = null;
        }
    }

    @Override
    public void dropConnect() {
        shutdown();
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        mIoSession = session;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        if(mHandler!=null) {
            mHandler.sessionOpened(session);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        if(mHandler!=null) {
            mHandler.sessionClosed(session);
        }
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
        if(mHandler!=null) {
            mHandler.sessionIdle(session, status);
        }
    }

    private class NetThread extends Thread{

        @Override
        public void run() {
            try {
                ConnectFuture _cf = null;
                boolean result = false;

                int retry = tpConfig.getRetry();
                // A non-positive retry count becomes 5, and retry-- > 0 allows exactly that many
                // attempts; retry 3 gives three.
                retry = retry>0? retry :5;

                while (retry-- > 0 && !isInterrupted()) {
                    try {
                        InetSocketAddress _sockLocalAddr = null;
                        InetSocketAddress _sockAddr = new InetSocketAddress(InetAddress.getByName(tpConfig.getServerIp()), tpConfig.getServerPort());
                        // Addresses are resolved on every attempt; a local bind is used only when
                        // localIp is set and non-empty.
                        if (tpConfig.getLocalIp() != null && !tpConfig.getLocalIp().isEmpty()) {
                            _sockLocalAddr = new InetSocketAddress(InetAddress.getByName(tpConfig.getLocalIp()), tpConfig.getLocalPort());
                        }

                        // Read once into a local so a concurrent shutdown cannot null the
                        // connector between the check and the connect call.
                        NioSocketConnector connector = mConnector;
                        if (connector != null) {
                            if (_sockLocalAddr != null)
                                _cf = connector.connect(_sockAddr, _sockLocalAddr);
                            else
                                _cf = connector.connect(_sockAddr);

                            _cf.awaitUninterruptibly();

                            if (_cf.isDone()) {
                                if (!_cf.isConnected()) {
                                    //连接失败时getSession会抛出RuntimeIoException，进入重试
                                    sessionClosed(_cf.getSession());
                                    connector.dispose();
                                } else if (_cf.isConnected()) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                        // Reached after a connect that neither succeeded nor threw, or when the
                        // connector is gone; either way no retry follows and result stays false.
                        break;
                    } catch (RuntimeIoException exception) {
                    }

                    // Only a RuntimeIoException reaches this point, so the thread waits 2 seconds
                    // before the next attempt.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // When attempts run out or are abandoned, the connector is released and the
                // listener sees a timeout.
                if (!result) {
                    shutdown();
                    if (mHandler != null) {
                        mHandler.connectTimeout(tpConfig);
                    }
                }
            } catch (Exception e) {
                // Other exceptions, such as a host that cannot be resolved, end all attempts and
                // report an error instead of a timeout.
                shutdown();
                if (mHandler != null) {
                    mHandler.connectError(tpConfig);
                }

                e.printStackTrace();
            }
        }
    }
}

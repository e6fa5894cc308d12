/*
 * Listens on a local TCP port with a MINA NIO acceptor and serves one peer connection at a time,
 * passing its open and close events to the supplied handler. The constructor binds at once. The
 * first session created becomes the current session, and later ones are closed on flush. When the
 * current session closes, the slot is cleared so the next connection can take it. A bind failure
 * disposes the acceptor and reports connectError(null) to the handler.
 */
package com.welrorel.mina;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TcpServer extends MinaSocket {
    private NioSocketAcceptor mAcceptor;
    private int localPort;

    /**
     * The port and handler are stored before startListen runs, because it reads both, so a bind
     * failure reaches the handler before the constructor returns.
     */
    public TcpServer(int localPort, MinaHandler handler){
        this.localPort = localPort;
        mHandler = handler;
        startListen();
    }

    /**
     * Returns at once if an acceptor already exists, so repeated calls never bind twice.
     */
    public void startListen(){
        if(mAcceptor != null)
            return;
        try {
            mAcceptor = new NioSocketAcceptor();
            mAcceptor.setHandler(this);
            mAcceptor.setCloseOnDeactivation(true);
            // Address reuse lets the port be bound again while sockets from an earlier listener
            // are still lingering.
            mAcceptor.setReuseAddress(true);
            mAcceptor.bind(new InetSocketAddress(localPort));
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the field lets a later startListen call try to bind again.
            if(mAcceptor != null) {
                mAcceptor.dispose();
                mAcceptor = null;
            }
            if(mHandler != null) {
                mHandler.connectError(null);
            }
        }
    }

    /**
     * Unbinds before disposing; setting the field to null lets startListen create and bind a fresh
     * acceptor.
     */
    public void stopListener(){
        if(mAcceptor != null) {
            mAcceptor.unbind();
            mAcceptor.dispose();
            mAcceptor = null;
        }
    }

    @Override
    public void shutdown() {
        stopListener();
    }

    @Override
    public void dropConnect() {
        if(mIoSession != null){
            mIoSession.closeOnFlush();
        }
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        // only one session is accepted at a time
        if(mIoSession == null)
            mIoSession = session;
        else
            session.closeOnFlush();
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        // Only the session recorded in sessionCreated is announced to the handler; any other
        // session is closed without notice.
        if(mIoSession == null || mIoSession != session) {
            session.closeOnFlush();  //关闭非法的session会话
        }
        else{
            if (mHandler != null) {
                mHandler.sessionOpened(session);
            }
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        session.closeOnFlush();
        // Only the tracked session frees the slot and notifies the handler, so a rejected session
        // that closes leaves the current peer untouched.
        if(session == mIoSession) {
            mIoSession = null;
            if(mHandler!=null)
                mHandler.sessionClosed(session);
        }
    }

}

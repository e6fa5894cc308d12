/*
 * Binds a MINA UDP datagram acceptor to a local port and treats the first remote session as the
 * only peer. That session is stored, a send thread is attached for it, and its open and close
 * events go to the handler, while sessions from other sources are closed. Closing the current
 * session detaches the send thread and clears the slot for the next peer. A bind failure disposes
 * the acceptor and reports connectError(null).
 */
package com.welrorel.mina;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

class UdpServer extends MinaSocket {
    private NioDatagramAcceptor mAcceptor;
    private int localPort;

    public UdpServer(int localPort, MinaHandler handler){
        this.localPort = localPort;
        mHandler = handler;
        startListen();
    }

    /**
     * Returns early if already listening, so calling it again never binds a second acceptor.
     */
    public void startListen(){
        if(mAcceptor != null)
            return;
        try {
            mAcceptor = new NioDatagramAcceptor();
            mAcceptor.setHandler(this);
            mAcceptor.setCloseOnDeactivation(true);

            // Session settings are applied before bind, ahead of any session being created on this
            // acceptor.
            DatagramSessionConfig dcfg = mAcceptor.getSessionConfig();
            dcfg.setReadBufferSize( 2048*10);//读取buff的空间大小
            dcfg.setReceiveBufferSize(2048);//socket接收buff空间大小
            dcfg.setSendBufferSize(2048);  //socket发送buff空间大小
            dcfg.setReuseAddress(true);//允许重复使用被占用的socket
            mAcceptor.bind(new InetSocketAddress(localPort));
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the field lets a later startListen call retry the bind.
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
     * Unbinds before disposing; the null field lets startListen bind again later.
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
        // The send thread is attached only for the accepted session, which keeps attach and detach
        // paired with the slot.
        if(mIoSession == null)
        {
            mIoSession = session;
            attachSendThread();  //启动发送线程
        }
        else
            session.closeOnFlush(); //关闭非法的session会话
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        if(mIoSession == null || mIoSession != session)
            session.closeOnFlush(); //关闭非法的session会话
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
        // Only the tracked session detaches the send thread and notifies the handler; a rejected
        // session closing leaves the slot and thread alone.
        if(session == mIoSession) {
            detachSendThread();   //停止发送线程
            mIoSession = null;
            if(mHandler != null)
                mHandler.sessionClosed(session);
        }

    }
}

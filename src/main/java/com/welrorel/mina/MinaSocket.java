/*
 * Base MINA I/O handler that holds the current session and forwards its traffic. Outgoing bytes go
 * either to an attached SendThread or straight to the session, and incoming IoBuffers are copied
 * into byte arrays for the MinaHandler. Subclasses set mIoSession and mHandler; attachSendThread
 * does nothing until a session is set.
 */
package com.welrorel.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Socket抽象类
 */

abstract class MinaSocket extends IoHandlerAdapter {
    /**
     * volatile because MINA callbacks in subclasses set it while application threads read it in
     * sendData.
     */
    volatile IoSession mIoSession = null;
    MinaHandler mHandler = null;
    private SendThread sendThread = null;

    /**
     * 发送数据，已挂接发送线程时交给发送线程发送
     * @param uData
     * @param iLen
     * @return
     */
    public int sendData(byte[] uData, int iLen){
        if (mIoSession == null){
            return 0;
        }

        // A mismatched iLen is replaced by the array length, so the whole array is always sent.
        if (uData.length != iLen){
            //以实际数据长度为准
            iLen = uData.length;
        }

        // With a send thread that is ready, writes are queued in call order; otherwise they are
        // written from the caller's thread. The return value is the byte count handed off.
        if(sendThread!=null && sendThread.isReady()){
            sendThread.send(uData, iLen);
        }else {
            // flip sets the limit to the bytes put and the position to zero, so the write covers
            // exactly uData.
            IoBuffer _buffer = IoBuffer.allocate(iLen);
            _buffer.put(uData);
            _buffer.flip();
            mIoSession.write(_buffer);
        }

        return iLen;
    }

    public void shutdown(){
    }

    public void dropConnect(){
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);

        // Data from any session other than the current one is dropped, as is everything while no
        // handler is set.
        if (mHandler == null || session != mIoSession){
            return;
        }

        IoBuffer _iobuf = (IoBuffer)message;
        // Copies limit() bytes out of the buffer so the handler gets an array of its own.
        byte[] _recvData = new byte[_iobuf.limit()];
        _iobuf.get(_recvData);

        //接受的数据，只向外通知一份
        if (mHandler != null){
            mHandler.onTcpData(session,_recvData);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        if(mHandler!=null){
            mHandler.messageSent(session, message);
        }
    }

    void attachSendThread(){
        if(mIoSession!=null) {
            sendThread = new SendThread(mIoSession).startTask();
        }
    }

    void detachSendThread(){
        if(sendThread!=null){
            sendThread.quit();
            sendThread = null;
        }
    }
}

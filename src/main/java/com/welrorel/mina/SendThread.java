/*
 * Runs a Looper thread that writes byte arrays to an IoSession in the order they are submitted.
 * run creates the handler and only then sets ready, so callers check isReady before send; a send
 * before that is silently dropped. quit posts a message that ends the loop.
 */
package com.welrorel.mina;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class SendThread extends Thread{
    private volatile boolean ready = false;

    public static final int MSG_QUIT = 0;
    public static final int MSG_SEND = 1;
    private Handler sendHandler;

    /**
     * Held weakly, so a queued write is skipped once the session has been collected.
     */
    private WeakReference<IoSession> sessionRef;

    public SendThread(IoSession session){
        sessionRef = new WeakReference<>(session);
    }

    public SendThread startTask(){
        super.start();
        return this;
    }

    @Override
    public void run() {
        Looper.prepare();//建立Looper

        sendHandler = new SendHandler(sessionRef);

        // ready is volatile and written after sendHandler, so a thread that reads true also sees
        // the handler.
        ready = true;

        Looper.loop();//loop循环
    }

    public boolean isReady() {return ready;}

    public boolean send(byte[] data,int len){
        if (sendHandler != null) {
            sendHandler.obtainMessage(SendThread.MSG_SEND, len, 0,data).sendToTarget();
        }
        return false;
    }

    public void quit(){
        if (sendHandler != null) {
            sendHandler.obtainMessage(MSG_QUIT).sendToTarget();
        }
    }

    private static class SendHandler extends Handler{
        private WeakReference<IoSession> sessionRef;
        SendHandler(WeakReference<IoSession> sessionRef) {
            this.sessionRef = sessionRef;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SendThread.MSG_QUIT:
                    exitLoop();
                    break;
                case SendThread.MSG_SEND:
                    IoSession session = sessionRef.get();
                    if (session != null) {
                        //发送数据包
                        int len = msg.arg1;
                        byte[] data = (byte[])msg.obj;
                        // The buffer is sized from arg1 but receives the whole array; MinaSocket
                        // passes the array length, so the two match.
                        IoBuffer _buffer = IoBuffer.allocate(len);
                        _buffer.put(data);
                        _buffer.flip();
                        session.write(_buffer);
                    }
                    break;
            }
        }

        private void exitLoop(){
            Looper looper = Looper.myLooper();
            if(null != looper) {
                // quitSafely still delivers messages already due, so sends queued before the quit
                // message are written.
                looper.quitSafely();
            }
        }
    }
}

/*
 * Funnels MINA session callbacks, which arrive on I/O threads, into calls on a Listener on the
 * Android main thread. Each event becomes a Message whose what is an event code and whose obj is
 * the session or config, and handleMessage maps the code back to a listener method. Connect,
 * close, send and idle events go through handleMsg, while connect timeout and connect error call
 * handleMessage inline on the calling thread. Received data skips the Message path and reaches the
 * listener directly.
 */
package com.welrorel.mina;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/************************************************************************************************
 * Description: Mina事件句柄
 * <p/>
 * 1.原始网络事件中，支持多线程，全部传递给主线程（串行执行，顺序不变）
 ***********************************************************************************************/

class MinaHandler extends Handler {
    private final static int TCPMSG_Connect=1;
    private final static int TCPMSG_RecvData=2;
    private final static int TCPMSG_SendData=3;
    private final static int TCPMSG_SessionIdle =6;  //空闲
    private final static int TCPMSG_DisConnect=7;
    private final static int TCPMSG_ConnectTimeout=8;
    private final static int TCPMSG_ConnectError=9;

    private Listener listener;

    private final static String MSG_DATA="msgData";


    MinaHandler(Listener listener) {
        // Binding to the main looper makes queued messages run on the main thread, whichever
        // thread builds the handler.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Received bytes go straight to the listener on the caller's thread, with no Message and no
     * copy into a Bundle.
     */
    void onTcpData(IoSession session, byte[] data) {
        if(listener!=null){
            listener.onTcpData(session, data);
        }
    }


    public void sessionOpened(IoSession session)
    {
        handleMsg(_buildMsg(TCPMSG_Connect, session,null));
    }

    public void sessionClosed(IoSession session) throws Exception{
        handleMsg(_buildMsg(TCPMSG_DisConnect,session,null));
    }

    void messageSent(IoSession session, Object message) {
        handleMsg(_buildMsg(TCPMSG_SendData,session, null));
    }

    void sessionIdle(IoSession session, IdleStatus status) throws Exception{
        handleMsg(_buildMsg(TCPMSG_SessionIdle,session, null));
    }

    void connectTimeout(TpConfig config) {
        handleMessage(_buildMsg(TCPMSG_ConnectTimeout,config, null));
    }

    void connectError(TpConfig config) {
        handleMessage(_buildMsg(TCPMSG_ConnectError,config, null));
    }

    private void handleMsg(Message msg){
        // On the main thread the event runs at once instead of being queued, so the listener sees
        // it before this call returns.
        if(isMainThread()){
            handleMessage(msg);
        }else {
            sendMessage(msg);
        }
    }

    private boolean isMainThread(){
        return Thread.currentThread()== Looper.getMainLooper().getThread();
    }

    @Override
    public void handleMessage(Message msg) {
        // A null listener drops every event. obj must match the code: a session for session
        // events, a TpConfig for the connect failure codes.
        if(listener!=null) {
            switch (msg.what) {
                case TCPMSG_Connect: {
                    listener.onTcpConnected((IoSession) msg.obj);
                    break;
                }
                case TCPMSG_RecvData: {
                    listener.onTcpData((IoSession) msg.obj, msg.getData().getByteArray(MSG_DATA));
                    break;
                }
                case TCPMSG_SessionIdle: {
                    listener.onTcpIdle((IoSession) msg.obj);
                    break;
                }
                case TCPMSG_DisConnect: {
                    listener.onTcpDisconnected((IoSession) msg.obj);
                    break;
                }
                case TCPMSG_ConnectTimeout: {
                    listener.onTcpConnectTimeout((TpConfig) msg.obj);
                    break;
                }
                case TCPMSG_ConnectError: {
                    listener.onTcpConnectErr((TpConfig) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private Message _buildMsg(int nMsgid, Object obj, byte[] data){
        Message _msg = new Message();
        _msg.what = nMsgid;
        _msg.obj = obj;

        // Every message carries a Bundle with an entry under MSG_DATA; every shown caller passes
        // null data.
        Bundle bundle = new Bundle();
        bundle.putByteArray(MSG_DATA,data);
        _msg.setData(bundle);

        return _msg;
    }

    public interface Listener {
        void onTcpConnected(IoSession session);
        void onTcpData(IoSession session, byte[] data);
        void onTcpIdle(IoSession session);
        void onTcpDisconnected(IoSession session);
        void onTcpConnectTimeout(TpConfig config);
        void onTcpConnectErr(TpConfig config);
    }
}

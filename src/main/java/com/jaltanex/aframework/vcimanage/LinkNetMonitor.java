/*
 * Fans link events out to every registered listener. Each LinkNetListener callback this class
 * receives only posts a message code, using handleMainMsg from the parent MainHandler. The
 * inherited handler then delivers the code to onMessageOnMainThread, which calls the matching
 * method on each listener. The one shared instance comes from get(), and listeners join or leave
 * through addListener and removeListener. Listeners therefore run in onMessageOnMainThread, never
 * on the thread that reported the event.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.Message;

import com.welrorel.f7s.service.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class LinkNetMonitor extends MainHandler implements LinkNetListener{
    /**
     * Registered listeners in registration order, with no duplicates. release() sets this to null,
     * so adding, removing and dispatching are only valid before release.
     */
    private List<LinkNetListener> listenerList = new ArrayList<>();

    /**
     * Private, so the only instance is the one built by get().
     */
    private LinkNetMonitor() {

    }

    @Override
    protected void onMessageOnMainThread(Message msg) {
        // Dispatch iterates over a copy, so a listener may add or remove listeners inside its
        // callback without disturbing this loop.
        List<LinkNetListener> tmpList = createTempList();
        switch (msg.what) {
            case TCP_CONNECTED:
                for (LinkNetListener listener : tmpList) {
                    listener.onTcpConnected();
                }
                break;

            case TCP_DISCONNECTED:
                for (LinkNetListener listener : tmpList) {
                    listener.onTcpDisconnected();
                }
                break;

            case TCP_CONNECTFAILED:
                for (LinkNetListener listener : tmpList) {
                    listener.onConnectFailed();
                }
                break;

            case TCP_ENTER_DIAG:
                for (LinkNetListener listener : tmpList) {
                    listener.onEnterDiag();
                }
                break;

            case TCP_EXIT_DIAG:
                for (LinkNetListener listener : tmpList) {
                    listener.onExitDiag();
                }
                break;
            case TCP_LATENCY:
                // The latency was boxed into msg.obj by onLatencyRsp and is unboxed here, before
                // the loop, so each listener gets the same value.
                long tick = (Long) msg.obj;
                for (LinkNetListener listener : tmpList) {
                    listener.onLatencyRsp(tick);
                }
                break;
            case TCP_DIAG_INIT_END:
                for (LinkNetListener listener : tmpList) {
                    listener.onInitEnd();
                }
                break;
            // Codes outside 1001–1007 are ignored.
            default:
                break;
        }
    }

    public void release() {
        listenerList.clear();
        listenerList = null;
    }

    /**
     * Private message codes that link each listener callback below to its case in
     * onMessageOnMainThread. Each code must stay unique within this class.
     */
    private static final int TCP_CONNECTED = 1001;
    private static final int TCP_DISCONNECTED = 1002;
    private static final int TCP_CONNECTFAILED = 1003;
    private static final int TCP_ENTER_DIAG = 1004;
    private static final int TCP_EXIT_DIAG = 1005;
    private static final int TCP_LATENCY = 1006;
    private static final int TCP_DIAG_INIT_END = 1007;


    /**
     * Created lazily on the first get() call, without locking.
     */
    private static LinkNetMonitor instance;

    public static LinkNetMonitor get() {
        if (instance == null) {
            instance = new LinkNetMonitor();
        }
        return instance;
    }

    /**
     * contains() uses equals, so registering the same listener twice has no effect.
     */
    public void addListener(LinkNetListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(LinkNetListener listener) {
        listenerList.remove(listener);
    }

    private List<LinkNetListener> createTempList() {
        List<LinkNetListener> tmpList = new ArrayList<>(listenerList);
        return tmpList;
    }

    /**
     * Each override only posts its code. No listener is called on the caller's thread.
     */
    @Override
    public void onTcpConnected() {
        handleMainMsg(TCP_CONNECTED);
    }

    @Override
    public void onTcpDisconnected() {
        handleMainMsg(TCP_DISCONNECTED);
    }

    @Override
    public void onConnectFailed() {
        handleMainMsg(TCP_CONNECTFAILED);
    }

    @Override
    public void onEnterDiag() {
        handleMainMsg(TCP_ENTER_DIAG);
    }

    @Override
    public void onExitDiag() {
        handleMainMsg(TCP_EXIT_DIAG);
    }

    /**
     * The latency travels as a boxed Long in the message object, which the TCP_LATENCY case reads
     * back.
     */
    @Override
    public void onLatencyRsp(long latency) {
        handleMainMsg(TCP_LATENCY, Long.valueOf(latency));
    }

    @Override
    public void onInitEnd() {
        handleMainMsg(TCP_DIAG_INIT_END);
    }
}

/*
 * Base for a connection thread that runs its own Looper. run() prepares the looper, creates a
 * handler bound to it and posts a connect request, so the subclass connect() always runs on this
 * thread, and later connectRequest() calls queue retries behind it. cancel() sets the cancelled
 * flag, lets the subclass drop its connection, then posts a quit message so the looper ends after
 * the queued work.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

abstract class LinkConnectThread extends Thread {
    private static final int REQUEST_CONNECT = 0x2710;
    private static final int THREAD_QUITE = 0x2711;
    private volatile Handler linkHandler;
    private volatile boolean cancelled;

    @Override
    public void run() {
        super.run();
        // Looper.prepare must come before the handler is created, because the handler binds to the
        // current thread's looper.
        Looper.prepare();
        linkHandler = new LinkHandler(this);
        // A cancel that arrived before the handler existed could not post the quit message, so the
        // thread exits here instead of entering an endless loop.
        if (cancelled)
            return;
        connectRequest();
        Looper.loop();
    }

    void connectRequest() {
        if (linkHandler != null)
            linkHandler.obtainMessage(REQUEST_CONNECT).sendToTarget();
    }

    void cancel() {
        cancelled = true;
        cancelConnection();
        cancelHandler();
    }

    private void cancelHandler() {
        if (linkHandler != null) {
            linkHandler.obtainMessage(THREAD_QUITE).sendToTarget();
        }
    }

    abstract void write(byte[] buf);

    abstract void cancelConnection();

    abstract void connect();

    private static class LinkHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished thread object reachable.
         */
        private WeakReference<LinkConnectThread> linkThreadRef;

        LinkHandler(LinkConnectThread linkThread) {
            linkThreadRef = new WeakReference<>(linkThread);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_CONNECT:
                    // Falls through to THREAD_QUITE when the thread object is gone, so the looper
                    // quits instead of idling forever.
                    if (startConnect())
                        return;
                    // thread already released: quit the looper
                case THREAD_QUITE:
                    looperQuit();
                    break;
            }

        }

        private void looperQuit() {
            SLog.d("looperQuit");
            final Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quitSafely();
            }
        }

        private boolean startConnect() {
            SLog.d("startConnect");
            final LinkConnectThread linkThread = linkThreadRef.get();
            if (linkThread != null) {
                linkThread.connect();
                return true;
            }
            return false;
        }
    }


}

/*
 * Drives a 2-second tick on the main handler that requests a heartbeat on the 5th tick and reports
 * a missing response on the 10th. The caller calls reset() when a reply arrives, which restarts
 * both counts. The handler is held weakly, and the timer releases itself once the handler is gone.
 * Subclasses may change the tick length and counts through the protected getters.
 */
package com.jaltanex.aframework.vcimanage;

import com.welrorel.f7s.service.MainHandle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

class LinkNetHeartBeat implements Runnable {
    private static final int DEFAULT_HANDLE_TICK = 2000;
    private static final int CONNECT_TIMEOUT_COUNT = 10;
    private static final int SEND_HEART_BEAT_COUNT = 5;
    private int heartBeatCount = 0;
    private int waitRspCount = 0;
    private WeakReference<HeartBeatHandler> heartBeatHandlerRef;

    interface HeartBeatHandler{
        void onHeartBeatRspTimeout();
        void sendHeartBeat();
    }

    /**
     * Set by release so that a tick already running does not post another one.
     */
    private volatile AtomicBoolean exit = new AtomicBoolean(false);

    LinkNetHeartBeat(HeartBeatHandler handler) {
        heartBeatHandlerRef = new WeakReference<>(handler);
    }

    /**
     * Cancels any pending tick and zeroes the counters before scheduling, so calling start twice
     * does not run two tick chains.
     */
    public LinkNetHeartBeat start() {
        stop();
        nextTick();
        return this;
    }

    protected int taskDelayTick() {
        return DEFAULT_HANDLE_TICK;
    }

    protected int timeoutTickCount() {
        return CONNECT_TIMEOUT_COUNT;
    }

    protected int heartBeatTickCount() {
        return SEND_HEART_BEAT_COUNT;
    }

    private void nextTick() {
        MainHandle.getInstance().getHandler().postDelayed(this, taskDelayTick());
    }

    private void stop() {
        reset();
        MainHandle.getInstance().getHandler().removeCallbacks(this);
    }

    public void reset() {
        LinkMqtt.log("LinkNetHeartBeat reset");
        resetRspWait();
        resetHeartBeatSend();
    }

    private void resetHeartBeatSend() {
        heartBeatCount = 0;
    }

    private void resetRspWait() {
        waitRspCount = 0;
    }

    public void release() {
        exit.set(true);
        stop();
        if (heartBeatHandlerRef != null) {
            heartBeatHandlerRef.clear();
            heartBeatHandlerRef = null;
        }
    }

    @Override
    public void run() {
        ++waitRspCount;
        LinkMqtt.log("LinkNetHeartBeat run tickCount = " + waitRspCount);
        // Compared with ==, so without a reset the timeout fires once at tick 10, 20 s after the
        // last reset; later ticks pass it by.
        if (waitRspCount == timeoutTickCount()) {
            onRspTimeout();
        }

        ++heartBeatCount;
        // Likewise sends one heartbeat at tick 5, 10 s after the last reset, and no more until
        // reset.
        if (heartBeatCount == heartBeatTickCount()) {
            sendHeartBeat();
        }
        if (!exit.get()) {
            nextTick();
        }
    }

    private void onRspTimeout() {
        HeartBeatHandler handler = getHeartBeatHandler();
        if (handler != null) {
            handler.onHeartBeatRspTimeout();
        }
    }

    private void sendHeartBeat() {
        HeartBeatHandler handler = getHeartBeatHandler();
        if (handler != null) {
            handler.sendHeartBeat();
        }
    }

    /**
     * A collected handler releases the timer, which ends the tick chain.
     */
    private HeartBeatHandler getHeartBeatHandler() {
        HeartBeatHandler handler = heartBeatHandlerRef == null ? null : heartBeatHandlerRef.get();
        if (handler == null) {
            release();
        }
        return handler;
    }
}

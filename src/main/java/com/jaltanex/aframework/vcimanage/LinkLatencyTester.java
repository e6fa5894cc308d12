/*
 * Measures the round-trip time of an echo message. sendLatencyTest arms a timeout on the main
 * handler, records the send time and asks the handler to send a message. A matching reply cancels
 * the timeout and reports the elapsed milliseconds, while an expired timeout reports
 * WAIT_RSP_TIMEOUT itself. The handler is held weakly, and the tester releases itself once that
 * handler is gone.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.SystemClock;

import com.jaltanex.aframework.vcimanage.mqtt.MqttEchoBinMsg;
import com.welrorel.f7s.service.MainHandle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

class LinkLatencyTester implements Runnable {

    /**
     * Timeout in milliseconds (0xFA0 is 4000), used both as the postDelayed delay and as the
     * latency reported when no reply comes.
     */
    private static final int WAIT_RSP_TIMEOUT = 0xFA0;
    private volatile AtomicBoolean exit = new AtomicBoolean(false);
    private WeakReference<LatencyTestHandler> latencyTestHandlerRef;
    private long sendTick;
    private MqttEchoBinMsg lastLatencyMsg;

    LinkLatencyTester(LatencyTestHandler latencyTestHandler) {
        latencyTestHandlerRef = new WeakReference<>(latencyTestHandler);
    }

    @Override
    public void run() {
        // Runs on the main handler only when the timeout expires, so the reported latency equals
        // the timeout.
        onLatencyRsp(WAIT_RSP_TIMEOUT);
    }

    public void sendLatencyTest() {
        final LatencyTestHandler latencyTestHandler = getLatencyTestHandler();
        if (latencyTestHandler != null) {
            // Any earlier pending timeout is removed before a new one is armed, so only the latest
            // send can time out.
            WaitRsp();
            sendTick = SystemClock.elapsedRealtime();
            lastLatencyMsg = latencyTestHandler.sendLatency();
        }
    }

    public void onLatencyRspReceived(MqttEchoBinMsg rsp) {
        // Only a reply equal to the last sent message counts. For example, a send at 1000 ms and a
        // matching reply at 1180 ms report 180.
        if (lastLatencyMsg != null && lastLatencyMsg.equals(rsp)){
            stopWaitRsp();
            onLatencyRsp(SystemClock.elapsedRealtime() - sendTick);
        }
    }

    private void WaitRsp() {
        stopWaitRsp();
        MainHandle.getInstance().getHandler().postDelayed(this, WAIT_RSP_TIMEOUT);
    }

    private void stopWaitRsp() {
        MainHandle.getInstance().getHandler().removeCallbacks(this);
    }

    private void onLatencyRsp(long rspTime) {
        final LatencyTestHandler latencyTestHandler = getLatencyTestHandler();
        if (latencyTestHandler != null) {
            latencyTestHandler.onLatencyRsp(rspTime);
        }
    }

    public void release() {
        exit.set(true);
        stopWaitRsp();
        if (latencyTestHandlerRef != null) {
            latencyTestHandlerRef.clear();
            latencyTestHandlerRef = null;
        }
    }

    /**
     * Releasing here means that once the handler is collected, every later call does nothing.
     */
    private LatencyTestHandler getLatencyTestHandler() {
        final LatencyTestHandler handler = latencyTestHandlerRef == null? null : latencyTestHandlerRef.get();
        if (handler == null)
            release();
        return handler;
    }

    interface LatencyTestHandler {
        void onLatencyRsp(long rspTime);

        MqttEchoBinMsg sendLatency();

    }

    /**
     * True when a reply arrives whose command length differs from the sent message, which means
     * the peer answered with a different kind of echo.
     */
    public boolean unsupportLatencyTest(MqttEchoBinMsg rsp) {
        return lastLatencyMsg != null && rsp != null && lastLatencyMsg.getCmdLen() != rsp.getCmdLen();
    }
}

/*
 * Parses the inbound 0xEB latency reply, which carries no time or command serial fields, and
 * splits the measured round trip into time spent in the VCI and the rest. The receive tick is
 * taken in the instance initializer, so latency counts up to when the object is built, not up to
 * parsing.
 */
package com.jaltanex.aframework.vcimanage.net;

import android.os.SystemClock;

import com.jaltanex.aframework.vcimanage.Hex;

public class LatencyRsp extends InCmdStruct {

    /**
     * Milliseconds since boot from SystemClock, so sendTick has to come from the same clock for
     * the difference to mean anything.
     */
    private long rspTick;

    private long sendTick;
    private long forwardTick;
    private long replyTick;
    private long latency;
    private long vciLatency;
    private long appLatency;

    {
        rspTick = SystemClock.elapsedRealtime();
    }

    @Override
    protected byte getCmd() {
        return (byte) 0xEB;
    }

    @Override
    protected boolean attachTime() {
        return false;
    }

    @Override
    protected boolean attachCSN() {
        return false;
    }

    @Override
    protected void fillParam(final byte[] data, int index) {
        // The byte at index is skipped, the next 16 bytes are the device serial decoded with the
        // platform default charset, and three 8-byte ticks follow at index+17, +25 and +33.
        setDeviceSn(new String(data, index + 1, 16));
        index += 17;
        sendTick = Hex.getLong(data, index);
        index += 8;
        forwardTick = Hex.getLong(data, index);
        index += 8;
        replyTick = Hex.getLong(data, index);

        // For example rspTick 1250 and sendTick 1000 give latency 250; forwardTick 5000 and
        // replyTick 5040 give vciLatency 40, leaving appLatency 210.
        latency = rspTick - sendTick;
        vciLatency = replyTick - forwardTick;
        appLatency = latency - vciLatency;
    }

    public long getSendTick() {
        return sendTick;
    }

    public long getForwardTick() {
        return forwardTick;
    }

    public long getReplyTick() {
        return replyTick;
    }

    public long getRspTick() {
        return rspTick;
    }

    public long getLatency() {
        return latency;
    }

    public long getAppLatency() {
        return appLatency;
    }

    public long getVciLatency() {
        return vciLatency;
    }

    @Override
    public String toString() {
        return "\n    LatencyRsp{\n" +
                "        sendTick=" + sendTick + "\n" +
                "        forwardTick=" + forwardTick + "\n" +
                "        replyTick=" + replyTick + "\n" +
                "        rspTick=" + rspTick + "\n" +
                "        latency=" + latency + "\n" +
                "        appLatency=" + appLatency + "\n" +
                "        vciLatency=" + vciLatency + "\n" +
                "    }LatencyRsp\n";
    }
}

/*
 * Builds a latency probe with no date-time or serial. Its content is the padded 17-byte VIN
 * followed by an eight-byte tick, the elapsed realtime in milliseconds taken when the object is
 * constructed rather than when the frame is built.
 */
package com.jaltanex.aframework.vcimanage.net;

import android.os.SystemClock;

import com.jaltanex.aframework.vcimanage.Hex;

/**
 * Latency command
 */
public class Latency extends OutCmdStruct {
    private long sendTick;

    public Latency(String vin) {
        setVin(vin);
        sendTick = SystemClock.elapsedRealtime();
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
    protected byte getCmd() {
        return Cmd.LATENCY;
    }

    @Override
    protected byte[] getDataContent() {
        byte[] buff = new byte[Cmd.DSN_LEN + Cmd.MILSECOND_LEN];
        System.arraycopy(genVin(), 0, buff, 0, Cmd.DSN_LEN);
        Hex.fillLong(sendTick, buff, Cmd.DSN_LEN);
        return buff;
    }
}

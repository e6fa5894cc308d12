/*
 * Builds the heartbeat reply without a date-time or serial, so its whole content is the VIN padded
 * to 17 bytes.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Heart beat response
 */
public class HeartBeatRsp extends OutCmdStruct {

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
        return Cmd.HEART_BEAT_RSP;
    }

    @Override
    protected byte[] getDataContent() {
        return genVin();
    }

    public HeartBeatRsp(String vin) {
        setVin(vin);
    }
}

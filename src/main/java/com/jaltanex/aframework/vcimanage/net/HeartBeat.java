/*
 * Parses a received heartbeat, which carries no date-time or serial, so the 17 bytes at the start
 * of the body are read directly as the VIN.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Heart beat command from Vci board
 */
public class HeartBeat extends InCmdStruct {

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
        return Cmd.HEART_BEAT;
    }

    @Override
    protected void fillParam(byte[] data, int index) {
        setVin(new String(data, index, Cmd.DSN_LEN));
    }
}

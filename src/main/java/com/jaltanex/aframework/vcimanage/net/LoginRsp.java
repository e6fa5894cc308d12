/*
 * Parses the 0xE6 login reply, which has no time field, taking its result code from the first
 * parameter byte.
 */
package com.jaltanex.aframework.vcimanage.net;

public class LoginRsp extends InCmdStruct {

    @Override
    protected byte getCmd() {
        return (byte) 0xE6;
    }

    @Override
    protected boolean attachTime() {
        return false;
    }

    @Override
    protected void fillParam(byte[] data, int index) {
        setCode(data[index]);
    }
}

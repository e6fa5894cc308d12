/*
 * Outgoing 0xD6 login command whose payload is a signature given to setSign; getSignTarget returns
 * the head from getDataHead for the caller to sign.
 */
package com.jaltanex.aframework.vcimanage.net;

public class Login extends OutCmdStruct {


    private byte[] sign;

    @Override
    protected byte getCmd() {
        return (byte) 0xD6;
    }

    @Override
    protected byte[] getDataContent() {
        // A missing signature sends an empty payload.
        return sign == null ? new byte[0]: sign;
    }

    public Login setSign(final byte[] sign) {
        this.sign = sign;
        return this;
    }

    public byte[] getSignTarget() {
        return getDataHead();
    }
}

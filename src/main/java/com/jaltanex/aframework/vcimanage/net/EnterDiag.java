/*
 * Builds an enter-diagnosis request whose content is the padded 17-byte VIN followed by the phone
 * number padded with '0' to 11 bytes, so setPhone must be called before the frame is built.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Enter diagnostic command
 */
public class EnterDiag extends OutCmdStruct {
    @Override
    protected byte getCmd() {
        return Cmd.ENTER_DIAG;
    }

    @Override
    protected byte[] getDataContent() {
        byte[] content = new byte[Cmd.DSN_LEN + Cmd.PHONE_LEN];
        System.arraycopy(genVin(), 0, content, 0, Cmd.DSN_LEN);
        System.arraycopy(genPhone(), 0, content, Cmd.DSN_LEN, Cmd.PHONE_LEN);
        return content;
    }

    public EnterDiag(String vin) {
        setVin(vin);
    }
}

package com.jaltanex.aframework.vcimanage.net;

/**
 * Enter diagnostic response from Vci board
 */
public class EnterDiagRsp extends InCmdStruct {

    @Override
    protected byte getCmd() {
        return Cmd.ENTER_DIAG_RSP;
    }

    @Override
    protected void fillParam(byte[] data, int index) {
        // no need VIN
        setDeviceSn(new String(data, index + 1, Cmd.DSN_LEN - 1));
        // The result code sits right after the 17-byte DSN field, whose first byte is left out of
        // the device SN.
        setCode(data[index + Cmd.DSN_LEN]);
    }
}

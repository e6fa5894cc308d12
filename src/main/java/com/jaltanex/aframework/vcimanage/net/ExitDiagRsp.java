package com.jaltanex.aframework.vcimanage.net;

/**
 * Exit diagnostic response from Vci board
 */
public class ExitDiagRsp extends InCmdStruct {

    @Override
    protected byte getCmd() {
        return Cmd.EXIT_DIAG_RSP;
    }

    @Override
    protected void fillParam(byte[] data, int index) {
        // no need VIN
        setDeviceSn(new String(data, index + 1, Cmd.DSN_LEN - 1));
        // The result code follows the 17-byte DSN field; the first byte of that field is dropped
        // from the device SN.
        setCode(data[index + Cmd.DSN_LEN]);
    }
}

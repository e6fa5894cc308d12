/*
 * Parses a diagnostic response by skipping the first byte of the 17-byte device field and keeping
 * the next 16 as the device number. It then reads one result code byte and copies everything up to
 * the final BCC byte as the payload.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Diagnostic response from Vci board
 */
public class DiagCmdRsp extends InCmdStruct {
    private byte[] data;

    @Override
    protected byte getCmd() {
        return Cmd.DIAG_CMD_RSP;
    }

    @Override
    protected void fillParam(byte[] data, int index) {
        // no need VIN
        setDeviceSn(new String(data, index + 1, Cmd.DSN_LEN - 1));
        index += Cmd.DSN_LEN;
        setCode(data[index++]);
        int len = data.length - index - Cmd.BCC_LEN;
        this.data = new byte[len];
        System.arraycopy(data, index, this.data, 0, len);
    }

    public byte[] getData() {
        return data;
    }
}

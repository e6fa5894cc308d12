/*
 * Builds a diagnostic request whose content is the padded 17-byte VIN, a two-byte payload length,
 * then the payload; e.g. a 5-byte payload gives 24 content bytes.
 */
package com.jaltanex.aframework.vcimanage.net;

import com.jaltanex.aframework.vcimanage.Hex;

/**
 * Diagnostic command
 */
public class DiagCmd extends OutCmdStruct {
    private byte[] data;

    @Override
    protected byte getCmd() {
        return Cmd.DIAG_CMD;
    }

    @Override
    protected byte[] getDataContent() {
        byte[] content = new byte[Cmd.DSN_LEN + 2 + data.length];// 2 length: length Len
        System.arraycopy(genVin(), 0, content, 0, Cmd.DSN_LEN);
        Hex.fillShort(data.length, content, Cmd.DSN_LEN);
        System.arraycopy(data, 0, content, Cmd.DSN_LEN + 2, data.length);
        return content;
    }

    public DiagCmd(String vin, byte[] data) {
        setVin(vin);
        this.data = data;
    }
}

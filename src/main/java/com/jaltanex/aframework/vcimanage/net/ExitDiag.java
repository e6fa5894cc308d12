/*
 * Builds an exit-diagnosis request whose content is only the padded 17-byte VIN.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Exit diagnostic command
 */
public class ExitDiag extends OutCmdStruct {

    @Override
    protected byte getCmd() {
        return Cmd.EXIT_DIAG;
    }

    @Override
    protected byte[] getDataContent() {
        return genVin();
    }

    public ExitDiag(String vin) {
        setVin(vin);
    }
}

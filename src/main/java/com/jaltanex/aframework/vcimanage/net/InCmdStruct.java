/*
 * Base for received commands, which contribute no content of their own, so getDataContent gives an
 * empty array.
 */
package com.jaltanex.aframework.vcimanage.net;

/**
 * Commands for receiving
 */
/*package*/ abstract class InCmdStruct extends CmdStruct {

    @Override
    protected byte[] getDataContent() {
        return new byte[0];
    }

}

/*
 * Frames the serial-number packet for a VCI whose feature-code reply came framed.
 */
package com.jaltanex.aframework.vcimanage.writeSn2VCI;

import com.jaltanex.aframework.vcimanage.Hex;

public class VciSnCmdCalctorNew extends VciSnCmdCalctor {

    @Override
    protected void fillKey(int[] target, int offset) {
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
    }

    @Override
    protected byte[] createCmd(byte[] src, int length) {
        length+=6;
        byte[] cmd = new byte[length];
        cmd[0] = (byte)0xa5;
        cmd[1] = (byte)0xa5;
        length-=5;
        cmd[2] = (byte)((0xFF00 & length)>>>8);
        cmd[3] = (byte)(0xFF & length);
        cmd[4] = (byte)0xF3;
        System.arraycopy(src,0,cmd,5,length-1);
        cmd[cmd.length - 1] = Hex.GenCRC(cmd,cmd.length);
        return cmd;
    }
}

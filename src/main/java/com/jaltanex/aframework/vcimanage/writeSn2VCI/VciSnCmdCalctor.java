/*
 * Builds the command that writes a 16-character serial number into a VCI. getCmdByTZ reads the
 * 8-byte feature code as two big-endian ints and encrypts them with _tea under the key from
 * fillKey. It writes the result back little-endian, appends the serial and a 16-bit CRC, and hands
 * the 27-byte packet to createCmd. Both fillKey and createCmd are protected, so a subclass can
 * change the key and the framing while the packet layout stays the same.
 */
package com.jaltanex.aframework.vcimanage.writeSn2VCI;

public  class VciSnCmdCalctor {
    private static final int _DELTA = 0x9E3779B9;
    private static final int _ROUNDS = 32;
    private static final int SERIAL_NUMBER_CHECKNUM =8;
    private static final int SERIAL_NUMBER_COUNT =16;

    /**
     * Runs TEA in place on the two-word block v with key k: a positive N encrypts for N rounds,
     * and a negative N decrypts for -N rounds. The masks after each shift clear the bits that
     * Java's sign-extending shifts bring in, so the arithmetic acts on unsigned 32-bit words. N *
     * _delta may overflow, but sum overflows the same way, so the loop still ends after exactly N
     * steps.
     */
    private void _tea(final int[] k, final int[] v, int N) {
        int y = v[0], z = v[1], sum;

        if (N > 0) {
            int _delta = _DELTA;
            /* TEA Encoding */
            for (sum = 0; sum != N * _delta; z += (sum ^ y) + (((y << 4) & 0xFFFFFFF0) ^ ((y >> 5) & 0x07FFFFFF)) + k[(sum >> 11) & 3]) {
                y += (z ^ sum) + (((z << 4) & 0xFFFFFFF0) ^ ((z >> 5) & 0x07FFFFFF)) + k[sum & 3];
                sum += _delta;
            }
        } else {
            int _delta = _DELTA;
            N = -N;
            /* TEA Decoding */
            for (sum = N * _delta; sum != 0; ) {
                z -= (sum ^ y) + (((y << 4) & 0xFFFFFFF0) ^ ((y >> 5) & 0x07FFFFFF)) + k[(sum >> 11) & 3];
                sum -= _delta;
                y -= (z ^ sum) + (((z << 4) & 0xFFFFFFF0) ^ ((z >> 5) & 0x07FFFFFF)) + k[sum & 3];
            }
        }

        v[0] = y;
        v[1] = z;
    }
    /**
     * Bit-serial CRC with start value 0 over len bytes from pSource[index]. For each bit, most
     * significant first, the register shifts left and XORs in 4129 if its top bit was set, then
     * XORs in 4129 again if the data bit is set.
     */
    private short GetCrc160(byte[] pSource, int index, int len) {
        int ja;
        short crc = 0;      //CCITT初始值

        byte[] CRC16TAB = {
                (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01
        };
        while (len-- != 0) {
            for (ja = 0; ja < CRC16TAB.length; ja++) {
                if ((crc & 0x8000) != 0) {
                    crc = (short) (crc << 1);
                    crc = (short) (crc ^ 4129);
                } else {
                    crc = (short) (crc << 1);
                }
                if ((pSource[index] & CRC16TAB[ja]) != 0) {
                    crc = (short) (crc ^ 4129);
                }
            }
            index++;

        }
        return (crc);
    }
    /**
     * Reads four bytes as a big-endian int, so 12 34 56 78 gives 0x12345678; the masks drop the
     * sign extension of negative bytes.
     */
    private int bytesToInt(byte[] buf, int offset) {
        int ret = 0;

        ret |= buf[offset] << 24 & (~0x00FFFFFF);
        ret |= buf[offset + 1] << 16 & 0x00FF0000;
        ret |= buf[offset + 2] << 8 & 0x0000FF00;
        ret |= buf[offset + 3] & 0x000000FF;

        return ret;
    }
    /**
     * Writes each int as four little-endian bytes, so 0x12345678 becomes 78 56 34 12; null input
     * gives null.
     */
    private byte[] byteArrayFromIntArray(int[] intArray){

        byte[] ret = null;

        if(intArray == null ){
            ret = (byte[]) null;
        }else{

            // byte array is 4 times the number of int array elements
            ret = new byte[intArray.length * 4];

            for(int i = 0; i < intArray.length; i++){
                int offset = i * 4,temp = 0;

                // Get int in array
                temp = intArray[i];

                // add bytes to byte array
                ret[offset]     = (byte) (temp & 0xFF);
                ret[offset + 1] = (byte) ((temp >> 8) & 0xFF);
                ret[offset + 2] = (byte) ((temp >> 16) & 0xFF);
                ret[offset + 3] = (byte) ((temp >> 24) & 0xFF);
            }
        }
        // return byte array
        return ret;
    }
    protected void fillKey(int[] target, int offset) {
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
        target[offset++] = 0x00000000;
    }
    protected byte[] createCmd(byte[] src, int length) {
        byte[] cmd = new byte[length];
        System.arraycopy(src,0,cmd,0,cmd.length);
        return cmd;
    }

    /**
     * Returns null when sn_ is null or has fewer than 16 characters, and iAutoCode needs at least
     * 8 bytes. In the packet, byte 0 holds 26 (8 + 16 + 2), bytes 1 to 8 hold the encrypted code,
     * bytes 9 to 24 the first 16 serial bytes, and bytes 25 to 26 the CRC, high byte first.
     */
    public byte[] getCmdByTZ(byte[] iAutoCode, String sn_) {
        byte[] ret = null;
        if ((sn_ == null) || (sn_.length() < SERIAL_NUMBER_COUNT)) {   //最低要求是16位
            return ret;
        }
        byte[] sn = sn_.getBytes();
        int[] Param_In = new int[8];
        int[] Param_Out = new int[8];
        fillKey(Param_In,0);
        Param_Out[0] = bytesToInt(iAutoCode,0);
        Param_Out[1] = bytesToInt(iAutoCode,4);
        // Only the first two words of Param_Out are encrypted, and their 8 bytes are all that the
        // copy below takes from pt.
        _tea(Param_In, Param_Out, 32);

        //启动数据写入流程
        byte[] WriteBuffer = new byte[256];
        byte[] pt = byteArrayFromIntArray(Param_Out);
        System.arraycopy(pt,0,WriteBuffer,1,8);

        WriteBuffer[0] = (byte) (SERIAL_NUMBER_CHECKNUM + SERIAL_NUMBER_COUNT + 2);       //注意这里，不要加上协议头,且需要加上校验位

        //将序列号长度设置为16
        System.arraycopy(sn, 0, WriteBuffer, 9, SERIAL_NUMBER_COUNT);

        // The CRC covers the 24 bytes from index 1, the encrypted code plus the serial, but not
        // the length byte.
        short Crc = GetCrc160(WriteBuffer, 1, (short)(SERIAL_NUMBER_CHECKNUM + SERIAL_NUMBER_COUNT)); //校验数据包括身份认证码+SN
        WriteBuffer[25] = (byte)((Crc >> 8) & 0xFF);
        WriteBuffer[26] = (byte)(Crc & 0xFF);
        return createCmd(WriteBuffer,27);
    }
}

/*
 * Builds a 27-byte frame from an 8-byte code and a serial number string. The code is enciphered
 * with a 32-round TEA block cipher under the key in Param_In. It is then framed with the serial
 * bytes and a 16-bit checksum. _tea, b2i and byteArrayFromIntArray convert between byte and int
 * forms, and GetCrc160 computes the checksum.
 */
package com.jaltanex.aframework.vcimanage;

public class WriteVciSnCmdHelper {
    private static final int _ROUNDS = 32;
    private static final int _DELTA = 0x9e3779b9;

    /**
     * 加密解密
     *
     * @param k 密钥（4个int）
     * @param v 加密(解密)内容，前两个int参与运算
     * @param N N>0是加密算法，N<0是解密算法，绝对值为轮数
     */
    private void _tea(int[] k, int[] v, int N) {
        // Only v[0] and v[1] are read and written, and k must hold at least four ints. With N == 0
        // the decrypt branch runs with sum 0, so v is left unchanged.
        int y = v[0], z = v[1], sum = 0;

        if (N > 0) {  // 加密算法部分
            // int arithmetic wraps, so limit is the same wrapped value that sum reaches after
            // exactly N additions of _DELTA. Because _DELTA is odd, no earlier step hits it, and
            // the loop runs exactly N rounds.
            int limit = _DELTA * N;
            while (sum != limit) {
                y += ((z << 4) ^ (z >>> 5)) + (z ^ sum) + k[sum & 3];
                sum += _DELTA;
                z += ((y << 4) ^ (y >>> 5)) + (y ^ sum) + k[(sum >>> 11) & 3];
            }
        } else {     // 解密算法部分
            sum = _DELTA * -N;
            while (sum != 0) {
                z -= ((y << 4) ^ (y >>> 5)) + (y ^ sum) + k[(sum >>> 11) & 3];
                sum -= _DELTA;
                y -= ((z << 4) ^ (z >>> 5)) + (z ^ sum) + k[sum & 3];
            }
        }
        v[0] = y;
        v[1] = z;
    }



    private short GetCrc160(byte[] pSource , int index, int len ) {
        int lpCurVal = 0;

        byte[] ptab = { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01 };



        // Bits are taken from most significant to least. Only the low 16 bits of lpCurVal matter,
        // because shifts and XORs never move higher bits down and the return cast keeps just those
        // 16.
        while (len-- != 0) {
            for (byte i = 0; i < ptab.length; i++) {
                byte Bit = ptab[i];
                if ((lpCurVal & 0x8000) != 0) {
                    lpCurVal = (lpCurVal << 1) ^ 0x1021;
                } else {
                    lpCurVal = (short) (lpCurVal << 1);
                }

                if ((pSource[index]& Bit)!=0) {
                    lpCurVal ^= 0x1021;
                }
            }
            index++;
        }
        return (short) lpCurVal;
    }

    private int b2i(byte[] buf, int offset) {
        int value = 0;

        // Big-endian: buf[offset] becomes the top byte, and the masks undo sign extension of
        // negative bytes. Four bytes from offset are required.
        value |= ((buf[offset]<<24) & 0xFF000000) ;
        value |= ((buf[offset + 1]<<16) & 0x00FF0000) ;
        value |= ((buf[offset + 2]<<8) & 0x0000FF00) ;
        value |= (buf[offset + 3] & 0x000000FF) ;

        return value;
    }

    private byte[] byteArrayFromIntArray(int[] intArray) {
        byte[] ret;
        if (intArray == null) {
            ret = null;
        } else {
            ret = new byte[intArray.length * 4];
            for (int i = 0; i < intArray.length; ++i) {
                int offset = i * 4;
                int temp = intArray[i];
                // Writes lowest byte first, the opposite order to b2i.
                ret[offset] = (byte) (temp&0xff);
                ret[offset+1] = (byte) ((temp>>8)&0xff);
                ret[offset+2] = (byte) ((temp>>16)&0xff);
                ret[offset+3] = (byte) ((temp>>24)&0xff);

            }
        }
        return ret;
    }




    private static final int SERIAL_NUMBER_COUNT = 16;
    private static final int SERIAL_NUMBER_CHECKNUM = 8;
    public byte[] getCmdByTZ (byte[] AutoCode, String sn_) {
        byte[]  sn = sn_.getBytes();
        int[] Param_In = new int[8];
        int[] Param_Out = new int[8];

        // TEA key (placeholder values)
        Param_In[0] = 0x00000000;
        Param_In[1] = 0x00000000;
        Param_In[2] = 0x00000000;
        Param_In[3] = 0x00000000;

        // AutoCode must have at least 8 bytes; the other six ints of Param_Out stay 0 and are
        // never copied out.
        Param_Out[0] = b2i (AutoCode, 0);
        Param_Out[1] = b2i (AutoCode, 4);



        _tea(Param_In, Param_Out, _ROUNDS);

        byte[] WriteBuffer = new byte[256];

        byte[] pt =  byteArrayFromIntArray (Param_Out);
        System.arraycopy(pt, 0,WriteBuffer, 1, SERIAL_NUMBER_CHECKNUM);
        // Byte 0 is 1+8+16+1 = 26, the count of bytes after it. Bytes 1-8 hold the enciphered
        // code, bytes 9-24 the first 16 serial bytes, and bytes 25-26 the checksum, high byte then
        // low. sn must give at least 16 bytes or arraycopy throws.
        WriteBuffer[0] = (byte)(1+SERIAL_NUMBER_CHECKNUM + SERIAL_NUMBER_COUNT + 1);
        System.arraycopy(sn, 0,WriteBuffer, 1+SERIAL_NUMBER_CHECKNUM, SERIAL_NUMBER_COUNT);
        // The checksum covers bytes 1 through 24, so the length byte is left out.
        short Crc = GetCrc160(WriteBuffer, 1, (short) (SERIAL_NUMBER_CHECKNUM + SERIAL_NUMBER_COUNT));

        WriteBuffer[SERIAL_NUMBER_CHECKNUM+SERIAL_NUMBER_COUNT+1] = (byte)((Crc>>8)&0xff);
        WriteBuffer[SERIAL_NUMBER_CHECKNUM+SERIAL_NUMBER_COUNT+1+1] = (byte)(Crc&0xff);

        byte[] ret = new byte[26+1];

        System.arraycopy(WriteBuffer, 0,ret,0, ret.length);
        return ret;
    }
}

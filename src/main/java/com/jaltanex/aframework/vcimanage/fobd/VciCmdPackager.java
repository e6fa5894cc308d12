/*
 * Builds and reads command frames laid out as a 2-byte header A5 A5, a 2-byte big-endian length,
 * one command byte, the data and one trailing checksum byte. packet() assembles a frame from the
 * constructor's fields, and calcCRC fills the last byte from everything after the header. The
 * static fill and get helpers write or read big-endian values at an index and return the byte
 * count so callers can advance an offset. checkByte inspects the command and the first data byte
 * of a received frame.
 */
package com.jaltanex.aframework.vcimanage.fobd;

public class VciCmdPackager {
    private static final short HEADER = (short)0xa5a5;
    private static final int HEADER_LEN = 2;
    private static final int LENGTH_LEN = 2;
    private static final int CMD_LEN = 1;
    private static final int CS_LEN = 1;

    private static final int LEN_WITHOUT_HLCS = HEADER_LEN + LENGTH_LEN + CMD_LEN;
    /**
     * The repeated plus is a unary plus, so the total is 6 bytes: header, length, command and
     * checksum.
     */
    private static final int LEN_WITHOUT_DATA = HEADER_LEN + LENGTH_LEN + + CMD_LEN + CS_LEN;

    private final static int CMD_INDEX = HEADER_LEN + LENGTH_LEN;
    /**
     * Equals CMD_INDEX + 1, the first byte after the command, where checkByte expects the result
     * code.
     */
    private final static int DATA_INDEX = 5;

    public static final byte CMD_START_SEND_FILE = (byte)0xc7;
    public final static byte CMD_SEND_FILE = (byte)0xc8;
    public static final byte CMD_END_SEND_FILE = (byte)0xc9;

    //当前激活包的最大字节数
    public static final int MAX_DATA_PACKAGE = 160;
    public static final int RETRY_TIMES = 3;

    //每次下载的字节个数
    public static final int CURRENT_TOTAL_LEN = 8;
    private static final int TOTAL_LENGTH_LEN = 4;
    private static final int CURRENT_INDEX_LEN = 4;

    public static final byte RSP_CANNOT_UPGRADE = 0;
    public static final byte RSP_NORMAL = 1;
    public static final byte RSP_RECEIVED_ERROR = 2;
    public static final byte RSP_CRC_ERROR = 3;

    private byte cmd;
    private byte[] data;
    /**
     * A negative value (the two-argument constructor passes -1) sends the whole data array;
     * otherwise at most this many bytes are sent.
     */
    private int dataLen;

    public VciCmdPackager(byte cmd, byte[] data, int dataLen) {
        this.cmd = cmd;
        this.data = data;
        this.dataLen = dataLen;
    }

    public VciCmdPackager(byte cmd, byte[] data) {
        this(cmd, data, -1);
    }

    /**
     * Example: cmd 0xC8 with 3 data bytes and dataLen -1 gives len 9 and the frame A5 A5 00 04 C8
     * d0 d1 d2 cs. The length field is len - 5, which is the data length plus one.
     */
    public byte[] packet() {
        int dataLength = 0;
        if (data != null) {
            dataLength = data.length;
        }
        if (dataLen >= 0) {
            dataLength = Math.min(dataLen, dataLength);
        }
        int len = LEN_WITHOUT_DATA + dataLength;
        byte []buf = new byte[len];
        int copyLen, index = 0;
        copyLen = fillShort(HEADER, buf, index);
        index += copyLen;
        copyLen = fillShort(len - (HEADER_LEN + 3), buf, index);
        index += copyLen;
        copyLen = fillByte(cmd, buf, index);
        index += copyLen;
        // Null or empty data skips the copy, so the command byte is followed directly by the
        // checksum.
        if (len > LEN_WITHOUT_DATA) {
            copyLen = fillBytes(data, 0, buf, index, dataLength);
            index += copyLen;
        }
        // The checksum must come last because calcCRC reads the bytes already written; the
        // checksum slot itself is excluded by len - CS_LEN.
        byte cs = calcCRC(buf, len);
        fillByte(cs, buf, index);
        return buf;
    }

    /**
     * Adds the bytes from index 2 up to len - 2 modulo 256 and inverts the result. Example: 00 01
     * C8 sum to 0xC9, which inverts to 0x36.
     */
    public static byte calcCRC(byte []buf, int len) {
        byte sum = 0;
        for (int i = HEADER_LEN; i < len - CS_LEN; i++)
            sum = (byte)((sum + (0xff & buf[i])) & 0xff);
        sum = (byte)(~sum);
        return sum;
    }

    /**
     * Returns false for a null array or one shorter than len; with len 0 and two non-null arrays
     * it returns true.
     */
    public static boolean compare(byte []src, byte []des, int len) {
        if (null == src || null == des || src.length < len || des.length < len)
            return false;
        for (int i = 0; i < len; i++) {
            if (src[i] != des[i])
                return false;
        }
        return true;
    }

    /**
     * Writes big-endian: 0x01020304 becomes 01 02 03 04 starting at index.
     */
    public static int fillInt(int val, byte []buf, int index) {
        buf[index + 3] = (byte)(val & 0xFF);
        buf[index + 2] = (byte)((val >> 8) & 0xFF);
        buf[index + 1] = (byte)((val >> 16) & 0xFF);
        buf[index] = (byte)((val >> 24) & 0xFF);
        return 4;
    }

    /**
     * Reverses fillInt, masking each byte so that no sign extension leaks into the higher bytes.
     */
    public static int getInt(byte []buf, int index) {
        int b3 = (buf[index + 3] & 0xFF);
        int b2 = (buf[index + 2] & 0xFF);
        int b1 = (buf[index + 1] & 0xFF);
        int b0 = (buf[index + 0] & 0xFF);
        return ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3);
    }

    /**
     * Only the low 16 bits are written, high byte first; higher bits are dropped.
     */
    public static int fillShort(int val, byte []buf, int index) {
        buf[index + 1] = (byte)(val & 0xFF);
        buf[index] = (byte)((val >> 8) & 0xFF);
        return 2;
    }

    public static int getShort(byte []buf, int index) {
        int b1 = (buf[index + 1] & 0xFF);
        int b0 = (buf[index] & 0xFF);
        return ((b0 << 8) | b1);
    }

    public static int fillByte(byte val, byte []buf, int index) {
        buf[index] = val;
        return 1;
    }

    public static int fillByte(int val, byte []buf, int index) {
        return fillByte((byte)val, buf, index);
    }

    /**
     * Unlike getShort and getInt there is no mask here, so the result is signed, from -128 to 127.
     */
    public static int getByte(byte []buf, int index) {
        return buf[index];
    }

    /**
     * Copies the smallest of the source bytes left after srcPos, the destination room after dstPos
     * and len. Example: a 10-byte src, srcPos 8 and len 5 copy 2 bytes. Null arrays or a
     * non-positive count return 0.
     */
    public static int fillBytes(byte []src, int srcPos, byte []dst, int dstPos, int len) {
        int writeLen = 0;
        if (src != null && dst != null) {
            writeLen = src.length - srcPos;
            writeLen = Math.min(writeLen, dst.length - dstPos);
            writeLen = Math.min(writeLen, len);
            if (writeLen > 0)
                System.arraycopy(src, srcPos, dst, dstPos, writeLen);
            else
                writeLen = 0;
        }
        return writeLen;
    }

    /**
     * Decodes with the platform default charset.
     */
    String getStr(byte []buf, int pos, int len) {
        return new String(buf, pos, len);
    }

    /**
     * Only the command and result positions are checked, not the checksum, and at least 6 bytes
     * must be present.
     */
    public static boolean checkByte(byte []buf, int len, byte cCmd, byte result) {
        return (buf != null && len > DATA_INDEX && buf[CMD_INDEX] == cCmd && buf[DATA_INDEX] == result);
    }
}

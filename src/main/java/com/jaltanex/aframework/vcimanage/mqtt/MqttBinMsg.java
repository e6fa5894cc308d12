/*
 * Base class for binary MQTT payloads whose first byte is the message type. Subclasses write their
 * form through outputData and parse two layouts starting at byte 1: fillFromOutput reads the same
 * layout outputData writes, and inputData reads a variant carrying result bytes. The static
 * factories choose the subclass from the type byte, store the whole array length in cmdLen and
 * hand the bytes to the matching parser, while outputCmd stores the written length. The
 * package-private helpers write and read big-endian and return how many bytes they used, so
 * subclasses chain offsets through them.
 */
package com.jaltanex.aframework.vcimanage.mqtt;

import java.io.Serializable;

public abstract class MqttBinMsg implements Serializable {

    public static final byte MSG_TYPE_NONE = 0;
    public static final byte MSG_TYPE_CONNECT = 1;
    public static final byte MSG_TYPE_DISCONNECT = 2;
    public static final byte MSG_TYPE_DIAG_CMD = 3;
    public static final byte MSG_TYPE_ECHO = 4;
    public static final byte MSG_TYPE_END = 127;

    public static final byte RET_SUCCESS = 0;
    public static final byte RET_CONNECTED_ALREADY = 1;
    public static final byte RET_REASON_UNKOWN = 2;
    public static final byte RET_VCI_BYE = 3;
    public static final byte RET_END = 127;

    public static final byte STATE_SUCCESS = 0;
    public static final byte STATE_TIMEOUT = 1;
    public static final byte STATE_ILLEGAL = 2;
    public static final byte STATE_ORDER_END = 3;
    public static final byte STATE_END = 127;

    public static final byte ECHO_HEART_BEAT = 0;
    public static final byte ECHO_LATENCY = 1;
    public static final byte ECHO_END = 127;

    /**
     * Parsing always starts at byte 1, which for echo messages is also the echo type byte.
     */
    private static final int CMD_BYTE_INDEX = 0;
    private static final int CMD_DATA_INDEX = 1;
    private static final int ECHO_TYPE_INDEX = 1;

    static final int CMD_BYTE_LEN = 1;
    static final int ECHO_TYPE_LEN = 1;
    static final int TS_LEN = 4;
    static final int DEVICE_ID_LENGTH_LEN = 1;
    static final int SN_LEN = 1;
    static final int DIAG_DATA_LENGTH_LEN = 4;
    static final int ORDER_NUM_LENGTH_LEN = 1;
    static final int STATE_LEN = 1;

    private byte msgType;

    /**
     * Set by outputCmd to the written length or by the factories to the received array length;
     * both include the type byte.
     */
    private int cmdLen;

    public byte getMsgType() {
        return msgType;
    }

    public MqttBinMsg setMsgType(byte msgType) {
        this.msgType = msgType;
        return this;
    }

    public int getCmdLen() {
        return cmdLen;
    }

    public MqttBinMsg setCmdLen(int cmdLen) {
        this.cmdLen = cmdLen;
        return this;
    }

    /**
     * A null result from the subclass records length 0 and is returned as null.
     */
    public byte[] outputCmd() {
        byte[] cmdData = outputData();
        int cmdLen;
        if (cmdData != null) {
            cmdLen = cmdData.length;
        } else {
            cmdLen = 0;
        }
        setCmdLen(cmdLen);
        return cmdData;
    }

    /**
     * A type byte other than echo, connect, disconnect or diag gives null; any exception while
     * parsing, such as a too-short array, prints its stack trace and also gives null.
     */
    public static MqttBinMsg fromOutputData(byte[] cmdData) {
        MqttBinMsg mqttBinMsg = null;
        try {
            byte msgType = cmdData[CMD_BYTE_INDEX];
            switch (msgType) {
                case MSG_TYPE_ECHO:
                    // The echo message object comes from createByEchoType with the byte at index
                    // 1.
                    mqttBinMsg = MqttEchoBinMsg.createByEchoType(cmdData[ECHO_TYPE_INDEX]);
                    break;
                case MSG_TYPE_CONNECT:
                // Connect and disconnect share one class; the type byte passed in tells them
                // apart.
                case MSG_TYPE_DISCONNECT: mqttBinMsg = new MqttConnectBinMsg(msgType);
                    break;
                case MSG_TYPE_DIAG_CMD:
                    mqttBinMsg = new MqttDiagBinMsg();
                    break;
                default:
                    break;
            }
            if (mqttBinMsg != null) {
                mqttBinMsg.setCmdLen(cmdData.length);
                mqttBinMsg.fillFromOutput(cmdData, CMD_DATA_INDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mqttBinMsg = null;
        }
        return mqttBinMsg;
    }

    /**
     * Same dispatch as fromOutputData, but fields are read with inputData, the layout that has ret
     * or state bytes.
     */
    public static MqttBinMsg fromInputData(byte[] cmdData) {
        MqttBinMsg mqttBinMsg = null;
        try {
            byte msgType = cmdData[CMD_BYTE_INDEX];
            switch (msgType) {
                case MSG_TYPE_ECHO:
                    mqttBinMsg = MqttEchoBinMsg.createByEchoType(cmdData[ECHO_TYPE_INDEX]);
                    break;
                case MSG_TYPE_CONNECT:
                case MSG_TYPE_DISCONNECT: mqttBinMsg = new MqttConnectBinMsg(msgType);
                    break;
                case MSG_TYPE_DIAG_CMD:
                    mqttBinMsg = new MqttDiagBinMsg();
                    break;
                default:
                    break;
            }
            if (mqttBinMsg != null) {
                mqttBinMsg.setCmdLen(cmdData.length);
                mqttBinMsg.inputData(cmdData, CMD_DATA_INDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mqttBinMsg = null;
        }
        return mqttBinMsg;
    }

    protected abstract byte[] outputData();

    public abstract void inputData(byte[] cmdData, int offset);

    public abstract void fillFromOutput(byte[] cmdData, int offset);

    public String typeStr() {
        switch (getMsgType()) {
            case MSG_TYPE_CONNECT: return "MSG_TYPE_CONNECT";
            case MSG_TYPE_DISCONNECT: return "MSG_TYPE_DISCONNECT";
            case MSG_TYPE_DIAG_CMD: return "MSG_TYPE_DIAG_CMD";
            case MSG_TYPE_ECHO : return "MSG_TYPE_ECHO";
            default: return String.valueOf(getMsgType());
        }
    }

    /**
     * Unknown codes fall back to their decimal value, as typeStr does.
     */
    public String retStr(byte ret) {
        switch (ret) {
            case RET_CONNECTED_ALREADY: return "RET_CONNECTED_ALREADY";
            case RET_REASON_UNKOWN: return "RET_REASON_UNKOWN";
            case RET_SUCCESS: return "RET_SUCCESS";
            case RET_VCI_BYE: return "RET_VCI_BYE";
            default: return String.valueOf(ret);
        }
    }

    int getBytesLen(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        return bytes.length;
    }

    /**
     * Copies srcBytes.length bytes starting at srcOffset and returns that count; a null or empty
     * source writes nothing. The caller shown passes srcOffset 0.
     */
    int fillBytes(byte[] srcBytes, int srcOffset, byte[] dstBytes, int dstOffset) {
        int len;
        if (srcBytes != null) {
            len = srcBytes.length;
            if (len > 0) {
                System.arraycopy(srcBytes, srcOffset, dstBytes, dstOffset, len);
            }
        } else {
            len = 0;
        }
        return len;
    }

    /**
     * Encodes with String.getBytes() in the platform default charset, the same as fillStr, so the
     * length matches the bytes written; a non-ASCII character can take several bytes.
     */
    int getStrLen(String str) {
        if (str == null) {
            return 0;
        }
        return str.getBytes().length;
    }

    int fillStr(String str, byte[] target, int offset) {
        int len;
        if (str != null) {
            byte[] bytes = str.getBytes();
            len = bytes.length;
            if (len > 0) {
                System.arraycopy(bytes, 0, target, offset, bytes.length);
            }
        } else {
            len = 0;
        }
        return len;
    }

    int fillByte(byte b, byte[] target, int offset) {
        target[offset] = b;
        return 1;
    }

    /**
     * Keeps only the low 8 bits, so a length of 300 is written as 44.
     */
    int fillByte(int b, byte[] target, int offset) {
        return fillByte((byte) b, target, offset);
    }

    /**
     * Big-endian: 0x1234 is written as 0x12, 0x34, the order getShort reads back.
     */
    int fillShort(int val, byte[] target, int offset) {
        int idx = offset;
        target[idx + 1] = (byte) (val & 0x00FF);
        target[idx] = (byte) (val >> 8 & 0xFF);
        return 2;
    }

    int getShort(byte[] bytes, int offset) {
        int byte1 = (int)	bytes[offset+1] & 0xFF;
        int byte0 = (int)	bytes[offset  ] & 0xFF;
        return (
                (byte0 << 8) |
                        byte1);
    }

    /**
     * Big-endian, matching getInt: 258 is written as 00 00 01 02.
     */
    int fillInt(int val, byte[] target, int offset) {
        int idx = offset;
        target[idx + 3] = (byte) (val & 0xFF);
        target[idx + 2] = (byte) (val >> 8 & 0xFF);
        target[idx + 1] = (byte) (val >> 16 & 0xFF);
        target[idx] = (byte) (val >> 24 & 0xFF);
        return 4;
    }

    int getInt(byte[] bytes, int offset) {
        int byte3 = (int)	bytes[offset+3] & 0xFF;
        int byte2 = (int)	bytes[offset+2] & 0xFF;
        int byte1 = (int)	bytes[offset+1] & 0xFF;
        int byte0 = (int)	bytes[offset  ] & 0xFF;
        return (
                (byte0 << 24) |
                        (byte1 << 16) |
                        (byte2 << 8 ) |
                        byte3);
    }

    /**
     * Returns the byte sign-extended, so 0xC8 reads as -56 instead of 200.
     */
    int getByte(byte[] bytes, int offset) {
        return bytes[offset];
    }

    /**
     * Decodes with the platform default charset, the one getBytes() used to encode.
     */
    String getStr(byte[] bytes, int offset, int strLen) {
        return new String(bytes, offset, strLen);
    }

}

/*
 * Represents an echo message as a binary MQTT payload with message type 4, and picks its concrete
 * subclass from the echo type byte. outputData writes the message type, echo type and serial
 * number, then the diagnostic id and the VCI id, each behind a one-byte length. inputData reads
 * the same layout back, starting from the echo type. Equality looks only at class, echo type and
 * serial number.
 */
package com.jaltanex.aframework.vcimanage.mqtt;

/**
 * 心跳回波包 Mqtt消息.
 */
public abstract class MqttEchoBinMsg extends MqttBinMsg {

    private String diagId;
    private String vciId;

    private byte echoType;
    private byte serNum;

    /**
     * Echo type 0x01 yields MqttLatencyBinMsg; any other value, including 0x00, yields
     * MqttHeartBeatBinMsg.
     */
    public static MqttEchoBinMsg createByEchoType(byte echoType) {
        return (echoType == (byte)0x01) ? new MqttLatencyBinMsg() : new MqttHeartBeatBinMsg();
    }

    public MqttEchoBinMsg(byte echoType) {
        setMsgType((byte) 4);
        setEchoType(echoType);
    }

    public byte getEchoType() {
        return echoType;
    }

    public MqttEchoBinMsg setEchoType(byte echoType) {
        this.echoType = echoType;
        return this;
    }

    public byte getSerNum() {
        return serNum;
    }

    public MqttEchoBinMsg setSerNum(byte serNum) {
        this.serNum = serNum;
        return this;
    }

    public String getDiagId() {
        return diagId;
    }

    public MqttEchoBinMsg setDiagId(String diagId) {
        this.diagId = diagId;
        return this;
    }

    public String getVciId() {
        return vciId;
    }

    public MqttEchoBinMsg setVciId(String vciId) {
        this.vciId = vciId;
        return this;
    }

    @Override
    protected byte[] outputData() {
        // Four fixed bytes plus one for the second length prefix; e.g. a 3-byte diagId and a
        // 5-byte vciId give 4 + 3 + 1 + 5 = 13 bytes.
        int len = 4 // MsgType, EchoType, serNum, diagIdLen
                + getStrLen(diagId)   // diagId
                + 1                   // vciIdLen
                + getStrLen(vciId)    // vciId
                ;
        byte[] data = new byte[len];
        int offset = 0;
        offset += fillByte(getMsgType(), data, offset);
        offset += fillByte(getEchoType(), data, offset);
        offset += fillByte(getSerNum(), data, offset);
        int len4Str = getStrLen(diagId);
        offset += fillByte(len4Str, data, offset);
        offset += fillStr(diagId, data, offset);
        len4Str = getStrLen(vciId);
        offset += fillByte(len4Str, data, offset);
        fillStr(vciId, data, offset);
        return data;
    }

    @Override
    public void inputData(byte[] cmdData, int offset) {
        // The offset must point at the echo type byte, one past where outputData put the message
        // type.
        setEchoType(cmdData[offset++]);
        setSerNum(cmdData[offset++]);
        int len = cmdData[offset++];
        // A zero length leaves diagId at its current value, and the offset still advances by the
        // length.
        if (len > 0) {
            setDiagId(getStr(cmdData, offset, len));
        }
        offset += len;
        len = cmdData[offset++];
        if (len > 0) {
            setVciId(getStr(cmdData, offset, len));
        }
    }

    @Override
    public void fillFromOutput(byte[] cmdData, int offset) {
        // Output and input share one layout, so decoding output bytes reuses inputData.
        inputData(cmdData, offset);
    }

    @Override
    public boolean equals(Object object) {
        // The ids are not compared, so two echoes with the same type and serial number but
        // different devices are equal.
        return (object != null)
                && (object.getClass() == this.getClass())
                && (((MqttEchoBinMsg)object).getEchoType() == this.getEchoType())
                && (((MqttEchoBinMsg)object).getSerNum() == this.getSerNum());

    }
}

/*
 * Carries a connect or disconnect message as a type byte, a serial number and three strings, each
 * prefixed by a one-byte length. outputData writes this form and fillFromOutput reads it back.
 * inputData reads a variant with a ret byte right after the serial number.
 */
package com.jaltanex.aframework.vcimanage.mqtt;

public class MqttConnectBinMsg extends MqttBinMsg {

    //cmd byte
    //ser num -- 1Byte
    //order num len byte? -- 1Byte
    //order num -- xByte?
    //diag id len byte? -- 1Byte
    //diag id -- xByte?
    //vci id len byte? -- 1Byte
    //vci id -- xByte?

    private String orderNum;

    private String diagId;

    private String vciId;

    /**
     * Result code, filled only by inputData; retStr in the base class names its values.
     */
    private byte ret;
    private byte serNum;

    public byte getRet() {
        return ret;
    }

    public MqttConnectBinMsg setRet(byte ret) {
        this.ret = ret;
        return this;
    }

    public byte getSerNum() {
        return serNum;
    }

    public MqttConnectBinMsg setSerNum(byte serNum) {
        this.serNum = serNum;
        return this;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public MqttConnectBinMsg setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public String getDiagId() {
        return diagId;
    }

    public MqttConnectBinMsg setDiagId(String diagId) {
        this.diagId = diagId;
        return this;
    }

    public String getVciId() {
        return vciId;
    }

    public MqttConnectBinMsg setVciId(String vciId) {
        this.vciId = vciId;
        return this;
    }

    /**
     * Package-private so the base factories can build either connect or disconnect from the
     * received type byte.
     */
    MqttConnectBinMsg(byte cmd) {
        setMsgType(cmd);
    }

    /**
     * true builds a connect message and false a disconnect.
     */
    public MqttConnectBinMsg(boolean send) {
        this(send ? MSG_TYPE_CONNECT : MSG_TYPE_DISCONNECT);
    }

    @Override
    protected byte[] outputData() {
        // Lengths are encoded byte counts; a null string counts 0 but still writes a zero length
        // byte. Example: orderNum "AB", diagId null and vciId "X" give 8 bytes: type, serNum, 2,
        // A, B, 0, 1, X.
        int orderNumLen = getStrLen(orderNum);
        int diagIdLen = getStrLen(diagId);
        int vciIdLen = getStrLen(vciId);

        int totalLen = CMD_BYTE_LEN + SN_LEN +
                ORDER_NUM_LENGTH_LEN + orderNumLen +
                DEVICE_ID_LENGTH_LEN + diagIdLen +
                DEVICE_ID_LENGTH_LEN + vciIdLen;
        byte[] bytes = new byte[totalLen];

        int offset = 0;
        offset += fillByte(getMsgType(), bytes, offset);
        offset += fillByte(getSerNum(), bytes, offset);
        offset += fillByte(orderNumLen, bytes, offset);
        offset += fillStr(orderNum, bytes, offset);
        offset += fillByte(diagIdLen, bytes, offset);
        offset += fillStr(diagId, bytes, offset);
        offset += fillByte(vciIdLen, bytes, offset);
        // The last string needs no offset update because nothing follows it.
        fillStr(vciId, bytes, offset);
        return bytes;
    }

    @Override
    public void inputData(byte[] cmdData, int offset) {
        int index = offset;
        setSerNum(cmdData[index++]);
        setRet(cmdData[index++]);
        // Length bytes are read signed; a zero length leaves the field as it was, which is null on
        // a fresh message.
        int orderNumLen = cmdData[index++];
        if (orderNumLen > 0) {
            setOrderNum(getStr(cmdData, index, orderNumLen));
        }
        // The index moves past the string bytes even when no string was set, so the next length
        // byte lines up.
        index += orderNumLen;
        int diagIdLen = cmdData[index++];
        if (diagIdLen > 0) {
            setDiagId(getStr(cmdData, index, diagIdLen));
        }
        index += diagIdLen;
        int vciIdLen = cmdData[index++];
        if (vciIdLen > 0) {
            setVciId(getStr(cmdData, index, vciIdLen));
        }
    }

    @Override
    public void fillFromOutput(byte[] cmdData, int offset) {
        int index = offset;
        setSerNum(cmdData[index++]);
        // Same steps as inputData but without the ret byte, mirroring what outputData writes after
        // the type.
        int orderNumLen = cmdData[index++];
        if (orderNumLen > 0) {
            setOrderNum(getStr(cmdData, index, orderNumLen));
        }
        index += orderNumLen;
        int diagIdLen = cmdData[index++];
        if (diagIdLen > 0) {
            setDiagId(getStr(cmdData, index, diagIdLen));
        }
        index += diagIdLen;
        int vciIdLen = cmdData[index++];
        if (vciIdLen > 0) {
            setVciId(getStr(cmdData, index, vciIdLen));
        }
    }

    @Override
    public String toString() {
        String classStr = this.getClass().getSimpleName();
        return "\n    " + classStr + "{" +
                "\n        msgType=" + getMsgType() +
                "\n        serNum=" + serNum +
                "\n        ret=" + ret +
                "\n        orderNum=\"" + orderNum + "\"" +
                "\n        diagId=\"" + diagId + "\"" +
                "\n        vciId=\"" + vciId + "\"" +
                "\n    }" + classStr + "\n";
    }
}

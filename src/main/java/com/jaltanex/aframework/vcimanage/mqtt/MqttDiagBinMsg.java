/*
 * Carries a diagnostic command: a serial number, a 4-byte timestamp, a length-prefixed device id
 * and a data block with a 4-byte big-endian length. outputData writes the type and these fields,
 * and fillFromOutput reads them back. inputData reads a variant that has a state byte where the
 * timestamp would be.
 */
package com.jaltanex.aframework.vcimanage.mqtt;

import java.util.Arrays;

public class MqttDiagBinMsg extends MqttBinMsg {

    private String deviceId;

    private byte serNum;

    private byte state;

    /**
     * Written big-endian by outputData; the inputData layout does not carry it.
     */
    private int ts;

    private byte[] data;

    public MqttDiagBinMsg() {
        setMsgType(MSG_TYPE_DIAG_CMD);
    }

    public byte getSerNum() {
        return serNum;
    }

    public MqttDiagBinMsg setSerNum(byte serNum) {
        this.serNum = serNum;
        return this;
    }

    public byte getState() {
        return state;
    }

    public MqttDiagBinMsg setState(byte state) {
        this.state = state;
        return this;
    }

    public int getTs() {
        return ts;
    }

    public MqttDiagBinMsg setTs(int ts) {
        this.ts = ts;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public MqttDiagBinMsg setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the given array without copying; both parsers pass in freshly copied arrays.
     */
    public MqttDiagBinMsg setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    protected byte[] outputData() {
        int deviceIdLen = getStrLen(deviceId);
        int dataLen = getBytesLen(data);

        // Fixed part is 11 bytes; deviceId "D1" with 3 data bytes makes 16: type, serNum, ts(4),
        // 2, D, 1, 00 00 00 03, then the data.
        int totalLen = CMD_BYTE_LEN + SN_LEN +
                TS_LEN +
                DEVICE_ID_LENGTH_LEN + deviceIdLen +
                DIAG_DATA_LENGTH_LEN + dataLen;
        byte[] bytes = new byte[totalLen];

        int offset = 0;
        offset += fillByte(getMsgType(), bytes, offset);
        offset += fillByte(getSerNum(), bytes, offset);
        offset += fillInt(getTs(), bytes, offset);
        offset += fillByte(deviceIdLen, bytes, offset);
        offset += fillStr(getDeviceId(), bytes, offset);
        // The 4-byte data length is always written, as 0 when data is null, so readers always find
        // it.
        offset += fillInt(dataLen, bytes, offset);
        fillBytes(getData(), 0, bytes, offset);
        return bytes;
    }

    @Override
    public void inputData(byte[] cmdData, int offset) {
        int index = offset;
        setSerNum(cmdData[index++]);
        // State takes one byte where the other layout has the 4-byte ts.
        setState(cmdData[index++]);
        int deviceIdLen = getByte(cmdData, index++);
        if (deviceIdLen > 0) {
            setDeviceId(getStr(cmdData, index, deviceIdLen));
        }
        index += deviceIdLen;
        // A zero or negative length leaves data unchanged; otherwise exactly dataLen bytes are
        // copied out.
        int dataLen = getInt(cmdData, index);
        index += 4;
        if (dataLen > 0) {
            byte[] diagData = new byte[dataLen];
            System.arraycopy(cmdData, index, diagData, 0, dataLen);
            setData(diagData);
        }
    }

    @Override
    public void fillFromOutput(byte[] cmdData, int offset) {
        int index = offset;
        setSerNum(cmdData[index++]);
        // ts follows the serial number here, mirroring outputData; no state is read.
        setTs(getInt(cmdData, index));
        index += 4;
        int deviceIdLen = getByte(cmdData, index++);
        if (deviceIdLen > 0) {
            setDeviceId(getStr(cmdData, index, deviceIdLen));
        }
        index += deviceIdLen;
        int dataLen = getInt(cmdData, index);
        index += 4;
        if (dataLen > 0) {
            byte[] diagData = new byte[dataLen];
            System.arraycopy(cmdData, index, diagData, 0, dataLen);
            setData(diagData);
        }
    }

    @Override
    public String toString() {
        return "\n    MqttDiagBinMsg{" +
                "\n        msgType=" + getMsgType() +
                "\n        serNum=" + serNum +
                "\n        state=" + state +
                "\n        ts=" + ts +
                "\n        deviceId=\"" + deviceId + "\"" +
                "\n        data=" + Arrays.toString(data) +
                "\n    }MqttDiagBinMsg\n";
    }
}

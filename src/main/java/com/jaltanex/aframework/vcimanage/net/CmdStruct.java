/*
 * Frames outgoing commands and parses incoming ones in one fixed layout: two 0x23 header bytes, a
 * command byte, a 17-byte device number, a software version byte, an ENM byte, a two-byte body
 * length, the body, and a BCC byte. The body starts with an optional six-byte date-time and an
 * optional two-byte command serial, switched by attachTime and attachCSN, followed by the subclass
 * content. toCmdArray builds a frame from the fields, and fillParam(byte[]) reads the same body
 * back from a received frame before handing the rest to the subclass. Serial numbers come from a
 * counter shared by all instances.
 */
package com.jaltanex.aframework.vcimanage.net;

import com.jaltanex.aframework.vcimanage.Hex;

import java.util.Calendar;

/**
 * 命令格式复杂, 且功能多, 为命令的定义提供标准, 以便统一化处理
 */
/*package*/ abstract class CmdStruct {
    /**
     * Shared by every subclass; it starts at 0, so the first cmdSnInc call returns 1.
     */
    private static int cmdSnHold = 0;

    /**
     * Milliseconds since the epoch; fillDateTime writes it into outgoing frames and
     * collectDateTime sets it from incoming ones.
     */
    private long curTime;
    private String phone;
    private int cmdSn;
    private String deviceSn;
    private byte swv;
    private byte enm;

    private String vin;
    private byte code;

    // 子类是应用数据区，不包含命令头和命令尾
    protected abstract byte[] getDataContent();

    protected abstract byte getCmd();

    protected abstract void fillParam(byte[] data, int index);

    protected void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    protected void setSwv(byte swv) {
        this.swv = swv;
    }

    protected void setEnm(byte enm) {
        this.enm = enm;
    }

    protected void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    protected String getPhone() {
        return phone;
    }

    protected void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    protected void setCode(byte code) {
        this.code = code;
    }

    public boolean codeSuccess() {
        return code == Cmd.CODE_SUCCESS;
    }

    /**
     * The array is sized first and then filled in the same order, so attachTime and attachCSN must
     * give the same answer on both calls. With both true the head is 8 bytes: date-time, then
     * serial.
     */
    protected byte[] getDataHead() {
        // body of entire command header
        int len = 0;
        if (attachTime()) {  // if need attached, add length
            len += Cmd.DT_LEN;
        }

        if (attachCSN()) {// 判断是否需要拼接命令序号
            len += Cmd.CSN_LEN;
        }

        byte[] data = new byte[len];
        int index = 0;
        if (attachTime()) {
            index += fillDateTime(data, index);
        }

        if (attachCSN()) {
            fillCmdSn(data, index);
        }
        return data;
    }

    public int getCmdSn() {
        return cmdSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    void setCmdSn(int cmdSn) {
        this.cmdSn = cmdSn;
    }

    /**
     * if need add time stamp in command
     *
     * @return true: add date time
     */
    protected boolean attachTime() {
        return true;//默认命令都需要串时间戳
    }

    /**
     * if need add command sn
     *
     * @return true: add csn
     */
    protected boolean attachCSN() {
        return true;//默认命令都需要串命令序号
    }

    /**
     * Wraps from MAX_CSN (65531) back to MIN_CSN, so the issued serials stay within 1..65531 and 0
     * is never issued.
     */
    static int cmdSnInc() {
        cmdSnHold++;
        if (cmdSnHold > Cmd.MAX_CSN) {
            cmdSnHold = Cmd.MIN_CSN;
        }
        return cmdSnHold;
    }

    private byte[] genDeviceSn() {
        return genDeviceSn(deviceSn);
    }

    protected byte[] genVin() {
        return genDeviceSn(vin);
    }

    protected byte[] genPhone() {
        // pad phone number to PHONE_LEN bytes
        return Hex.padRight(phone, Cmd.PHONE_LEN, '0').getBytes();
    }

    /**
     * The same padding to DSN_LEN serves both the device number and the VIN, so both fill a slot
     * of the same 17-byte size.
     */
    byte[] genDeviceSn(String deviceSn) {
        // ensure return 17 bytes data of DSN
        return Hex.padRight(deviceSn, Cmd.DSN_LEN, '0').getBytes();
    }

    protected int fillDateTime(byte[] data, int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTime);

        // fill timestamp to data area
        int pos = 0;
        // The year is stored as two digits and the month is shifted up from Calendar's 0-based
        // value; e.g. 2024-03-05 10:20:30 becomes 24, 3, 5, 10, 20, 30.
        data[index + pos++] = (byte) (calendar.get(Calendar.YEAR) % 100);
        data[index + pos++] = (byte) (calendar.get(Calendar.MONTH) + 1);
        data[index + pos++] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        data[index + pos++] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        data[index + pos++] = (byte) calendar.get(Calendar.MINUTE);
        data[index + pos++] = (byte) calendar.get(Calendar.SECOND);
        return pos;
    }

    protected int fillCmdSn(byte[] data, int index) {
        Hex.fillShort(cmdSn, data, index);
        return Cmd.CSN_LEN;
    }

    protected byte[] createDataArea() {
        byte[] side = getDataHead();
        byte[] data = getDataContent();
        byte[] body = new byte[side.length + data.length];//拼接数据头+应用数据区

        if (side.length > 0) {
            System.arraycopy(side, 0, body, 0, side.length);
        }

        if (data.length > 0) {
            System.arraycopy(data, 0, body, side.length, data.length);
        }

        return body;
    }

    public byte[] toCmdArray() {
        //构造命令头
        byte[] body = createDataArea();

        // body of command
        int len = Cmd.ADDITIONAL_LEN + body.length;
        // ADDITIONAL_LEN is 25 bytes of framing, so a 17-byte body gives a 42-byte frame.
        byte[] data = new byte[len];
        int index = 0;

        data[index++] = Cmd.HEADER;
        data[index++] = Cmd.HEADER;
        data[index++] = getCmd();

        // 设备号
        byte[] id = genDeviceSn();
        System.arraycopy(id, 0, data, index, id.length);
        index += id.length;

        // fill swv byteArray
        data[index++] = swv;
        // fill enm byteArray
        data[index++] = enm;

        // add body length
        Hex.fillShort(body.length, data, index);
        index += Cmd.LENGTH_LEN;

        // add body data
        System.arraycopy(body, 0, data, index, body.length);
        index += body.length;

        // calculate BCC
        data[index] = calcBbc(data);

        return data;
    }

    /**
     * Covers everything after the two header bytes up to, but not including, the last byte, so the
     * result does not depend on the BCC slot; e.g. a 42-byte frame is checked over bytes 2 to 40.
     */
    public static byte calcBbc(byte[] data) {
        // 跳过帧头, 不含校验位
        return Hex.calcBbc(data, Cmd.HEADER_LEN, data.length - Cmd.HEADER_LEN - Cmd.BCC_LEN);
    }

    private int collectDateTime(byte[] data, int index) {
        // collect DateTime info from input data
        int pos = 0;
        Calendar calendar = Calendar.getInstance();
        // Reverses fillDateTime by adding YEAR_BASE and shifting the month back, so the bytes 24,
        // 3, 5 give March 5, 2024.
        calendar.set(Calendar.YEAR, data[index + pos++] + Cmd.YEAR_BASE);
        calendar.set(Calendar.MONTH, data[index + pos++] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, data[index + pos++]);
        calendar.set(Calendar.HOUR_OF_DAY, data[index + pos++]);
        calendar.set(Calendar.MINUTE, data[index + pos++]);
        calendar.set(Calendar.SECOND, data[index + pos++]);
        curTime = calendar.getTimeInMillis();
        return pos;
    }

    // there is no header and ending of command here
    public void fillParam(byte[] data) {
        // fill data from received data
        int index = Cmd.DATA_INDEX;
        // Starts at DATA_INDEX (24), so data must be the whole received frame. It reads the
        // date-time and the serial in the same order, and under the same switches, that
        // getDataHead writes them.
        if (attachTime()) {
            index += collectDateTime(data, index);
        }

        if (attachCSN()) {// 判断是否需要读取命令序号
            cmdSn = Hex.getShort(data, index);
            index += Cmd.CSN_LEN;
        }

        // index now points at the subclass content; e.g. it is 32 when both head parts are
        // present.
        fillParam(data, index);
    }
}

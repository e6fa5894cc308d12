/*
 * Holds one control message as a serializable bean whose setters return this, so calls can be
 * chained. The int constants form the code tables for the type, mode, ret and state fields.
 * ret2Str and state2Str turn ret and state codes into Chinese text and fall back to an unknown
 * text for any code they do not list. Each setter stores the value exactly as given, with no
 * checks.
 */
package com.jaltanex.aframework.vcimanage.mqtt;

import java.io.Serializable;
import java.util.List;

public class MqttMsg implements Serializable {
    /**
     * Message type codes are sparse: 0 means empty, real types run from 1001 to 1007, and 9999
     * marks the end.
     */
    public static final int MSG_TYPE_NONE = 0;  // 0: 空
    public static final int MSG_TYPE_CONNECT = 1001;    // 1001: 连接
    public static final int MSG_TYPE_DISCONNECT = 1002;      // 1002: 断开
    public static final int MSG_TYPE_DIAG_CMD = 1003;       // 1003：诊断引擎指令
    public static final int MSG_TYPE_DOWNLOAD_FILE = 1004;  // 1004: 下载文件
    public static final int MSG_TYPE_PROGRESS = 1005;   // 1005: 进度
    public static final int MSG_TYPE_CRC32 = 1006;      // 1006: 校验
    public static final int MSG_TYPE_ECU_BRUSH = 1007;  // 1007: 刷写
    public static final int MSG_TYPE_END = 9999;    // 9999：结束

    /**
     * The two mode tables both use the values 1 to 3. A mode of 1 therefore means download or
     * BRUSH.CDI file flashing depending on which table applies. MODE_END shares 9999 with the
     * other end codes.
     */
    public static final int MODE_DOWNLOAD = 1;  // 1：下载
    public static final int MODE_BRUSH = 2; // 2：刷写
    public static final int MODE_CRC32_VERIFY = 3;  // 3：校验


    public static final int MODE_BRUSH_FILE = 1;    // 模式1: BRUSH.CDI文件刷写
    public static final int MODE_UPGRADE_BIN_FILE = 2;      // 模式2: bin文件刷写
    public static final int MODE_FENCE_FILE = 3;      // 模式3: 防盗钥匙文件刷写
    public static final int MODE_END = 9999;    // 模式9999: 刷写结束

    /**
     * Result codes 0 to 10 each have a text in ret2Str. RET_END (9999) has no case there and maps
     * to the unknown-result text.
     */
    public static final int RET_SUCCESS = 0;    // 成功
    public static final int RET_FILE_NOT_EXIST = 1; // 文件不存在
    public static final int RET_FILE_OPEN_FAILED = 2;   // 文件打开失败
    public static final int RET_FILE_FORMAT_ERROR = 3;  // 文件格式不正确或无效
    public static final int RET_SECURITY_CHECK_FAILED = 4;  // 安全校验没通过
    public static final int RET_AUTHORIZATION_FAILED = 5;   // 向电脑板申请权限失败
    public static final int RET_CANCELED_BY_USER = 6;   // 用户取消
    public static final int RET_CMD_NO_ANSWER = 7;  // 命令无回应
    public static final int RET_DOWNLOAD_FAILED = 8;    // 下载失败
    public static final int RET_CRC_FAILED = 9; //  校验失败
    public static final int RET_IN_EXECUTION = 10;  // 执行中
    public static final int RET_END = 9999; // 结束

    /**
     * These two reuse the values 2 and 3 of RET_FILE_OPEN_FAILED and RET_FILE_FORMAT_ERROR, so a
     * ret value alone does not say which meaning applies. ret2Str always reports the file-error
     * text for them.
     */
    public static final int RET_REASON_UNKOWN = 2; //错误标记
    public static final int RET_VCI_BYE = 3;   //下行停止
    //完成状态
    public static final int STATE_SUCCESS = 0;
    //超时
    public static final int STATE_TIMEOUT = 1;
    //请求不合法
    public static final int STATE_ILLEGAL = 2;
    //诊断订单已结束/诊断连接已中断
    public static final int STATE_ORDER_END = 3;

    /**
     * State codes 0 to 3 have text in state2Str, while 9999 falls to the unknown-state text.
     */
    public static final int STATE_END = 9999;//异常中断或非法状态

    private int type;   //数据包类型

    private String ord_num; // 当前连接控制器订单号
    private String dia_id; // 当前诊断id
    private String vci_id; // vci id
    private int ser_num;    //  当前命令序列号
    private int ts; // 时间戳
    private String data;
    private int mode; // 模式
    private String url; // 文件下载URL

    private String crc; // 文件CRC32校验码
    private String vehicle; // 车系
    private String node;
    private int secret; // 密钥
    private int ret;    // 结果码
    private int state;
    private int progress;   // 进度
    /**
     * Kept by reference: setEcu_info stores the given list and getEcu_info returns that same list,
     * so changes made through either are shared.
     */
    private List<String> ecu_info; // ecu模块信息

    public int getType() {
        return type;
    }

    public MqttMsg setType(int type) {
        this.type = type;
        return this;
    }

    public String getOrd_num() {
        return ord_num;
    }

    public MqttMsg setOrd_num(String ord_num) {
        this.ord_num = ord_num;
        return this;
    }

    public String getDia_id() {
        return dia_id;
    }

    public MqttMsg setDia_id(String dia_id) {
        this.dia_id = dia_id;
        return this;
    }

    public String getVci_id() {
        return vci_id;
    }

    public MqttMsg setVci_id(String vci_id) {
        this.vci_id = vci_id;
        return this;
    }

    public int getSer_num() {
        return ser_num;
    }

    public MqttMsg setSer_num(int ser_num) {
        this.ser_num = ser_num;
        return this;
    }

    public int getTs() {
        return ts;
    }

    public MqttMsg setTs(int ts) {
        this.ts = ts;
        return this;
    }

    public String getData() {
        return data;
    }

    public MqttMsg setData(String data) {
        this.data = data;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MqttMsg setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MqttMsg setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getCrc() {
        return crc;
    }

    public MqttMsg setCrc(String crc) {
        this.crc = crc;
        return this;
    }

    public String getVehicle() {
        return vehicle;
    }

    public MqttMsg setVehicle(String vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public String getNode() {
        return node;
    }

    public MqttMsg setNode(String node) {
        this.node = node;
        return this;
    }

    public int getSecret() {
        return secret;
    }

    public MqttMsg setSecret(int secret) {
        this.secret = secret;
        return this;
    }

    public int getRet() {
        return ret;
    }

    public MqttMsg setRet(int ret) {
        this.ret = ret;
        return this;
    }

    public int getState() {
        return state;
    }

    public MqttMsg setState(int state) {
        this.state = state;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public MqttMsg setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public List<String> getEcu_info() {
        return ecu_info;
    }

    public MqttMsg setEcu_info(List<String> ecu_info) {
        this.ecu_info = ecu_info;
        return this;
    }

    @Override
    public String toString() {
        // Prints one field per line, indented under the class name. String fields are wrapped in
        // quotes, so a null string shows as "null" inside quotes, and ecu_info uses the list's own
        // toString.
        return "\n    MqttMsg{" +
                "\n        type=" + type +
                "\n        ord_num=\"" + ord_num + '\"' +
                "\n        dia_id=\"" + dia_id + '\"' +
                "\n        vci_id=\"" + vci_id + '\"' +
                "\n        ser_num=" + ser_num +
                "\n        ts=" + ts +
                "\n        data=\"" + data + '\"' +
                "\n        mode=" + mode +
                "\n        url=\"" + url + '\"' +
                "\n        crc=\"" + crc + '\"' +
                "\n        vehicle=\"" + vehicle + '\"' +
                "\n        node=\"" + node + '\"' +
                "\n        secret=" + secret +
                "\n        ret=" + ret +
                "\n        state=" + state +
                "\n        progress=" + progress +
                "\n        ecu_info=" + ecu_info +
                "\n    }MqttMsg\n";
    }

    /**
     * Maps a result code to its Chinese text through a switch on the RET_* constants. For example,
     * ret2Str(7) gives the no-answer text, while ret2Str(9999) or any negative code reaches the
     * default and gives the unknown-result text.
     */
    public static String ret2Str(final int ret) {
        final String rtString;
        switch (ret) {
            case RET_SUCCESS: // 0: 成功
                rtString = "成功";
                break;
            case RET_FILE_NOT_EXIST:    // 1: 文件不存在
                rtString = "文件不存在";
                break;
            case RET_FILE_OPEN_FAILED:  // 2: 文件打开失败
                rtString = "文件打开失敗";
                break;
            case RET_FILE_FORMAT_ERROR: // 3: 文件格式不正确或无效
                rtString = "文件格式不正确或无效";
                break;
            case RET_SECURITY_CHECK_FAILED: // 4: 安全校验没通过
                rtString = "安全校验没通过";
                break;
            case RET_AUTHORIZATION_FAILED:  // 5: 向电脑板申请权限失败
                rtString = "向电脑板申请权限失败";
                break;
            case RET_CANCELED_BY_USER:  // 6: 用户取消
                rtString = "用户取消";
                break;
            case RET_CMD_NO_ANSWER:  // 7: 命令无回应
                rtString = "命令无回应";
                break;
            case RET_DOWNLOAD_FAILED:  // 8: 下载失败
                rtString = "下载失败";
                break;
            case RET_CRC_FAILED:   // 9: 校验失败
                rtString = "校验失败";
                break;
            case RET_IN_EXECUTION:    // 10: 执行中
                rtString = "执行中";
                break;
            default:    // 未知结果
                rtString = "未知结果";
                break;
        }
        return rtString;
    }

    /**
     * Uses the same pattern for state codes: 0 to 3 map to their texts, and anything else,
     * including STATE_END, gives the unknown-state text.
     */
    public static String state2Str(final int state) {
        final String state1Str;
        switch (state) {
            case STATE_SUCCESS: // 0: 成功
                state1Str = "成功";
                break;
            case STATE_TIMEOUT:    // 1: 超时
                state1Str = "超时";
                break;
            case STATE_ILLEGAL:  // 2: 请求不合法
                state1Str = "请求不合法";
                break;
            case STATE_ORDER_END:  // 3: 诊断订单已结束/诊断连接已中断
                state1Str = "诊断订单已结束/诊断连接已中断";
                break;
            default:    // 未知状态
                state1Str = "未知状态";
                break;
        }
        return state1Str;
    }

    /**
     * Only ret 0 counts as success, so RET_IN_EXECUTION (10) and every error code return false.
     */
    public static boolean isSuccessRet(final int ret) {
        return (ret == MqttMsg.RET_SUCCESS);
    }
}

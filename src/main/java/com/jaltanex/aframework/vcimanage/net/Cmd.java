package com.jaltanex.aframework.vcimanage.net;

/**
 * A holder for protocol constants. Members of an annotation type are implicitly public static
 * final.
 */
public @interface Cmd {
    int HEADER_LEN = 2;
    int CMD_LEN = 1;
    int DSN_LEN = 17;   // 设备号

    /**
     * Command serial numbers stay within 1 to 0xFFFB, which fits the two-byte CSN field. cmdSnInc
     * never returns 0.
     */
    int MAX_CSN = 0xFFFB;
    int MIN_CSN = 1;

    int SWV_LEN = 1;    // 软件版本
    int ENM_LEN = 1;    // 国家码或模块号
    int LENGTH_LEN = 2; // 数据区长度

    int BCC_LEN = 1;

    /**
     * 2 + 1 + 17 + 1 + 1 + 2 + 1 = 25 bytes of framing around the data area.
     */
    int ADDITIONAL_LEN = HEADER_LEN + CMD_LEN + DSN_LEN + SWV_LEN + ENM_LEN + LENGTH_LEN + BCC_LEN;  // 附加数据长度: 包括头、命令字、设备号、软件版本、国家码、数据区长度、BCC

    byte HEADER = 0x23; // 包头固定为0x23, 0x23
    int HEADER_INT = 0x2323;
    int HEADER_INDEX = 0;// 帧起始索引号
    int CMD_INDEX = 2;// 命令索引号
    int DSN_INDEX = 3;// 设备号索引号
    int SWV_INDEX = 20;//软件版本号索引
    int ENM_INDEX = 21;//国家码或模块号索引
    int LENGTH_INDEX = 22;//数据区长度索引号
    /**
     * 24 = header 2 + command 1 + DSN 17 + SWV 1 + ENM 1 + length 2. The indices above must stay
     * consistent with the lengths.
     */
    int DATA_INDEX = 24;// 数据区起始索引号

    int S_LENGTH_LEN = 1;

    int R_LENGTH_LEN = 1; // 返回串长度字节数
    int R_LEN = 32; // 返回串长度
    int S_LEN = 32; // 随机串长度

    // 毫秒时间戳长度
    int MILSECOND_LEN = 8;
    int DT_LEN = 6; // 日期时间: 年月日时分秒
    int CSN_LEN = 2;// 命令序号

    int YEAR_BASE = 2000;

    byte LOGIN_RSP = (byte) 0xE6;   // 登录回复
    byte ENTER_DIAG_RSP = (byte) 0xE7; // 进入诊断回应
    byte EXIT_DIAG_RSP = (byte) 0xE9; // 结束诊断回应
    byte HEART_BEAT_RSP = (byte) 0xEA;   // 心跳回复
    byte LATENCY_RSP = (byte) 0xEB;// 延迟命令回复
    byte DIAG_CMD_RSP = (byte) 0xE8; // 诊断命令回应
    byte LOGIN = (byte) 0xD6;   // 登录
    byte ENTER_DIAG = (byte) 0xD7; // 进入诊断
    byte EXIT_DIAG = (byte) 0xD9; // 结束诊断
    byte HEART_BEAT = (byte) 0xDA;   // 心跳
    byte LATENCY = (byte) 0xDB;// 延迟命令
    byte DIAG_CMD = (byte) 0xD8; // 诊断命令
    byte DUMMY = 0x0;// 命令字段的占位

    /**
     * vci板控制字段中车型信息的枚举类型 ENM
     */
    byte ENM_NONE = 0x1;

    byte CODE_FAILED = 2;   // 失败
    byte CODE_SUCCESS = 1;  // 成功
    byte CODE_OFFLINE = 3;  // 离线

    int PHONE_LEN = 11;
    int CODE_LEN = 1;
}

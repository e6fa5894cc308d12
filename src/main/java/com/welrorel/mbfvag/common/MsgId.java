package com.welrorel.mbfvag.common;

/**
 *    MsgId
 *    desc   : 消息Id值
 */
public class MsgId {
    /**
     * 意见反馈发送结果
     */
    public static final int FEEDBACK_SEND_RESULT = 10002;
}

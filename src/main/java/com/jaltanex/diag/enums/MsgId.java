/*
 * Callback message ids as int constants, grouped by decimal range: 10001–10008 for auto scan,
 * 200xx through 203xx for results and channel groups, and 30001–30107 for HTML channel messages.
 */
package com.jaltanex.diag.enums;

/**
 * Diagnostic Callback Message Definition (Message Type)
 */
public @interface MsgId {
    /**
     * Integer.MAX_VALUE sits above every group, so it cannot clash with any id added inside them.
     */
    int MSG_SPACE_HOLDER = Integer.MAX_VALUE;

    // 自动诊断扫描信息
    int MSG_AUTO_SCAN_INFO_START  = 10001;
    int MSG_AUTO_SCAN_INFO_END    = 10002;
    int MSG_AUTO_SCAN_START       = 10003;
    int MSG_AUTO_SCAN_INIT        = 10004;
    int MSG_AUTO_SCAN_PROGRESS    = 10005;
    int MSG_AUTO_SCAN_DATA        = 10006;
    int MSG_AUTO_SCAN_CANCEL      = 10007;
    int MSG_AUTO_SCAN_END         = 10008;

    // 诊断结果信息
    int MSG_AUTO_SCAN_MILEAGE      = 20001;
    int MSG_DIAG_MODE_SELECTED     = 20002;
    int MSG_AUTO_SCAN_VIN          = 20003;
    int MSG_AUTO_SCAN_VEHICLE_INFO = 20004;

    // 健康扫描通道
    int MSG_HEALTH_SCAN_START          = 20201;
    /**
     * The health-scan group uses 202xx although it is declared before the 201xx OBD group, so
     * source order is not numeric order.
     */
    int MSG_HEALTH_SCAN_PROGRESS       = 20202;
    int MSG_HEALTH_SCAN_DATA           = 20203;
    int MSG_HEALTH_SCAN_END            = 20204;

    // OBD参数定义通道
    int MSG_OBD_PIN_PROTOCOL           = 20101;
    int MSG_RELOCATE_ECU               = 20102;
    int MSG_LOCATED_ECU                = 20103;
    int MSG_CUSTOM_FUNCTION_MASK       = 20104;
    int MSG_RELOCATE_ECU_FAILED        = 20105;
    int MSG_RELOCATE_ECU_EX            = 20106;

    // DPF 处理
    int MSG_DPF_CONDITION              = 20301;
    int MSG_DPF_CONDITION_ITEM         = 20302;
    int MSG_DPF_CONDITION_END          = 20303;
    int MSG_DPF_CONDITION_RESULT       = 20304;
    int MSG_DPF_REGEN                  = 20305;
    int MSG_DPF_REGEN_ITEM_GROUP       = 20306;
    int MSG_DPF_REGEN_ITEM             = 20307;
    int MSG_DPF_REGEN_END              = 20308;
    int MSG_DPF_CANCEL                 = 20309;

    // HTML 消息通道
    int MSG_LOG_LIST                     = 30001;
    int MSG_REMOTE_DIAG_FINISH           = 30002;
    /**
     * A second block, 301xx, starts here inside the HTML channel, after 30001 and 30002.
     */
    int MSG_AUTO_SCAN_SET_ITEM           = 30101;
    int MSG_SELECT_FILE                  = 30102;
    int MSG_FAULT_CODE                   = 30103;
    int MSG_FAULT_DTCCODE                = 30104;
    int MSG_HTML_INSTRUCTION             = 30105;
    int MSG_COMMIT_COMPLAIN              = 30106;
    /**
     * 30107 is the last id in use. Every group is numbered upward from its hundred boundary plus
     * one.
     */
    int MSG_VCI_PLUGIN_UPGRADE           = 30107;

}

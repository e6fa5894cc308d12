/*
 * Integer codes meant for Message.what, for example as the keys given to
 * MainHandle.registerCallback and handleMainMsg. They are fields of an annotation type, so each is
 * implicitly public static final int.
 */
package com.welrorel.f7s.service;

public @interface MsgId {

    int MSG_DATA_CLEAN_COMPLETE      = 1001;
    int MSG_INSURANCE_AUTO_SCAN      = 1002;
    int MSG_OBD_POSITION_RESULT      = 1003;
    int MSG_ECU_RELOCATION           = 1004;
    int MSG_OBD_PIN_VOLTAGE          = 1005;
    int MSG_FROM_SUB_PROGRAM         = 1006;
    int MSG_FILE_SELECTED            = 1007;
    int MSG_TAKE_SCREEN_COMPLETE     = 1008;
    int MSG_ECU_FLASH_DELETE_PKG     = 1009;
    int MSG_RESTRICT_AUTH_QUERY_DONE = 1010;
    int MSG_PHONE_FEATURE_CODE_QUERY_DONE = 1011;
    int MSG_QUERY_REPLY_UNREAD_DONE  = 1012;
    int MSG_RELOAD_FEEDBACK_LIST     = 1013;
    int MSG_QIMOOR_DOWNLOAD_FILE_RESULT = 1014;

    /**
     * Codes fall into blocks by thousands. Values must stay distinct, because a shared code would
     * deliver each message to the callbacks of both uses.
     */
    int MSG_CHANGE_FRAGMENT          = 2012;
    int MSG_CHANGE_TO_RESTORE        = 2013;
    int MSG_REFRESH                  = 2015;
    int MSG_FCAR_USER_EVENT          = 2016;
    int MSG_NET_DEVICE_EVENT         = 2017;
    int MSG_NET_DEVICE_LISTENER      = 2018;
    int MSG_NET_DEVICE_LATENCY       = 2019;

    int MSG_ECU_DATA_RECEIVED        = 3001;
    int MSG_ECU_DATA_SENT            = 3002;
    int MSG_ECU_CMD_DATA             = 3003;
    int MSG_REFRESH_VCI_INFO         = 21014;

    int GOTO_UPDATE_INTERFACE        = 4001;
    int APK_INSTALLER_RESULT        = 4010;
    int VCI_PLUGIN_UPGRADE_DONE     = 4011;
}

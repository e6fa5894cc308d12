/*
 * Error codes returned by VCI operations: 0 means success and every failure is negative. General
 * failures use -1 to -4, firmware upgrade and restore use -5 to -14, plugin install uses -15 to
 * -20, and other conditions start at -100.
 */
package com.jaltanex.aframework.vcimanage;

public @interface VciErrorCode {
    int SUCCESS = 0;
    int FAILED = -1;
    int CANCELED = -2;
    int LINK_DISCONNECTED = -3;
    int SN_VERIFY_DENY = -4;
    //以下码用于固件升级和还原
    int RESTORE_NOT_SUPPORT = -5;
    int UPGRADE_NOT_SUPPORT = -6;
    int RESET_MCU_FAILED = -7;
    int ENTER_LOADER_ERROR = -8;
    int BIN_HEADER_ERROR = -9;
    int ERASE_FLASH_ERROR = -10;
    int READ_BIN_FAILED = -11;
    int CHECK_BIN_FAILED = -12;
    int SPLIT_BIN_FAILED = -13;
    int SEND_DATA_ERROR = -14;
    //以下码用于插件安装
    int ENTER_PLUGIN_ERROR = -15;
    int READ_PLUGIN_INFO_ERROR = -16;
    int PLUGIN_MATCH_ERROR = -17;
    int INIT_PLUGIN_ERROR = -18;
    int PLUGIN_START_INSTALL_ERROR = -19;
    int PLUGIN_INSTALL_ERROR = -20;
    //其他
    int VCI_BUSY = -100;
    int NOT_SUPPORT = -101;
    int VCI_DAMAGED = -102;
}

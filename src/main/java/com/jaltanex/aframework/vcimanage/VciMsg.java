package com.jaltanex.aframework.vcimanage;

/**
 * Message codes passed to LinkManager.handleMainMsg. 1000 and 1100 lie outside the 1001–1010
 * request, progress and end groups.
 */
public @interface VciMsg
{
    /** 初始化连接状态 */
    int INIT_REQUEST = 1001;
    /** 初始化中 */
    int INIT_PROGRESS = 1002;
    /** 初始化结束 */
    int INIT_END = 1003;

    /** 升级模式 */
    int FW_INSTALL_REQUEST = 1004;
    /** 升级中 */
    int FW_INSTALL_PROGRESS = 1005;
    /** 升级结束 */
    int FW_INSTALL_END = 1006;

    /** 工作模式 - 装载插件 */
    int PLUGIN_INSTALL_REQUEST = 1007;
    /** 功能装载中 */
    int PLUGIN_INSTALL_PROGRESS = 1008;
    /** 功能装载结束 */
    int PLUGIN_INSTALL_END = 1009;

    /** 升级模式 固件版本查询 */
    int VCI_FW_VERSION_QUERY_RESULT = 1010;

    int UPDATE_LINK = 1000;
    int VCI_LINK_ACTION = 1100;
}

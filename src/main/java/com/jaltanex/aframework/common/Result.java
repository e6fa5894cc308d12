/*
 * Integer result codes for operations, where 0 means success and each negative value names a
 * distinct failure kind. As annotation-type members they are implicitly public static final.
 */
package com.jaltanex.aframework.common;

public @interface Result {

    public static final int RESULT_SUCCESS     = 0;     //成功
    public static final int RESULT_FAILED      = -1;    //失败
    public static final int RESULT_OUT_OF_DISK = -2;    //磁盘空间不足
    public static final int RESULT_EXPIRED     = -3;    //已过期
    public static final int RESULT_NET_ERR     = -4;    //网络异常
    public static final int RESULT_INSTALL_ERR = -5;    //安装失败
    public static final int RESULT_VERIFY_ERR  = -6;    //验证失败
}

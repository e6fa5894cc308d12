/*
 * Platform codes 0 to 5, with PLATFORM_TYPE_END at 0x7FFFFFFF (Integer.MAX_VALUE), above all of
 * them.
 */
package com.jaltanex.diag.enums;

/**
 * 平台类型定义
 */
public @interface PlatformType {
    int PLATFORM_TYPE_END  = 0x7FFFFFFF;

    int PLATFORM_UNKOWN    = 0x00;
    int PLATFORM_F3        = 0x01;
    int PLATFORM_ANDROID   = 0x02;
    int PLATFORM_IOS       = 0x03;
    int PLATFORM_WIN       = 0x04;
    int PLATFORM_MACOS     = 0x05;   // MAC OS 平台
}

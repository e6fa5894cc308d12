package com.jaltanex.aframework.common;

/**
 * Declared as an annotation type only to hold constants. Its fields are implicitly public static
 * final.
 */
public @interface Constant {

    /**
     * fvag wifi密码
     */
    String FVAG_WIFI_PASSWORD = "12345678"; //自定义的wifi密码

    /**
     * fvag wifi ssid格式
     */
    String FVAG_WIFI_SSID_FORMAT = "fvag-xxxx"; //wifi名称

}

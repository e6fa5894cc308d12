package com.jaltanex.aframework.vehicle;

/**
 * Interface fields are implicitly public static final, so this only holds constants.
 */
public @interface CarAuth {
    // 是否需要对X431LANG文件进行授权, true为授权, 需要生成x431lang文件;
    boolean AUTH_LANG_FILE = true;
}

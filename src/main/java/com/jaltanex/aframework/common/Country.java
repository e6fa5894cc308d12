/*
 * Holds country ID string constants as fields of an annotation type.
 */
package com.jaltanex.aframework.common;

public @interface Country {
    /**
     * 捷克语ID
     */
    String CZ = "CZ";

    /**
     * 高棉语ID
     */
    String KH = "KH";

    /**
     * 初始值
     */
    String END = "";
}

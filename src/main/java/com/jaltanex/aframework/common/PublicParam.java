/*
 * Holds product ids and device serial numbers as string constants, so callers compare them as
 * text.
 */
package com.jaltanex.aframework.common;

public class PublicParam {

    public static final String PAD_PRODUCT_ID = "1157";
    public static final String PRO_PLUS_PRODUCT_ID = "1187";
    public static final String FVAG_SN = "SJ01190510F50011";

    /*
     * 摩托车出海所用序列号 */
    public static final String MOTORCYCLE_OVERSEAS_SN = "7G01160815700002";
}

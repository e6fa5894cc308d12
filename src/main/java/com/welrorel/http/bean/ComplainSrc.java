/*
 * Integer codes 0 to 12 without gaps, one per constant, kept in an annotation type whose fields
 * are implicitly public static final and are read as ComplainSrc.MOTOR_CYCLE and so on.
 */
package com.welrorel.http.bean;

/**
 * desc:    系统反馈源
 */
public @interface ComplainSrc {
    public int FCAR_DIAGA=0;
    public int FCAR_OFFICIAL_WEBSITE=1;
    public int MOTOR_CYCLE=2;
    public int FORKLIFT_MOBILE=3;
    public int BENZ_DIAG=4;

    public int BMW_DIAG=5;
    public int F8_PRO_SCOPE=6;
    public int F8_PRO_MULTI_METER=7;
    public int F8_PRO_EGR=8;
    public int F8_PRO_OIL_NOZZLE=9;
    public int F8_PRO_THROTTLE_VALVE=10;
    public int F8_PRO_SENSOR=11;
    public int HD_PRO_TABLE_CANDO=12;
}

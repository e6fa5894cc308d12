/*
 * An annotation type with no elements, used only to hold thirteen int constants numbered 0 to 12.
 */
package com.jaltanex.aframework.upgrade;

@interface CacheType {

    int MENU_CACHE = 0;
    int VER_LIST_CACHE = 1;
    int OLD_EXPIRED_CACHE = 2;
    int NEW_EXPIRED_CACHE = 3;
    int OBD_POSITION = 4;
    int RESTRICT_AUTH = 5;
    int LANG_NAME = 6;
    int P2C_JUMP = 7;
    int COMMER_LOG = 8;
    int ECU_BRUSH_MENU = 9;
    int ECU_BRUSH_LOG = 10;
    int CHECK_SN_RESULT = 11;
    int TRYOUT_MENU_CACHE = 12;
}

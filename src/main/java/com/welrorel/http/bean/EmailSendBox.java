/*
 * Int codes 0 to 4, held as implicit static constants of an annotation type.
 */
package com.welrorel.http.bean;

public @interface EmailSendBox {
    int UNDEFINE=0;
    int GENERAL_REPORT=1;
    int ANCELTECH_REPORT=2;
    int CANDO_REPORT=3;
    int GENERAL_REPORT_BAK=4;
}

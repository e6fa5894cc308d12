/*
 * Integer product codes, zero through four, grouped as constants on an annotation type.
 */
package com.jaltanex.diag.common;

public @interface ProductId {
    int GENERAL_DIAG = 0;
    int INSURANCE = 1;
    int HD_MOBILE = 2;
    int LD_MOBILE = 3;
    int HEALTH_SCAN = 4;
}

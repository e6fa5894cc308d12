/*
 * Int codes for picking a request region, automatic, internal or overseas, kept in source only.
 */
package com.jaltanex.diag.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpRegion {
    int REGION_AUTO = 0;
    int REGION_INTERNAL = 1;
    int REGION_OVERSEA = 2;
}

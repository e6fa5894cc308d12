/*
 * Int codes for HTTP request methods, GET as 0 up to CONNECT as 10; source retention means the
 * annotation itself is dropped at compile time.
 */
package com.jaltanex.diag.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpMethodEnum {
    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int PATCH = 3;
    int HEAD = 4;
    int MOVE = 5;
    int COPY = 6;
    int DELETE = 7;
    int OPTIONS = 8;
    int TRACE = 9;
    int CONNECT = 10;
}

/*
 * Source-only annotation marking int install policies: ignore, ask first, or update.
 */
package com.jaltanex.aframework.subapp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionAtNew {
    int IGNORE = 0;
    int ASK = 1;
    int UPDATE = 2;
}

/*
 * Method annotation kept at run time, so reflection can read the int id() given on each marked
 * method.
 */
package com.welrorel.f7s.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListenerMethod {
    /**
     * Has no default, so every use of the annotation must give a value, as in id = 3.
     */
    public int id() ;
}

/*
 * Tag that ModelInfo.find reads at runtime to match a model name to a class.
 */
package model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Model {
    String name();
    // Zero or less disables this bound and the two below.
    int targetSdk() default 0;
    int minSdk() default 0;
    int maxSdk() default 0;
}

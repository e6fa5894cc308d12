/*
 * Annotation type that holds two int speed-level constants.
 */
package com.jaltanex.aframework.vehicle;

public @interface BrushSpeedLevel {
    int NONE = 0;
    int ULTIMATE = 1;
}

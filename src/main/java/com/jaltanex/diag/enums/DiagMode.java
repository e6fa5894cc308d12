package com.jaltanex.diag.enums;

/**
 * Definition of diagnostic modes
 */
public @interface DiagMode {
    int EXPERT_MODE = 0x00;
    int SIMPLE_MODE = 0x01;
}

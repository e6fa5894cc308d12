/*
 * Diagnostic result codes as int constants: 0 means success, and each failure is a distinct
 * negative value from -1 to -8.
 */
package com.jaltanex.diag.enums;

/**
 * Definition of diagnostic error codes
 */
public @interface ErrorCode {
    int ERR_SUCCESS = 0x00;
    int ERR_FAILED = -1;
    int ERR_ECU_NO_RESPONSE = -2;
    int ERR_CANCELD = -3;
    int ERR_DTC_NO_ANSWER = -4;
    int ERR_DTC_NEGATIVE_ANSWER = -5;
    int ERR_DTC_UNSUPPORT_READ = -6;
    int ERR_UNSUPPORT_SYSTEM = -7;
    int ERR_INIT_IO_FAILED = -8;
    int ERR_HOLD_POSITION = Integer.MIN_VALUE + 1;
}

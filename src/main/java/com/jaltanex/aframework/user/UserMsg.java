/*
 * Gives fifteen named events distinct, consecutive int codes, 0x0001 through 0x000F.
 */
package com.jaltanex.aframework.user;

public interface UserMsg {
    int IMG_VERIFY_CODE = 0x0001;
    int SMS_VERIFY_CODE = 0x0002;
    int USER_REGISTER_RESULT = 0x0003;
    int USER_LOGIN_RESULT = 0x0004;
    int GET_DEVICE_LIST_RESULT = 0x0005;
    int GET_SM2_SIGN_RESULT = 0x0006;
    int LATENCY_RECEIVED = 0x0007;
    int TO_REGISTER_UI = 0x0008;
    int TO_LOGIN_UI = 0x0009;
    int TO_DEVICE_LIST_UI = 0x000A;
    int TOKEN_EXPIRED = 0x000B;
    int DEVICE_LIST_MATCH_DONE = 0x000C;
    int TO_PASSWORD_LOGIN_UI = 0x000D;
    int TO_VERIFY_CODE_LOGIN_UI = 0x000E;

    /**
     * A new code should continue at 0x0010 so that every value stays distinct.
     */
    int GET_REMOTE_CODE_DEVICE_RESULT = 0x000F;
}

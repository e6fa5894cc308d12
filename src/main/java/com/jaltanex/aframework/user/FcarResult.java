/*
 * Holds the numeric result codes shared by the user and account calls, and maps a few of them to
 * string resources for display. Subclasses provide getCode, and callers pass that code to err2Msg
 * or tokenExpired. Codes outside the map translate to 0, so callers must treat 0 as "no message".
 */
package com.jaltanex.aframework.user;

import com.jaltanex.aframework.R;

import java.util.HashMap;

public abstract class FcarResult {
    public static final int SUCCESS = 0;
    public static final int FAILED = -10001;

    public static final int SYSTEM_BUSY = 10000;
    public static final int PARAM_INCORRECT = 10001;
    public static final int ACCOUNT_PASSWORD_INCORRECT = 10002;
    public static final int TOKEN_EXPIRED = 10003;
    public static final int ACCOUNT_NOT_EXIST = 10004;
    public static final int PERMISSION_DENIED = 10005;

    public static final int PASSWORD_INCORRECT = -4;
    public static final int IMG_VERIFY_CODE_INCORRECT = -10005;
    public static final int SMS_VERIFY_CODE_INCORRECT = -10006;
    public static final int SMS_CODE_SENT = -10007;
    public static final int SMS_CODE_EXCESS = -10008;
    public static final int ACCOUNT_EXIST_ALREADY = -10009;

    /**
     * Subclasses return the server or local result code, to be compared against the constants
     * above.
     */
    public abstract int getCode();

    /**
     * Built once by an anonymous HashMap subclass with an instance initializer. Only six codes are
     * mapped; SYSTEM_BUSY, PARAM_INCORRECT and PERMISSION_DENIED, for example, have no message.
     */
    private static final HashMap<Integer, Integer> errMsgList = new HashMap<Integer, Integer>() {{
        put(ACCOUNT_PASSWORD_INCORRECT, R.string.password_incorrect);
        put(ACCOUNT_NOT_EXIST, R.string.your_account_not_exist);
        put(TOKEN_EXPIRED, R.string.token_expired);

        put(IMG_VERIFY_CODE_INCORRECT, R.string.img_verify_code_incorrect);
        put(SMS_VERIFY_CODE_INCORRECT, R.string.sms_verify_code_incorrect);
        put(ACCOUNT_EXIST_ALREADY, R.string.your_account_exist_already);
    }};

    /**
     * Returns the string resource id for a mapped code, or 0 when none exists. For example,
     * TOKEN_EXPIRED (10003) gives R.string.token_expired, while SUCCESS (0) gives 0.
     */
    public static int err2Msg(int err) {
        if (errMsgList.containsKey(err)) {
            return errMsgList.get(err);
        }
        return 0;
    }

    /**
     * 判断Token是否过期
     */
    public static boolean tokenExpired(int err) {
        return err == TOKEN_EXPIRED;
    }
}

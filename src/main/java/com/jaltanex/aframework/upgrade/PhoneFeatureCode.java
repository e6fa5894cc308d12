/*
 * Serializable result record holding an sn string, a success flag, an integer code, a message and
 * a data string. Each setter stores its value and returns this, so a result can be built in one
 * chained expression.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class PhoneFeatureCode implements Serializable {
    /**
     * Named codes for the code field; setCode accepts any int, so these values are not enforced.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SN_EMPTY = 1;
    public static final int CODE_SN_NO_AUTH = 2;
    public static final int CODE_SN_BOND_ALREADY = 3;
    private String sn;
    private boolean success;
    private int code;
    private String msg;
    private String data;

    public String getSn() {
        return sn;
    }

    public PhoneFeatureCode setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public PhoneFeatureCode setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public PhoneFeatureCode setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PhoneFeatureCode setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getData() {
        return data;
    }

    public PhoneFeatureCode setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null msg prints as msg="null", the same as the
        // text null.
        return "\n" +
                "    PhoneFeatureCode{\n" +
                "        sn=\"" + sn + "\"\n" +
                "        success=" + success + "\n" +
                "        code=" + code + "\n" +
                "        msg=\"" + msg + "\"\n" +
                "        data=\"" + data + "\"\n" +
                "    }PhoneFeatureCode\n";
    }
}

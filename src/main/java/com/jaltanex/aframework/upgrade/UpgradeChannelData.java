/*
 * Serializable response wrapper that holds a message, a token, a success flag and an
 * UpgradeChannel payload. Each setter returns this so fields can be chained. toString nests the
 * payload's own indented block after "data=".
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class UpgradeChannelData implements Serializable {
    private String msg;
    private String token;
    /**
     * Stays false until setSuccess(true) is called, so a wrapper that was never filled in reads as
     * a failure.
     */
    private boolean success;
    /**
     * Null until set. toString then prints "data=null" instead of a nested block.
     */
    private UpgradeChannel data;

    public String getMsg() {
        return msg;
    }

    public UpgradeChannelData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public UpgradeChannelData setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public UpgradeChannelData setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public UpgradeChannel getData() {
        return data;
    }

    public UpgradeChannelData setData(UpgradeChannel data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "\n" + "    UpgradeChannelData{" + "\n" +
            "        msg=\"" + msg + "\"" + "\n" +
            "        token=\"" + token + "\"" + "\n" +
            "        success=" + success + "\n" +
            "        data=" + data + "\n" +
            "    }UpgradeChannelData" + "\n";
    }
}

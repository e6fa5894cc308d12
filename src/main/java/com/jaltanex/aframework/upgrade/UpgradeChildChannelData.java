/*
 * Serializable response wrapper that holds a message, a token, a success flag and an
 * UpgradeChildChannel payload. It has the same shape as UpgradeChannelData, but with the child
 * payload type. Each setter returns this for chaining. toString nests the payload's block.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class UpgradeChildChannelData implements Serializable {
    private String msg;
    private String token;
    /**
     * Stays false until setSuccess(true) is called, so a wrapper that was never filled in reads as
     * a failure.
     */
    private boolean success;
    /**
     * Null until set. toString then prints "data=null".
     */
    private UpgradeChildChannel data;

    public String getMsg() {
        return msg;
    }

    public UpgradeChildChannelData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public UpgradeChildChannelData setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public UpgradeChildChannelData setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public UpgradeChildChannel getData() {
        return data;
    }

    public UpgradeChildChannelData setData(UpgradeChildChannel data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "\n" + "    UpgradeChildChannelData{" + "\n" +
                "        msg=\"" + msg + "\"" + "\n" +
                "        token=\"" + token + "\"" + "\n" +
                "        success=" + success + "\n" +
                "        data=" + data + "\n" +
                "    }UpgradeChildChannelData" + "\n";
    }
}

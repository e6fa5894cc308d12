/*
 * Response envelope for the new-app-version check: msg, token, success and a VersionData payload
 * with the version details. Every setter returns this so calls can be chained. toString lays the
 * fields out one per line, nesting the payload's own text, for readable log output.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

/**
 * 检查新应用结果
 *
 */
public class NewAppVersion implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    /**
     * Stays null until setData or a deserializer fills it, so check it before reading version
     * details.
     */
    private VersionData data;

    public String getMsg() {
        return msg;
    }

    public NewAppVersion setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NewAppVersion setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public NewAppVersion setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public VersionData getData() {
        return data;
    }

    public NewAppVersion setData(VersionData data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "\n    NewAppVersion{" +
                "\n        msg=\"" + msg + '\"' +
                "\n        token=\"" + token + '\"' +
                "\n        success=" + success +
                "\n        data=" + data +
                "\n    }NewAppVersion\n";
    }
}

/*
 * Response envelope for the new-menu-version check, with the same fields and VersionData payload
 * type as NewAppVersion. Setters return this so a result can be built in one chained expression.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

/**
 * 检查新菜单版本结果
 *
 */
public class NewCommerMenuVersion implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    /**
     * Stays null until setData or a deserializer fills it; getData hands back this same reference,
     * so changes made through it show up here.
     */
    private VersionData data;

    public String getMsg() {
        return msg;
    }

    public NewCommerMenuVersion setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NewCommerMenuVersion setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public NewCommerMenuVersion setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public VersionData getData() {
        return data;
    }

    public NewCommerMenuVersion setData(VersionData data) {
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

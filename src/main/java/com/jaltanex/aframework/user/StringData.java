/*
 * Serializable result bean, a subtype of FcarResult, carrying a data string, a success flag, a
 * message, a result string, an int code and a token, each set through a chainable setter that
 * returns the same instance. toString prints every field on its own indented line and quotes the
 * string fields.
 */
package com.jaltanex.aframework.user;

import java.io.Serializable;

public class StringData extends FcarResult implements Serializable{

    private String data;
    private boolean success;
    private String msg;
    private String result;
    private int code;
    private String token;

    public boolean getSuccess() {
        return success;
    }

    public StringData setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public StringData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getResult() {
        return result;
    }

    public StringData setResult(String result) {
        this.result = result;
        return this;
    }

    /**
     * Overrides the FcarResult accessor so it returns the code field declared in this class, which
     * setCode writes.
     */
    @Override
    public int getCode() {
        return code;
    }

    public StringData setCode(int code) {
        this.code = code;
        return this;
    }

    public String getToken() {
        return token;
    }

    public StringData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getData() {
        return data;
    }

    public StringData setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside the quotes, because string concatenation turns
        // null into that text.
        return "\n    StringData{\n        data=\"" + data + "\"\n        success=" + success
                + "\n        msg=\"" + msg + "\"\n        result=\"" + result + "\"\n        code=" + code
                + "\n        token=\"" + token + "\"\n    }StringData\n";
    }
}

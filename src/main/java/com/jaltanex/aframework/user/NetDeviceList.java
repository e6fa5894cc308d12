/*
 * Response wrapper around a device list: code, message, success flag, result text and token sit
 * beside a NetDeviceListData payload, with chainable setters. It extends FcarResult and overrides
 * its getCode to return this class's own code field.
 */
package com.jaltanex.aframework.user;

import java.io.Serializable;

public class NetDeviceList extends FcarResult implements Serializable {
    private int code;
    private NetDeviceListData data;
    private String msg;
    private String result;
    private boolean success;
    private String token;

    /**
     * Named getSuccess rather than isSuccess, and returns false when never set.
     */
    public boolean getSuccess() {
        return success;
    }

    public NetDeviceList setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public NetDeviceList setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getResult() {
        return result;
    }

    public NetDeviceList setResult(String result) {
        this.result = result;
        return this;
    }

    @Override
    public int getCode() {
        return code;
    }

    public NetDeviceList setCode(int code) {
        this.code = code;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NetDeviceList setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Returns null when no payload was set, so check it before reading rows.
     */
    public NetDeviceListData getData() {
        return data;
    }

    public NetDeviceList setData(NetDeviceListData data) {
        this.data = data;
        return this;
    }

    /**
     * Nests the payload's own toString, so data=null prints when the payload is absent; otherwise
     * each row appears as its own indented block.
     */
    @Override
    public String toString() {
        return "\n" +
                "    NetDeviceList{" + "\n" +
                "        success=" + success + "\n" +
                "        msg=" + "\"" + msg + "\"" + "\n" +
                "        result=" + "\"" + result + "\"" + "\n" +
                "        code=" + code + "\n" +
                "        token=" + "\"" + token + "\"" + "\n" +
                "        data=" + data + "\n" +
                "    }NetDeviceList" + "\n";
    }
}

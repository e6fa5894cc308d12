package com.jaltanex.aframework.user;

import com.jaltanex.aframework.common.JsonReaderHelper;

import java.io.Serializable;

/**
 * Server reply {success, msg, code, token, data}. data is kept as its JSON text and parsed into
 * dataObj: an object of the given class, or a List of them when isList is set.
 */
public class HttpResponse<T> extends FcarResult implements Serializable {
    private boolean success;
    private String msg;
    private int code;
    private String token;
    private String data;
    private T dataObj;

    public static HttpResponse parseFromJson(String json, Class<?> dataClass) {
        return parseFromJson(json, dataClass, false);
    }

    public static HttpResponse parseFromJson(String json, Class<?> dataClass, boolean isList) {
        return parseFromJson(json, dataClass, isList, false);
    }

    /**
     * @param json     the reply text, or the path of a file holding it when isFile is set
     * @param isList   data is an array of dataClass
     * @return null when the reply cannot be parsed; dataObj stays null when data is empty
     */
    public static HttpResponse parseFromJson(String json, Class<?> dataClass, boolean isList, boolean isFile) {
        HttpResponse response = JsonReaderHelper.parseObject(json, HttpResponse.class, isFile);
        if (response == null || response.getData() == null || response.getData().isEmpty()) {
            return response;
        }
        Object dataObj = isList ? JsonReaderHelper.parseArray(response.getData(), dataClass, false)
                : JsonReaderHelper.parseObject(response.getData(), dataClass, false);
        response.setDataObj(dataObj);
        return response;
    }

    public boolean getSuccess() {
        return success;
    }

    public HttpResponse<T> setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HttpResponse<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public int getCode() {
        return code;
    }

    public HttpResponse<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public String getToken() {
        return token;
    }

    public HttpResponse<T> setToken(String token) {
        this.token = token;
        return this;
    }

    public String getData() {
        return data;
    }

    public HttpResponse<T> setData(String data) {
        this.data = data;
        return this;
    }

    public T getDataObj() {
        return dataObj;
    }

    public HttpResponse<T> setDataObj(T dataObj) {
        this.dataObj = dataObj;
        return this;
    }

    @Override
    public String toString() {
        return "\n    HttpResponse{" +
                "\n        dataObj=" + dataObj +
                "\n        success=" + success +
                "\n        msg=\"" + msg + '\"' +
                "\n        code=" + code +
                "\n        token=\"" + token + '\"' +
                "\n    }HttpResponse\n";
    }
}

/*
 * Wraps one HTTP response: the envelope fields (success, msg, code, result, token), plus data, the
 * payload as a raw JSON string, and dataObj, that string parsed into a class the caller chooses.
 * parseFromJson parses the envelope first. Only when data is non-empty does it parse data a second
 * time, as one object or as a list, and store the outcome in dataObj. The constructor records the
 * type argument of a parameterized superclass, which getType exposes. Setters return this so calls
 * can be chained.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.JsonReaderHelper;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HTTP请求结果，data字段为服务器返回数据的JSON格式字符串，dataObj为其解析后的对象
 *
 */
public class HttpResult<T> implements Serializable {
    /**
     * 相应的对象类型，即服务器返回的data为对象Json格式，
     * 其值对应的对象Java类型
     */
    private Type mGenericSuperclass;
    private T dataObj;
    private boolean success;
    private String msg;
    private String data;
    private String result;
    private int code;
    private String token;

    public HttpResult() {
        // getGenericSuperclass describes the direct superclass, so a plain new HttpResult() sees
        // Object and stores Object.class; only a subclass declared as extending HttpResult<Foo>
        // records Foo.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType){
            mGenericSuperclass = ((ParameterizedType)type).getActualTypeArguments()[0];
        }else {
            mGenericSuperclass = Object.class;
        }
    }

    public Type getType() {
        return mGenericSuperclass;
    }

    public T getDataObj() {
        return dataObj;
    }

    public HttpResult setDataObj(T dataObj) {
        this.dataObj = dataObj;
        return this;
    }

    public String getData() {
        return data;
    }

    public HttpResult setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Shorthand that parses data as a single object from JSON text.
     */
    public static HttpResult parseFromJson(String json, Class<?> dataClass){
        return parseFromJson(json, dataClass, false);
    }

    public static HttpResult parseFromJson(String json, Class<?> dataClass, boolean parseArray){
        return parseFromJson(json, dataClass, parseArray, false);
    }

    public static HttpResult parseFromJson(String json, Class<?> dataClass, boolean parseArray, boolean isJsonFile){
        HttpResult result = JsonReaderHelper.parseObject(json, HttpResult.class, isJsonFile);

        // A null envelope, or one whose data is null or empty, is returned as is with dataObj left
        // null.
        if (result == null || result.getData() == null || result.getData().isEmpty()){
            return result;
        }

        // The last argument is always false here, so only the envelope parse honours isJsonFile.
        Object dataObj = parseArray ? JsonReaderHelper.parseArray(result.getData(), dataClass, false) :
                JsonReaderHelper.parseObject(result.getData(), dataClass, false);

        result.setDataObj(dataObj);

        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public HttpResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HttpResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getResult() {
        return result;
    }

    public HttpResult setResult(String result) {
        this.result = result;
        return this;
    }

    public int getCode() {
        return code;
    }

    public HttpResult setCode(int code) {
        this.code = code;
        return this;
    }

    public String getToken() {
        return token;
    }

    public HttpResult setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        // Neither the raw data string nor the recorded type appears in this text.
        return "\n    HttpResult{" +
                "\n        dataObj=" + dataObj +
                "\n        success=" + success +
                "\n        msg=\"" + msg + '\"' +
                "\n        result=\"" + result + '\"' +
                "\n        code=" + code +
                "\n        token=\"" + token + '\"' +
                "\n    }HttpResult\n";
    }
}

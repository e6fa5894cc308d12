package com.jaltanex.aframework.datamanager.reply;

import java.io.Serializable;

/**
 * Complaint-reply server envelope {success, msg, code, data}, with data already typed (parsed
 * through a fastjson TypeReference).
 */
public class BaseJsonResult<T> implements Serializable {
    private boolean success;
    private String msg;
    private int code;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseJsonResult{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}

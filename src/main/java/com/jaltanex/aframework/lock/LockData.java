package com.jaltanex.aframework.lock;

import java.io.Serializable;

/**
 * Reply of the lock query, parsed with fastjson by LockMgr: a success flag, a message and the
 * lock times.
 */
public class LockData implements Serializable {
    private boolean success;
    private String msg;
    private LockTime data;

    public boolean getSuccess() {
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

    public LockTime getData() {
        return data;
    }

    public void setData(LockTime data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LockData{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}

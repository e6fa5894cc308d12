package com.welrorel.http.bean;

/**
 * desc:    服务器的通用应答 {"success":bool,"msg":str,"code":int,"data":...}
 * Only success and data are read; data is kept as text, for an added record it is the record id.
 */
public class JsonRsp {
    private boolean success;
    private String data;

    public boolean getSuccess() {
        return success;
    }

    public JsonRsp setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getData() {
        return data;
    }

    public JsonRsp setData(String data) {
        this.data = data;
        return this;
    }
}

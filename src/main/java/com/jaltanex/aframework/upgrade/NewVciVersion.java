package com.jaltanex.aframework.upgrade;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaltanex.aframework.vcimanage.VciInfo;

import java.io.Serializable;

/**
 * Result of the VCI firmware version check ({success, msg, token, data:VersionData}). vciInfo is
 * not part of the reply: the checker sets it to the VCI the query was made for.
 */
public class NewVciVersion implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    private VersionData data;
    private VciInfo vciInfo;

    public String getMsg() {
        return msg;
    }

    public NewVciVersion setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NewVciVersion setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public NewVciVersion setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public VersionData getData() {
        return data;
    }

    public NewVciVersion setData(VersionData data) {
        this.data = data;
        return this;
    }

    @JSONField(serialize = false, deserialize = false)
    public VciInfo getVciInfo() {
        return vciInfo;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setVciInfo(VciInfo vciInfo) {
        this.vciInfo = vciInfo;
    }

    @Override
    public String toString() {
        return "\n    NewVciVersion{" +
                "\n        msg=\"" + msg + '\"' +
                "\n        token=\"" + token + '\"' +
                "\n        success=" + success +
                "\n        vciInfo=" + vciInfo +
                "\n        data=" + data +
                "\n    }NewVciVersion\n";
    }
}

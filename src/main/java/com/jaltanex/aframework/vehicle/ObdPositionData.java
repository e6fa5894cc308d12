/*
 * Carries a server response with OBD position items. ObdPosDb.reInsert stores the data list only
 * when code is 0 and the list is non-empty. The storage code does not read success, msg or token,
 * and setters return this for chaining.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

public class ObdPositionData implements Serializable{

    private boolean success;
    private String msg;
    private String token;
    private int code;
    /**
     * Items arrive here without a car kind id; ObdPosDb sets one on each item before saving.
     */
    private List<ObdPositionItem> data;

    public boolean getSuccess() {
        return success;
    }

    public ObdPositionData setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ObdPositionData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ObdPositionData setToken(String token) {
        this.token = token;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ObdPositionData setCode(int code) {
        this.code = code;
        return this;
    }

    public List<ObdPositionItem> getData() {
        return data;
    }

    public ObdPositionData setData(List<ObdPositionItem> data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, so each item prints as its own indented
        // block.
        return "\n    ObdPositionData{" +
                "\n        success=" + success +
                "\n        msg=\"" + msg + '\"' +
                "\n        token=\"" + token + '\"' +
                "\n        code=" + code +
                "\n        data=" + data +
                "\n    }ObdPositionData\n";
    }
}

/*
 * Top level of a version query response: message, token, success flag and a PkgVerListList holding
 * the version groups. parseFromJsonStr reads a JSON string into this type with fastjson's
 * JSONReader; the file branch of parseFromJson is only reached with isFile true, which the shown
 * code never passes.
 */
package com.jaltanex.aframework.upgrade;

import com.alibaba.fastjson.JSONReader;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;

public class PkgVerData implements Serializable{
    private String msg;
    private String token;
    private boolean success;
    private PkgVerListList data;

    public String getMsg() {
        return msg;
    }

    public PkgVerData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PkgVerData setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public PkgVerData setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PkgVerListList getData() {
        return data;
    }

    public PkgVerData setData(PkgVerListList data) {
        this.data = data;
        return this;
    }

    public static PkgVerData parseFromJsonStr(String jsonString){
        return parseFromJson(jsonString, false);
    }

    /**
     * Any exception while reading is logged and leaves null as the result, so callers must check
     * for null; the reader is closed in every case that created one.
     */
    private static PkgVerData parseFromJson(String content, boolean isFile){
        PkgVerData data = null;
        JSONReader reader = null;
        try {
            reader = new JSONReader(isFile?new FileReader(content):new StringReader(content));
            data = reader.readObject(PkgVerData.class);
        } catch (Exception e) {
            SLog.d("parseMenuFromJson error:"+SLog.parseException(e));
        } finally {
            if (reader != null){
                reader.close();
            }
        }
        return data;
    }

    @Override
    public String toString() {
        return "\n" +
                "    PkgVerData{\n" +
                "        msg=\"" + msg + "\"\n" +
                "        token=\"" + token + "\"\n" +
                "        success=" + success + "\n" +
                "        data=" + data + "\n" +
                "    }PkgVerData\n";
    }
}

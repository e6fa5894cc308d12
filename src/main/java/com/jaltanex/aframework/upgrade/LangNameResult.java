/*
 * Response envelope for the language-name request, holding msg, token, success, code and a typed
 * LangNameData payload. parseMenuFromJsonStr turns JSON text into this object through fastjson's
 * JSONReader, which fills every field, including the nested name lists, in one pass.
 */
package com.jaltanex.aframework.upgrade;

import com.alibaba.fastjson.JSONReader;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;

/**
 * 获取多语言名称的结果
 */
public class LangNameResult implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    private int code;
    private LangNameData data;

    public String getMsg() {
        return msg;
    }

    public LangNameResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LangNameResult setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public LangNameResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public LangNameResult setCode(int code) {
        this.code = code;
        return this;
    }

    public LangNameData getData() {
        return data;
    }

    public LangNameResult setData(LangNameData data) {
        this.data = data;
        return this;
    }

    public static LangNameResult parseMenuFromJsonStr(String json){
        return parseMenuFromJson(json, false);
    }

    /**
     * Returns null when parsing fails for any reason, so callers must check the result before use;
     * the error is only logged.
     */
    private static LangNameResult parseMenuFromJson(String json, boolean isJsonFile){
        LangNameResult result = null;

        JSONReader reader = null;
        try {
            // With isJsonFile true the string is opened as a file path, otherwise it is read as
            // JSON text; a null string makes StringReader throw, which lands in the catch below.
            reader = new JSONReader(isJsonFile ? new FileReader(json) : new StringReader(json));
            result = reader.readObject(LangNameResult.class);
        } catch (Exception e) {
            SLog.d("parseMenuFromJson error:" + SLog.parseException(e));
        } finally {
            // The reader is null when its construction threw, for example on a missing file, so
            // only a reader that was opened gets closed.
            if (reader != null){
                reader.close();
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "\n    LangNameResult{" +
                "\n        msg=\"" + msg + '\"' +
                "\n        token=\"" + token + '\"' +
                "\n        success=" + success +
                "\n        code=" + code +
                "\n        data=" + data +
                "\n    }LangNameResult\n";
    }
}

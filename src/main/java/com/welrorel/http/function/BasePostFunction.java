package com.welrorel.http.function;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jaltanex.aframework.upgrade.Http;
import com.jaltanex.aframework.upgrade.XHttp;
import com.jaltanex.aframework.vcimanage.SLog;
import com.welrorel.http.bean.JsonRsp;

/**
 * One server call that posts a bean as a JSON body and reads the common {@link JsonRsp} answer.
 * The request is synchronous, so it must run off the main thread. The server is the file/complain
 * domain of {@link Http#getCityCarFileDomain(boolean)}, chosen by {@link #setInternal(boolean)}.
 */
public abstract class BasePostFunction {
    private static final String TAG = "moHttp";

    /**
     * true: 国内服务器  false: 国际服务器
     */
    private boolean internal = true;
    private Object param;

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    protected boolean isInternal() {
        return internal;
    }

    /**
     * The bean to post. It is written to JSON field by field (Gson), so fields that only have a
     * setter, such as ComplainBean.complainFrom, are sent too; null fields are left out.
     */
    public BasePostFunction setParam(Object param) {
        this.param = param;
        return this;
    }

    protected Object getParam() {
        return param;
    }

    /**
     * Path of the function below the server domain, e.g. "complain/addComplain".
     */
    protected abstract String getPath();

    protected String getUrl() {
        return Http.getCityCarFileDomain(internal) + getPath();
    }

    /**
     * Posts the parameter and parses the answer. Never returns null: a failed request or an answer
     * that cannot be parsed gives a JsonRsp whose success is false.
     */
    public JsonRsp request() {
        String url = getUrl();
        String body = param == null ? "{}" : new Gson().toJson(param);
        String result = XHttp.postJsonContent(url, body);
        SLog.d(TAG, "request " + url + " result : " + result);
        JsonRsp rsp = null;
        if (result != null) {
            try {
                rsp = JSON.parseObject(result, JsonRsp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rsp == null) {
            rsp = new JsonRsp().setSuccess(false);
        }
        return rsp;
    }
}

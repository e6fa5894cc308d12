package com.jaltanex.diag.data;

import java.io.Serializable;
import java.util.List;

/**
 * An HTTP request asked for by the diagnosis program and run by VehicleHttp. method is the code
 * VehicleHttp maps (0 GET, 1 POST, 2 PUT, ... 10 CONNECT). url is appended to domain, or, when
 * domain is empty, to the host chosen by region. unblocked requests are sent without waiting for
 * the answer.
 */
public class HttpRequestParam implements Serializable {
    private int method;
    private String domain;
    private int region;
    private String url;
    private List<KeyValue> param;
    private List<KeyValue> header;
    private List<KeyValue> body;
    private String content;
    private boolean unblocked;

    public int getMethod() {
        return method;
    }

    public HttpRequestParam setMethod(int method) {
        this.method = method;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public HttpRequestParam setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public int getRegion() {
        return region;
    }

    public HttpRequestParam setRegion(int region) {
        this.region = region;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequestParam setUrl(String url) {
        this.url = url;
        return this;
    }

    public List<KeyValue> getParam() {
        return param;
    }

    public HttpRequestParam setParam(List<KeyValue> param) {
        this.param = param;
        return this;
    }

    public List<KeyValue> getHeader() {
        return header;
    }

    public HttpRequestParam setHeader(List<KeyValue> header) {
        this.header = header;
        return this;
    }

    public List<KeyValue> getBody() {
        return body;
    }

    public HttpRequestParam setBody(List<KeyValue> body) {
        this.body = body;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HttpRequestParam setContent(String content) {
        this.content = content;
        return this;
    }

    public boolean getUnblocked() {
        return unblocked;
    }

    public HttpRequestParam setUnblocked(boolean unblocked) {
        this.unblocked = unblocked;
        return this;
    }
}

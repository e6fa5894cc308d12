/*
 * Builds xUtils RequestParams with 60-second connect and read timeouts and a retry count of five,
 * then sends them through x.http(), either synchronously or with a callback. createParam adds
 * params through addParameter, headers as headers, queryes through addBodyParameter, and content
 * as a single unnamed body part. The synchronous helpers return null instead of throwing; the
 * callback helpers return the library's Cancelable.
 */
package org.xutils.http;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class XHttp {

    public static RequestParams createParam(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> queryes, String content) {
        RequestParams io = new RequestParams(url);
        // Both timeouts are in milliseconds: 60 * 1000 is 60 seconds.
        io.setConnectTimeout(60 * 1000);
        io.setReadTimeout(60 * 1000);
        io.setMaxRetryCount(5);
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                io.addParameter(item.getKey(), item.getValue());
            }
        }
        if (headers != null) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                io.addHeader(item.getKey(), item.getValue());
            }
        }

        if (queryes != null) {
            for (Map.Entry<String, String> item : queryes.entrySet()) {
                io.addBodyParameter(item.getKey(), item.getValue());
            }
        }

        // Null or empty content adds nothing; otherwise the whole string becomes one body
        // parameter with a null name, which is how postJsonContent sends its JSON text.
        if (content != null && !content.isEmpty()) {
            io.addBodyParameter(null, content);
        }

        return io;
    }


    /**
     * Every Throwable is swallowed without logging, so null means the request failed or the
     * response converted to null.
     */
    public static <T> T getSync(RequestParams io, Class<T> tClass) {
        T rs = null;
        try {
            rs = x.http().getSync(io, tClass);
        } catch (Throwable throwable) {

        }

        return rs;
    }

    public static String getSync(RequestParams io) {
        return getSync(io, String.class);
    }

    public static String getSync(String url) {
        return getSync(createParam(url, null, null, null, null));
    }

    public static String getSync(String url, Map<String, String> params) {
        return getSync(createParam(url, params, null, null, null));
    }

    public static String postSync(String url, Map<String, String> params, String content) {
        return postSync(url, params, null, content);
    }


    public static String postSync(String url) {
        return postSync(url, null, null, null);
    }


    /**
     * Passes null for queryes; the overload it calls already catches, so request failures never
     * reach this catch.
     */
    public static String postSync(String url, Map<String, String> params, Map<String, String> headers, String content) {
        String rs = null;
        try {
            rs = postSync(url, params, headers, null, content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return rs;
    }

    public static String postSync(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> queryes, String content) {
        String str = null;
        try {
            str = x.http().postSync(createParam(url, params, headers, queryes, content), String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return str;
    }


    public static <T> T postSync(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> queryes, String content, Class<T> tClass) {
        T rsp = null;
        try {
            rsp = x.http().postSync(createParam(url, params, headers, queryes, content), tClass);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return rsp;
    }

    /**
     * Sets only the Content-Type header; content must already be serialised JSON, and the response
     * body comes back as a String, or null on failure.
     */
    public static String postJsonContent(String url, String content) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String rsp = XHttp.postSync(url, null, headers, content);
        return rsp;
    }


    /**
     * The callback helpers catch nothing: results reach the callback, and the returned Cancelable
     * can stop the request.
     */
    public static Callback.Cancelable httpGet(String url, Map<String, String> params, Callback.CommonCallback callback) {
        RequestParams io = createParam(url, params, null, null, null);
        return x.http().get(io, callback);
    }


    public static Callback.Cancelable httpGet(String url, Callback.CommonCallback callback) {
        RequestParams io = createParam(url, null, null, null, null);
        return x.http().get(io, callback);
    }


    public static Callback.Cancelable httpPost(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> queryes, String content, Callback.CommonCallback callback) {
        RequestParams io = createParam(url, params, headers, queryes, content);
        return x.http().post(io, callback);
    }


    public static Callback.Cancelable httpPost(String url, Map<String, String> params, Callback.CommonCallback callback) {
        return httpPost(url, params, null, null, null, callback);
    }


}

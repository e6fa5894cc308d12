/*
 * Wraps xUtils HTTP calls. createParam turns a URI, optional query, header and body maps, and a
 * JSON string into RequestParams with fixed timeouts and a retry count. Every URL-taking method
 * here builds its request through createParam. The sync methods block, catch any Throwable and
 * return null on failure. httpGet and httpPost hand the request to xUtils asynchronously, report
 * through the caller's callback, and return a Cancelable.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.SLog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description: xhttp类
 */
public class XHttp {

    /**
     * Any map may be null and is then skipped, and entries are added in the map's iteration order.
     * Both timeouts are 60000 ms, one minute, and xUtils may retry a failed request up to 5 times.
     */
    public static RequestParams createParam(String uri, Map<String,String> paramsMap, Map<String,
            String> headerMap, Map<String, String> bodyMap, String bodyContentJson){

        RequestParams params = new RequestParams(uri);
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.setMaxRetryCount(5);
        if(paramsMap!=null){
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        if(headerMap!=null){
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if(bodyMap!=null){
            for (Map.Entry<String, String> entry : bodyMap.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // The JSON string is added only when it is non-null and non-empty, as a body parameter
        // with a null name, alongside any bodyMap entries.
        if(bodyContentJson!=null && !bodyContentJson.isEmpty()){
            params.addBodyParameter(null, bodyContentJson);
        }
        return params;
    }

    /**
     * Blocks until the response arrives or the request fails. On any Throwable, including a
     * failure to convert the response into t, it logs through DebugLog and returns null, so
     * callers must treat null as failure.
     */
    public static <T> T getSync(RequestParams params, Class<T> t){
        T sRet = null;
        try {
            sRet = x.http().getSync(params, t);
        } catch (Throwable throwable) {
            DebugLog.d("getSync", "getString error: " + SLog.parseException(throwable));
        }
        return sRet;
    }

    public static String getSync(RequestParams params){
        return getSync(params, String.class);
    }

    public static String getSync(String url){
        return getSync(createParam(url, null, null,null, null));
    }

    public static String getSync(String url, Map<String,String> paramsMap){
        return getSync(createParam(url, paramsMap, null,null, null));
    }

    public static String postSync(String uri, Map<String,String> paramsMap, String contentJson){
        return postSync(uri, paramsMap, null, contentJson);
    }

    public static String postSync(String uri){
        return postSync(uri, null, null, null);
    }

    /**
     * Delegates with a null bodyMap; the five-argument overload already turns failures into null.
     */
    public static String postSync(String uri, Map<String,String> paramsMap,
                                  Map<String, String> headerMap, String contentJson){
        String sRet = null;
        try {
            sRet = postSync(uri, paramsMap, headerMap, null, contentJson);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return sRet;
    }

    /**
     * Blocks the calling thread and reads the response body as a String. Any Throwable is printed
     * with printStackTrace and yields null.
     */
    public static String postSync(String uri, Map<String,String> paramsMap,
                                  Map<String, String> headerMap, Map<String, String> bodyMap,
                                  String contentJson){
        String sRet = null;
        try {
            sRet = x.http().postSync(createParam(uri, paramsMap, headerMap, bodyMap, contentJson), String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return sRet;
    }

    /**
     * Same flow as the String overload, but xUtils converts the response into t; null on failure.
     */
    public static <T> T postSync(String uri, Map<String,String> paramsMap,
                                 Map<String, String> headerMap, Map<String, String> bodyMap,
                                 String contentJson, Class<T> t){
        T sRet = null;
        try {
            sRet = x.http().postSync(createParam(uri, paramsMap, headerMap, bodyMap, contentJson), t);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return sRet;
    }

    /**
     * Sends contentJson as the body with a Content-Type: application/json header and no query
     * parameters.
     */
    public static String postJsonContent(String uri, String contentJson){
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type","application/json");
        return postSync(uri, null, headerMap, contentJson);
    }

    /**
     * Starts an asynchronous GET and returns at once. The outcome goes to httpCb, and the returned
     * Cancelable can abort the request.
     */
    public static Callback.Cancelable httpGet(String uri, Map<String,String> paramsMap, Callback.CommonCallback httpCb){
        return x.http().get(createParam(uri, paramsMap, null, null, null), httpCb);
    }

    public static Callback.Cancelable httpGet(String uri, Callback.CommonCallback httpCb){
        return x.http().get(createParam(uri, null, null, null, null), httpCb);
    }

    /**
     * Asynchronous counterpart of the five-argument postSync, using the same timeouts and retry
     * count from createParam.
     */
    public static Callback.Cancelable httpPost(String uri, Map<String,String> paramsMap,
                                               Map<String, String> headerMap, Map<String, String> bodyMap,
                                               String contentJson, Callback.CommonCallback httpCb){
        return x.http().post(createParam(uri, paramsMap, headerMap, bodyMap, contentJson), httpCb);
    }

    public static Callback.Cancelable httpPost(String uri, Map<String,String> paramsMap, Callback.CommonCallback httpCb){
        return httpPost(uri, paramsMap, null, null, null, httpCb);
    }

}

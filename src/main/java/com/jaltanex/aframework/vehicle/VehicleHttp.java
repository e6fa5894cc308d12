/*
 * Sends HTTP requests described by HttpRequestParam through the xUtils x.http() client, using one
 * lazily created shared instance. handleHttpRequest builds the URL from an explicit domain or a
 * region, maps the numeric method code, and assembles RequestParams with timeouts, retries and an
 * xkey and sign pair. Blocking requests return the response body, while unblocked ones are queued
 * with empty callbacks and report only the text 0.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.data.HttpRequestParam;
import com.jaltanex.diag.data.KeyValue;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VehicleHttp {
    private static final String DOMAIN_OVERSEA = "http://download.oversea.example";
    private static final String DOMAIN_INTERNAL = "http://download.internal.example";
    private static VehicleHttp vehicleHttp = null;
    private VehicleHttp() {

    }
    /**
     * synchronized keeps concurrent first calls from creating two instances; the instance itself
     * holds no fields.
     */
    public synchronized static VehicleHttp get() {
        if (vehicleHttp == null) {
            vehicleHttp = new VehicleHttp();
        }
        return vehicleHttp;
    }
    /*
     * 执行失败则返回 null
     * */
    public byte[] httpRequest(HttpRequestParam httpRequestParam) {
        // A null result, from a null parameter or a failed blocking request, stays null; otherwise
        // the string is encoded with the platform default charset.
        String result = handleHttpRequest(httpRequestParam);
        if (result == null) {
            return null;
        }
        return result.getBytes();
    }

    private String handleHttpRequest(HttpRequestParam httpRequestParam) {
        String result = null;
        if (httpRequestParam == null) {
            return result;
        }
        String httpUrl = createUrl(httpRequestParam);
        HttpMethod method = enum2Method(httpRequestParam.getMethod());
        RequestParams requestParams = createParam(httpUrl, httpRequestParam.getParam(), httpRequestParam.getHeader(), httpRequestParam.getBody(), httpRequestParam.getContent());
        // Asynchronous mode: the callbacks do nothing, so the response and any error are
        // discarded, and 0 is returned at once to say only that the request was issued.
        if (httpRequestParam.getUnblocked()) {
            x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            result = String.valueOf(0);
        } else {
            try {
                // Blocking call; any Throwable is printed and result stays null.
                result = x.http().requestSync(method, requestParams, String.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Codes 1 to 10 map to the listed methods; 0, negatives and any other value fall back to GET.
     */
    private static HttpMethod enum2Method(int eMethod) {
        HttpMethod method;
        switch (eMethod) {
            case 1:
                method = HttpMethod.POST;
                break;
            case 2:
                method = HttpMethod.PUT;
                break;
            case 3:
                method = HttpMethod.PATCH;
                break;
            case 4:
                method = HttpMethod.HEAD;
                break;
            case 5:
                method = HttpMethod.MOVE;
                break;
            case 6:
                method = HttpMethod.COPY;
                break;
            case 7:
                method = HttpMethod.DELETE;
                break;
            case 8:
                method = HttpMethod.OPTIONS;
                break;
            case 9:
                method = HttpMethod.TRACE;
                break;
            case 10:
                method = HttpMethod.CONNECT;
                break;
            default:
                method = HttpMethod.GET;
                break;
        }
        return method;
    }

    /**
     * Region 0 defers to GlobalVer.getRegion(): 1 picks the internal domain and anything else the
     * oversea one. A non-zero argument is used directly, so 1 gives internal and, for example, 2
     * or 3 gives oversea.
     */
    private static String domainFromRegion(int region) {
        int rs = 2;
        if (region == 0) {
            if (GlobalVer.getRegion() == 1) {
                rs = 1;
            }
        } else {
            rs = region;
        }
        return (rs == 1) ? DOMAIN_INTERNAL : DOMAIN_OVERSEA;
    }

    private static String createUrl(HttpRequestParam httpRequestParam) {
        // A non-empty explicit domain wins over the region; the path is appended by plain
        // concatenation, so no separator is added between host and path.
        String host = httpRequestParam.getDomain();
        if (host == null || host.isEmpty()) {
            host = domainFromRegion(httpRequestParam.getRegion());
        }
        return host + httpRequestParam.getUrl();
    }

    private static RequestParams createParam(String httpUrl, List<KeyValue> param, List<KeyValue> header, List<KeyValue> body, String content) {
        RequestParams requestParams = new RequestParams(httpUrl);
        // Connect and read timeouts of 60 000 ms each, with up to five retries.
        requestParams.setConnectTimeout(60 * 1000);
        requestParams.setReadTimeout(60 * 1000);
        requestParams.setMaxRetryCount(5);

        // xkey is the MD5 of the serial number, a hyphen and the current millisecond time, so it
        // differs between calls; sign is the MD5 of xkey followed by a comma and a fixed suffix.
        String xkey = MD5Util.getMd5String(GlobalVer.getSerialNumber() + "-" + String.valueOf(System.currentTimeMillis()));
        requestParams.addParameter("xkey", xkey);
        String sign = MD5Util.getMd5String(xkey + ",API_SECRET_PLACEHOLDER");
        requestParams.addParameter("sign", sign);

        // Caller-supplied query parameters, headers and body fields are added after xkey and sign;
        // each null list is skipped.
        if (param != null) {
            for (KeyValue item : param) {
                requestParams.addParameter(item.getKey(), item.getValue());
            }
        }
        if (header != null) {
            for (KeyValue item : header) {
                requestParams.addHeader(item.getKey(), item.getValue());
            }
        }
        if (body != null) {
            for (KeyValue item : body) {
                requestParams.addBodyParameter(item.getKey(), item.getValue());
            }
        }
        if (content != null && !content.isEmpty()) {
            // Non-empty raw content is added as a body parameter with a null name.
            requestParams.addBodyParameter(null, content);
        }
        return requestParams;
    }
}

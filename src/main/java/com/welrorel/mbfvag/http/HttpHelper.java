/*
 * Wraps device login, logout, update checks and file downloads over HTTP using xUtils' synchronous
 * calls. login and logout wrap loginSync and logoutSync as RxJava Flowables. Every request starts
 * from getParams: POST, three retries and 5-second timeouts. downloadFileSync switches that to a
 * GET written to disk. Login saves its result to preferences with "sp_login_info", and a
 * successful logout deletes that item, so the two share that stored state.
 */
package com.welrorel.mbfvag.http;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.upgrade.CheckUpdateTask;
import com.jaltanex.aframework.upgrade.Http;
import com.welrorel.mbfvag.common.JsonHelper;
import com.welrorel.mbfvag.common.bean.LoginBean;
import com.welrorel.mbfvag.tools.SpHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpHelper {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static HttpHelper instance = new HttpHelper();
    private static final boolean DEBUG = false;
    private static final String BASE_URL = "http://www.carservice.example";
    private static final String BASE_URL_TEST = "http://192.168.3.91:8080/OperateWeb";
    private static final String BASE_URL_RELEASE = "http://www.carservice.example";
    private static final String URL_USER_LOGIN = BASE_URL + "/motorcycle/login";
    private static final String URL_USER_LOGOUT = BASE_URL + "/motorcycle/unbind";

    public static HttpHelper getInstance() {
        return instance;
    }

    private HttpHelper() {
    }

    //登录
    public Flowable<LoginBean> login(final String deviceID, final String sn) {
        // No scheduler is set here, so the blocking loginSync runs on whichever thread subscribes.
        // A null result, from an empty deviceID or any failure, becomes an onError.
        return Flowable.create(new FlowableOnSubscribe<LoginBean>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<LoginBean> emitter) throws Exception {
                emitter.requested();
                LoginBean bean = loginSync(deviceID,sn);
                if (bean != null) {
                    emitter.onNext(bean);
                } else {
                    emitter.onError(new NullPointerException("LoginBean is null"));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Returns null without a request when deviceID is null or empty, and also when the request,
     * parsing or saving throws. A nonzero "code" builds a bean from code and msg alone, with total
     * 0 and data echoing sn and deviceID. Code 0 maps the whole body onto LoginBean. Either bean
     * is then serialized and saved with "sp_login_info".
     */
    public LoginBean loginSync(String deviceID, String sn) {
        LoginBean bean = null;
        if (!TextUtils.isEmpty(deviceID)) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("sn", sn);
                params.put("deviceNo", deviceID);
                String result = getStringSync(params, URL_USER_LOGIN);
                JSONObject object = new JSONObject(result);
                if(object.getInt("code")!=0){
                    bean = new LoginBean();
                    bean.setCode(object.getInt("code")).setMsg(object.getString("msg")).setTotal(0).setData(new LoginBean.DataBean().setSn(sn).setDeviceNo(deviceID));
                }else{
                    bean = JsonHelper.getBean(result, LoginBean.class);
                }
                SpHelper.getInstance(x.app()).putString(JsonHelper.toJson(bean), "sp_login_info");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /**
     * Runs logoutSync on a new thread and emits its code as a value, even -1 for failure, rather
     * than as an error. Only code 0 clears the saved login info.
     */
    public Flowable<Integer> logout(final String sn) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Integer> emitter) throws Exception {
                emitter.requested();
                int resultCode = logoutSync(sn);
                if (resultCode == 0) {
                    SpHelper.getInstance(x.app()).deleteItem("sp_login_info");
                }
                emitter.onNext(resultCode);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.newThread());
    }

    /**
     * Gives -1 when the request fails or the body lacks an integer "code".
     */
    private int logoutSync(String sn) {
        int result;
        RequestParams params = getParams(URL_USER_LOGOUT);
        params.addParameter("sn", sn);
        try {
            result = new JSONObject(x.http().getSync(params, String.class)).getInt("code");
        } catch (Throwable throwable) {
            result = -1;
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Entries with an empty key or an empty or null value are skipped, so a null sn from loginSync
     * is simply not sent.
     */
    private String getStringSync(Map<String, String> paramsMap, String url) throws Throwable {
        RequestParams params = getParams(url);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramsMap.get(key))) {
                    params.addParameter(key, paramsMap.get(key));
                }
            }
        }
        DebugLog.d("HttpHelper", "getStringSync: "+params);
        return x.http().getSync(params, String.class);
    }

    /**
     * sn is only logged. The update work runs only when Http.checkSn() returns 0: first
     * getFileListMsg, then countFileUpdateInfo.
     */
    public void getAPKConfig(String sn){
        DebugLog.d("HttpHelper","getAPKConfig: "+sn);

        if(Http.checkSn() == 0){
            Http.getFileListMsg();
            new CheckUpdateTask(null).countFileUpdateInfo();
        }
    }

    /**
     * Returns null without a request when networkStatuIsOK is false, and also when the download
     * throws. Otherwise it returns the File xUtils wrote to savePath.
     */
    public static File downloadFileSync(String url, String savePath) {
        if (!FcarCommon.networkStatuIsOK())
            return null;

        File result = null;
        RequestParams params = getDownloadParams(url, savePath);
        try {
            result = x.http().getSync(params, File.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }


    private static RequestParams getParams(String url) {
        RequestParams params = new RequestParams(url);
        params.setMaxRetryCount(3);
        params.setReadTimeout(5000);
        params.setConnectTimeout(5000);
        params.setMethod(HttpMethod.POST);
        DebugLog.d("HttpHelper","getParams: "+params.toString());
        return params;
    }

    /**
     * Keeps getParams' timeouts but switches to GET. With auto-rename off, the file keeps the
     * exact savePath name. Retries are set to 0, overriding the three from getParams.
     */
    private static RequestParams getDownloadParams(String url, String savePath) {
        RequestParams params = getParams(url);
        params.setMethod(HttpMethod.GET);
        params.setSaveFilePath(savePath);
        params.setAutoRename(false);
        params.setMaxRetryCount(0);
        DebugLog.d("HttpHelper","getDownloadParams: "+params.toString());
        return params;
    }

}

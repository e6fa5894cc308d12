/*
 * Sends account, device-list, order and signing requests to HTTP back ends, and builds MQTT client
 * configurations. Each request method builds a URL from a base address, posts it synchronously
 * with XHttp and parses the JSON reply with fastjson or HttpResponse.parseFromJson. Base URLs and
 * the TCP server address come from built-in defaults unless NetVciServer.json at the root of
 * external storage supplies non-empty values. That file is re-read on every lookup. Every request
 * method catches all exceptions and returns null, so null covers network, encoding and parse
 * failures alike.
 */
package com.jaltanex.aframework.user;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.upgrade.XHttp;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import proxy.MqttClientProxy;

public class FcarUser {
    public static final String fcarMqttIp = "mqtt.broker.example";
    public static final int fcarMqttPort = 11883;
    public static final String yunhaoMqttIp = "mqtt.broker.example";
    public static final int yunhaoMqttPort = 11883;
    public static final String KABA_BASE_URL = "http://m.partner.example/";
    public static final String KABA_PATH = "mqapp/";

    /**
     * Default back-end root used by getHttpBaseUrl when the override file gives no non-empty URL.
     */
    private static String BASE_URL = "http://env.vendor.example/remote/";
    /**
     * Default TCP endpoint, returned by getTcpServerIp and getTcpServerPort when no override is
     * set.
     */
    private static String TCP_SERVER_IP = "203.0.113.10";
    private static int TCP_SERVER_PORT = 11023;
    public static int PASSWORD_MIN_LEN = 6;
    public static int PASSWORD_MAX_LEN = 20;

    /**
     * 获取验证码图片
     */
    public static StringData getImgVerify(String sn) {
        StringData sData = null;
        try {
            // The sn is inserted as-is without URL encoding. The call blocks until the post
            // returns, so it must not run on a thread that cannot wait on the network.
            String url = getHttpBaseUrl() + String.format("appuser/getValidateCode?keyvalue=%s", sn);
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     * 获取图形验证码
     */
    public static StringData getKabaImgVerify(String sn) {
        StringData sData = null;
        try {
            // Same flow as getImgVerify, but against the second base URL from getKabaHttpBaseUrl
            // and a different path.
            String url = getKabaHttpBaseUrl() + String.format("userinfo/sms/getValidateCode?keyvalue=%s", sn);
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     * 获取验证码短信
     */
    public static StringData getSmsCode(String sn, String imgCode, String phoneNum) {
        StringData sData = null;
        try {
            // All placeholders are %s strings, so the locale passed here does not change the
            // output. Unlike registration and login, these parameters are not URL-encoded.
            String url = getHttpBaseUrl() + String.format(Locale.getDefault(), "appuser/sendSms?keyvalue=%s&validatecode=%s&mobil=%s", sn, imgCode, phoneNum);
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     * 获取短信验证码
     */
    public static StringData getKabaSmsCode(String sn, String imgCode, String phoneNum) {
        StringData sData = null;
        try {
            String url = getKabaHttpBaseUrl() + String.format(Locale.getDefault(), "userinfo/sms/sendSms?keyvalue=%s&validatecode=%s&mobil=%s", sn, imgCode, phoneNum);
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     * 用户注册
     */
    public static StringData userRegister(final String passwd, final String sn, final String phoneNum, final String smsCode) {
        StringData sData = null;
        try {
            // Each value is URL-encoded as UTF-8, so a space in a password becomes "+" and "&"
            // becomes "%26" instead of breaking the query.
            String url = getHttpBaseUrl() + String.format(Locale.getDefault(), "appuser/addDiagnosisApple?&password=%s&sn=%s&phone=%s&smsCode=%s",
                    URLEncoder.encode(passwd, "UTF-8"), URLEncoder.encode(sn, "UTF-8"), URLEncoder.encode(phoneNum, "UTF-8"), URLEncoder.encode(smsCode, "UTF-8"));
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     * 用户登录
     */
    public static StringData userLogin(final String userName, final String password, final String sn, final String publickey) {
        StringData sData = null;

        try {
            // A null argument makes URLEncoder.encode throw. The catch below turns that into a
            // null result, just like a network failure.
            String url = getHttpBaseUrl() + String.format(Locale.getDefault(), "login?username=%s&password=%s&sn=%s&publickey=%s",
                    URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(sn, "UTF-8"), URLEncoder.encode(publickey, "UTF-8"));
            String rsp = XHttp.postSync(url);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {

        }
        return sData;
    }

    /**
     *
     * 密码登录
     * */
    public static HttpResponse<LoginSucceedBean> kabaLoginByPassowrd(final String userName, final String password) {
        HttpResponse<LoginSucceedBean> result = null;
        try {
            // The reply is parsed into a typed HttpResponse carrying a LoginSucceedBean rather
            // than a StringData. The loginmobil flag is fixed at 1.
            String kabaUrl = getKabaHttpBaseUrl() + String.format(Locale.getDefault(), "userinfo/userserver/loginApp?memberaccount=%s&password=%s&loginmobil=1",
                    URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
            String rsp = XHttp.postSync(kabaUrl);
            result = HttpResponse.parseFromJson(rsp, LoginSucceedBean.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     *
     * 验证码登录
     * */

    public static HttpResponse<LoginSucceedBean> kabaLoginByVerifyCode(final String phoneNum, final String smscode) {
        HttpResponse<LoginSucceedBean> result = null;
        try {
            // Unlike the password login, phone number and SMS code are inserted without URL
            // encoding.
            String kabaUrl = getKabaHttpBaseUrl() + String.format(Locale.getDefault(), "userinfo/userserver/loginByAppSms?phone=%s&smsCode=%s&loginmobil=1", phoneNum, smscode);
            String rsp = XHttp.postSync(kabaUrl);
            result = HttpResponse.parseFromJson(rsp, LoginSucceedBean.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Shorthand for a header whose Authorization value is the raw token without a scheme prefix.
     */
    private static HashMap<String, String> createTokenHeader(String token) {
        return createTokenHeader(token, false);
    }

    private static HashMap<String, String> createTokenHeader(String token, boolean isBearer) {
        HashMap<String, String> header = new HashMap<>();
        // With isBearer the value is "bearer " plus the token, so token "abc" gives "bearer abc".
        // Otherwise the token is sent unchanged.
        header.put("Authorization", isBearer ? "bearer " + token : token);
        return header;
    }

    /**
     * 查询诊断设备列表
     */
    public static NetDeviceList getTboxList(final String sn, final String token) {
        NetDeviceList deviceList = null;
        try {
            // This back end gets the raw token header, whereas the order queries below use the
            // bearer form.
            String url = getHttpBaseUrl() + "tbox/showDiagnosisapply?param1=" + sn;
            String rsp = XHttp.postSync(url, null, createTokenHeader(token), null);
            deviceList = JSON.parseObject(rsp, NetDeviceList.class);
        } catch (Exception e) {

        }
        return deviceList;
    }

    /**
     *  获取接单列表
     */
    public static HttpResponse getKabaOrderList(final String sn, final String userId, final String token) {
        HttpResponse _res = null;
        try {
            // A non-null test device JSON from FcarUserMgr switches this call away from the
            // network.
            String rsp = FcarUserMgr.get().getTestDeviceJson();
            if (rsp == null) {
                // The address is built from getKabaHttpBaseUrl(), then KABA_PATH, then the
                // endpoint path. Neither sn nor userId is URL-encoded.
                String url = getKabaHttpBaseUrl() + KABA_PATH + "pad/getAcceptOrders?sn=" + sn + "&userId=" + userId;
                rsp = XHttp.postSync(url, null, createTokenHeader(token, true), null);
            } else {
                File vcAuthFile = new File(Environment.getExternalStorageDirectory(), "data/TestTboxOrderList.txt");
                // When the test file exists and is non-empty, its path is handed to the
                // four-argument parseFromJson and the result is returned at once. Otherwise
                // control falls through and the test JSON string itself is parsed below.
                if (vcAuthFile.exists() && vcAuthFile.length() > 0) {
                    return HttpResponse.parseFromJson(vcAuthFile.getAbsolutePath(), KabaNetDevice.class, true, true);
                }
            }
            // Reached either with the network reply or with the test JSON string. The third
            // argument here is true, while the remote-code lookup passes false.
            _res = HttpResponse.parseFromJson(rsp, KabaNetDevice.class, true);
        } catch (Exception e) {

        }
        return _res;
    }

    /**
     *
     * @param remoteCode
     * 根据远程码查询设备
     */
    public static HttpResponse getKabaOrderByRemoteCode(final String remoteCode, final String token) {
        HttpResponse res = null ;
        try {
            // The remote code is appended without URL encoding, and the request carries the bearer
            // form of the token.
            String url = getKabaHttpBaseUrl() + KABA_PATH + "diagnosis/remoteCodeOrder?remoteCode=" + remoteCode;
            String rsp = XHttp.postSync(url, null, createTokenHeader(token, true), null);
            res = HttpResponse.parseFromJson(rsp, KabaNetDevice.class, false);
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * 云端对称密钥SM2签名
     */
    public static StringData getSm2Sign(final byte[] data, final String key, final String sn, final String token) {
        StringData sData = null;
        try {
            // Logs only whether a token is present, not its value.
            SLog.d("TBOX", "getSm2Sign token: " + (TextUtils.isEmpty(token) ? "empty" : "***"));
            // The payload bytes travel in the query as hex text produced by Hex.byteToHex. key and
            // sn are inserted as-is.
            String url = getHttpBaseUrl() + String.format(Locale.getDefault(), "appuser/sm2s?key=%s&sn=%s&content=%s", key, sn, Hex.byteToHex(data));
            SLog.d("TBOX", "getSm2Sign url: " + url);
            String rsp = XHttp.postSync(url, null, createTokenHeader(token), null);
            sData = JSON.parseObject(rsp, StringData.class);
        } catch (Exception e) {
            // Unlike the other request methods, this one logs the failure before returning null.
            SLog.d("TBOX", "getSm2Sign error: " + SLog.parseException(e));
            e.printStackTrace();
        }
        return sData;
    }

    public static String getTcpServerIp() {
        String ip = TCP_SERVER_IP;
        NetVciServerParam userParam = getUserParam();
        // An override counts only when it is non-empty; a blank value in the file keeps
        // TCP_SERVER_IP.
        if (userParam != null && !TextUtils.isEmpty(userParam.getTcpServerIp())) {
            ip = userParam.getTcpServerIp();
        }
        SLog.d("getTcpServerIp result = " + ip);
        return ip;
    }

    public static int getTcpServerPort() {
        int port = TCP_SERVER_PORT;
        NetVciServerParam userParam = getUserParam();
        // A port of 0 in the override file is treated as unset, so the default port is kept.
        if (userParam != null && userParam.getTcpServerPort() != 0) {
            port = userParam.getTcpServerPort();
        }
        SLog.d("getTcpServerPort result = " + port);
        return port;
    }

    /**
     * Looked up on every request, so editing NetVciServer.json redirects later calls without a
     * restart.
     */
    private static String getHttpBaseUrl() {
        String url = BASE_URL;
        NetVciServerParam userParam = getUserParam();
        if (userParam != null && !TextUtils.isEmpty(userParam.getHttpBaseUrl())) {
            url = userParam.getHttpBaseUrl();
        }
        SLog.d("getHttpBaseUrl result = " + url);
        return url;
    }

    /**
     * Same override rule as getHttpBaseUrl but with its own field and KABA_BASE_URL as fallback;
     * its log line reuses the getHttpBaseUrl label.
     */
    private static String getKabaHttpBaseUrl() {
        String url = KABA_BASE_URL;
        NetVciServerParam userParam = getUserParam();
        if (userParam != null && !TextUtils.isEmpty(userParam.getKabaHttpBaseUrl())) {
            url = userParam.getKabaHttpBaseUrl();
        }
        SLog.d("getHttpBaseUrl result = " + url);
        return url;
    }

    /**
     * Builds the path from the external storage root and re-parses the file on each call. Callers
     * treat a null result as "no override" and fall back to the built-in defaults.
     */
    private static NetVciServerParam getUserParam() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "NetVciServer.json");
        return NetVciServerParam.fromJson(file.getAbsolutePath(), true);
    }

    public static MqttClientProxy.Config createFcarMqtt() {
        return new MqttClientProxy.Config()
                .setServerUri("tcp://" + FcarCommon.getHostSetting("mqtt_server.txt", fcarMqttIp) + ":" + fcarMqttPort)//链接的地址
                .setUserName("test")//用户名
                .setPassword("MQTT_PASSWORD_PLACEHOLDER")//密码
                ;
    }

    /**
     * Uses the same host lookup and port as createFcarMqtt; the two configurations differ only in
     * user name and password.
     */
    public static MqttClientProxy.Config createYunhaoMqtt() {
        return new MqttClientProxy.Config()
                .setServerUri("tcp://" + FcarCommon.getHostSetting("mqtt_server.txt", fcarMqttIp) + ":" + fcarMqttPort)//链接的地址
                .setUserName("demo_user")//用户名
                .setPassword("MQTT_PASSWORD_PLACEHOLDER_2");//密码
    }
}

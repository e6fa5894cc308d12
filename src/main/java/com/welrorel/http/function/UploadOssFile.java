package com.welrorel.http.function;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.upgrade.Http;
import com.jaltanex.aframework.upgrade.XHttp;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Uploads one local file to Aliyun OSS under remotePath. The endpoint, the bucket (private or
 * public area) and a temporary STS credential are asked from the file server of
 * {@link Http#getCityCarFileDomain(boolean)}; the upload itself is asynchronous. The completed
 * callback is called exactly once for every {@link #request()}, also when no upload could start.
 */
public class UploadOssFile {
    private static final String TAG = "moHttp";
    private static final String STS_PATH = "oss/getUploadSts";

    /**
     * File types sent with an attachment, by file extension.
     */
    private static final int FILE_TYPE_LOG = 0;
    private static final int FILE_TYPE_PIC = 1;
    private static final int FILE_TYPE_AUDIO = 2;
    private static final int FILE_TYPE_VIDEO = 3;
    private static final int FILE_TYPE_OTHER = 4;

    private boolean internal;
    private String remotePath;
    private String filePath;
    private Context context;
    private boolean privateArea;
    private OSSProgressCallback<PutObjectRequest> progressCallback;
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback;
    private String appSn;
    private String key;

    /**
     * @param internal          true: 国内服务器  false: 国际服务器
     * @param remotePath        folder on OSS, e.g. "Complain"
     * @param filePath          local file to upload
     * @param context           context for the OSS client; null uses the application context
     * @param privateArea       upload to the private bucket
     * @param progressCallback  may be null
     * @param completedCallback receives the result
     */
    public UploadOssFile(boolean internal, String remotePath, String filePath, Context context,
                         boolean privateArea, OSSProgressCallback<PutObjectRequest> progressCallback,
                         OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        this.internal = internal;
        this.remotePath = remotePath;
        this.filePath = filePath;
        this.context = context;
        this.privateArea = privateArea;
        this.progressCallback = progressCallback;
        this.completedCallback = completedCallback;
        this.key = makeKey();
    }

    /**
     * SN put into the object key and sent to the server; GlobalVer's serial number when not set.
     */
    public void setAppSn(String appSn) {
        this.appSn = appSn;
        this.key = makeKey();
    }

    /**
     * Object key of the file on OSS.
     */
    public String getKey() {
        return key;
    }

    public int getFileType() {
        String name = new File(filePath).getName().toLowerCase(Locale.ENGLISH);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        switch (ext) {
            case "log":
            case "txt":
                return FILE_TYPE_LOG;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "gif":
            case "webp":
                return FILE_TYPE_PIC;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
                return FILE_TYPE_AUDIO;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
                return FILE_TYPE_VIDEO;
            default:
                return FILE_TYPE_OTHER;
        }
    }

    /**
     * Gets the upload credential (a blocking HTTP call, so not on the main thread) and starts the
     * upload.
     */
    public void request() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", getSn());
        params.put("privateArea", privateArea ? "1" : "0");
        String result = XHttp.getSync(Http.getCityCarFileDomain(internal) + STS_PATH, params);
        SLog.d(TAG, "UploadOssFile sts : " + result);

        JSONObject data = null;
        try {
            JSONObject root = JSON.parseObject(result);
            if (root != null && root.getBooleanValue("success")) {
                data = root.getJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            fail(new PutObjectRequest(null, key, filePath), "no upload credential");
            return;
        }

        PutObjectRequest request = new PutObjectRequest(data.getString("bucket"), key, filePath);
        if (progressCallback != null) {
            request.setProgressCallback(progressCallback);
        }
        try {
            OSS oss = new OSSClient(getContext(), data.getString("endpoint"),
                    new OSSStsTokenCredentialProvider(data.getString("accessKeyId"),
                            data.getString("accessKeySecret"), data.getString("securityToken")));
            oss.asyncPutObject(request, completedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            fail(request, e.getMessage());
        }
    }

    private void fail(PutObjectRequest request, String msg) {
        if (completedCallback != null) {
            completedCallback.onFailure(request, new ClientException(msg), null);
        }
    }

    private Context getContext() {
        return context != null ? context : GlobalVer.getAppContext();
    }

    private String getSn() {
        return TextUtils.isEmpty(appSn) ? GlobalVer.getSerialNumber() : appSn;
    }

    /**
     * remotePath/sn/yyyyMMdd/millis_fileName, e.g. Complain/123456/20240101/1704067200000_a.log
     */
    private String makeKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(remotePath).append('/');
        String sn = getSn();
        if (!TextUtils.isEmpty(sn)) {
            sb.append(sn).append('/');
        }
        sb.append(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date())).append('/');
        sb.append(System.currentTimeMillis()).append('_').append(new File(filePath).getName());
        return sb.toString();
    }
}

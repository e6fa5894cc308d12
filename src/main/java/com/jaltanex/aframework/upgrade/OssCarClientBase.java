package com.jaltanex.aframework.upgrade;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the car data OSS requests. All of them share one OSS client for the download bucket.
 * The endpoint, the bucket and a temporary STS credential come from the file server
 * ({@link Http#getCityCarFileDomain()}); the SDK asks for a new credential through the same call
 * when the old one expires. Fetching is a blocking HTTP call, so getOss() must not run on the
 * main thread.
 */
class OssCarClientBase {
    private static final String TAG = "CAR_OSS";
    private static final String STS_PATH = "oss/getDownloadSts";

    private static OSS oss;
    private static String bucketName;

    protected Context mContext;
    protected OSSAsyncTask ossAsyncTask;

    OssCarClientBase(Context context) {
        mContext = context != null ? context.getApplicationContext() : GlobalVer.getAppContext();
    }

    /**
     * The shared client, built on first use; null when the server gave no credential.
     */
    protected OSS getOss() {
        synchronized (OssCarClientBase.class) {
            if (oss == null) {
                JSONObject sts = requestSts();
                if (sts != null) {
                    bucketName = sts.getString("bucket");
                    oss = new OSSClient(mContext, sts.getString("endpoint"), new StsProvider());
                }
            }
            return oss;
        }
    }

    protected String getBucketName() {
        getOss();
        return bucketName;
    }

    /**
     * Cancels the running OSS request, if any.
     */
    public void cancel() {
        if (ossAsyncTask != null) {
            ossAsyncTask.cancel();
            ossAsyncTask = null;
        }
    }

    protected void closeIo(Closeable io) {
        FcarCommon.closeIO(io);
    }

    /**
     * GET {file server}oss/getDownloadSts?sn= → {success, data:{endpoint, bucket, accessKeyId,
     * accessKeySecret, securityToken, expiration}}; returns data, or null.
     */
    private static JSONObject requestSts() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", GlobalVer.getSerialNumber());
        String result = XHttp.getSync(Http.getCityCarFileDomain() + STS_PATH, params);
        try {
            JSONObject root = JSON.parseObject(result);
            if (root != null && root.getBooleanValue("success")) {
                return root.getJSONObject("data");
            }
        } catch (Exception e) {
            SLog.d(TAG, "requestSts error: " + SLog.parseException(e));
        }
        return null;
    }

    private static class StsProvider extends OSSFederationCredentialProvider {
        @Override
        public OSSFederationToken getFederationToken() throws ClientException {
            JSONObject sts = requestSts();
            if (sts == null) {
                throw new ClientException("no download credential");
            }
            return new OSSFederationToken(sts.getString("accessKeyId"), sts.getString("accessKeySecret"),
                    sts.getString("securityToken"), sts.getString("expiration"));
        }
    }
}

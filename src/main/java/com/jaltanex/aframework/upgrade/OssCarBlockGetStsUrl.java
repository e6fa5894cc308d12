package com.jaltanex.aframework.upgrade;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.jaltanex.aframework.vcimanage.SLog;

/**
 * Turns an OSS object key into a plain HTTP download URL (blocking). A key is signed with the STS
 * credential of the download bucket; with isKey false the argument is already a download address:
 * a full http(s) URL is used as it is, a bare path is taken from the public download CDN.
 */
class OssCarBlockGetStsUrl extends OssCarClientBase {
    /**
     * Lifetime of a signed URL, long enough for a large package with resume.
     */
    private static final long URL_EXPIRED_SECONDS = 24 * 60 * 60;

    private String keyOrUrl;
    private boolean isKey;

    OssCarBlockGetStsUrl(Context context, String objectKey) {
        this(context, objectKey, true);
    }

    OssCarBlockGetStsUrl(Context context, String keyOrUrl, boolean isKey) {
        super(context);
        this.keyOrUrl = keyOrUrl;
        this.isKey = isKey;
    }

    /**
     * @return the download URL, or null when a key could not be signed
     */
    public String request() {
        if (keyOrUrl == null || keyOrUrl.isEmpty()) {
            return null;
        }
        if (!isKey) {
            if (keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) {
                return keyOrUrl;
            }
            return Http.getOssDownloadDomain() + (keyOrUrl.startsWith("/") ? keyOrUrl.substring(1) : keyOrUrl);
        }
        OSS client = getOss();
        if (client == null) {
            return null;
        }
        try {
            return client.presignConstrainedObjectURL(getBucketName(), keyOrUrl, URL_EXPIRED_SECONDS);
        } catch (Exception e) {
            SLog.d("CAR_OSS", "sign url error: " + SLog.parseException(e));
            return null;
        }
    }
}

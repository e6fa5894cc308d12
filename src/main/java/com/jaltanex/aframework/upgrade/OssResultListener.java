/*
 * Success and failure callbacks; OssCarDownload always passes null as the tag.
 */
package com.jaltanex.aframework.upgrade;

public interface OssResultListener {
    void onSuccess(Object tag);
    void onFailed(Object tag);
}

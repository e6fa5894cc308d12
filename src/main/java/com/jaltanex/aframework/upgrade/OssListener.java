/*
 * Result callbacks plus byte progress; OssCarDownload reports whole-file progress through it.
 */
package com.jaltanex.aframework.upgrade;

public interface OssListener extends OssResultListener {
    void onProgress(long currentSize, long totalSize);
}

/*
 * Starts a file download either from an OSS object key or from a given URL, and translates two
 * callback styles into its own Listener. The key route uses OssCarDownload in resume mode. The URL
 * route resolves the address through OssCarBlockGetStsUrl and hands it to FileDownloader.
 * OssListener results map to onSuccess(targetFile) or onError, and FileDownloader callbacks pass
 * straight through.
 */
package com.jaltanex.aframework.upgrade;

import android.content.Context;

import java.io.File;

class OssCdnDownloader implements FileDownloader.CallBack, OssListener {
    /**
     * With this constant true, a fileKey download always goes through the OSS SDK, and cancel
     * targets ossCarDownload.
     */
    private static final boolean DOWNLOAD_BY_OSS_SDK = true;

    private OssCarDownload  ossCarDownload;
    private FileDownloader  fileDownloader;

    private Context         mContext;
    private String          fileKey;
    private String          downloadUrl;
    private String          filePath;
    private File            targetFile;
    private Listener        mListener;

    private OssCdnDownloader(Context context, String fileKey, String filePath, Listener listener) {
        mContext = context;
        this.fileKey = fileKey;
        this.filePath = filePath;
        mListener = listener;
    }

    private OssCdnDownloader(String downloadUrl, String filePath, Listener listener) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        mListener = listener;
    }

    private OssCdnDownloader start() {
        // Set before either route starts, because OssCarDownload can report success synchronously
        // inside request when the target exists, and onSuccess(Object) returns this field.
        targetFile = new File(filePath);
        // A non-empty URL takes precedence; otherwise the key route is used.
        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            startHttpDownload(downloadUrl);
        } else {
            startOssDownload();
        }

        return this;
    }

    private void startOssDownload() {
        if (DOWNLOAD_BY_OSS_SDK) {
            ossCarDownload = new OssCarDownload(mContext, fileKey, filePath, true, this).request();
        } else {
            startHttpDownload();
        }
    }

    private void cancelOssDownload() {
        if (DOWNLOAD_BY_OSS_SDK) {
            if (ossCarDownload != null) {
                ossCarDownload.cancel();
                ossCarDownload = null;
            }
        } else {
            cancelHttpDownload();
        }
    }

    private void startHttpDownload() {
        startFileDownloader(new OssCarBlockGetStsUrl(mContext, fileKey).request());
    }

    private void startHttpDownload(String downloadUrl) {
        startFileDownloader(new OssCarBlockGetStsUrl(mContext, downloadUrl, false).request());
    }

    private void startFileDownloader(String url) {
        fileDownloader = FileDownloader.download(url, new File(filePath), true, this);
    }

    private void cancelHttpDownload() {
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
    }

    /**
     * The factories construct and start in one step; the returned object is the handle for cancel.
     */
    static OssCdnDownloader download(Context context, String fileKey, String filePath, Listener listener) {
        return new OssCdnDownloader(context, fileKey, filePath, listener).start();
    }

    static OssCdnDownloader download(String downloadUrl, String filePath, Listener listener) {
        return new OssCdnDownloader(downloadUrl, filePath, listener).start();
    }

    void cancel() {
        // Both cancel helpers null-check their downloader, so calling both is harmless whichever
        // route ran, and a second cancel does nothing.
        cancelOssDownload();
        cancelHttpDownload();
    }

    @Override
    public void onStart() {
        if (mListener != null)
            mListener.onStart();
    }

    @Override
    public void onProgress(long current, long total) {
        if (mListener != null)
            mListener.onProgress(current, total);
    }

    @Override
    public void onSuccess(File file) {
        if (mListener != null)
            mListener.onSuccess(file);
    }

    @Override
    public void onError() {
        if (mListener != null)
            mListener.onError();
    }

    @Override
    public void onSuccess(Object result) {
        // The OSS result tag is ignored; the listener always receives the target file.
        if (mListener != null)
            mListener.onSuccess(targetFile);
    }

    @Override
    public void onFailed(Object result) {
        // The failure tag is ignored too and mapped to the Listener's single onError.
        if (mListener != null)
            mListener.onError();
    }

    public interface Listener {
        void onStart();
        void onProgress(long current, long total);
        void onSuccess(File file);
        void onError();
    }
}

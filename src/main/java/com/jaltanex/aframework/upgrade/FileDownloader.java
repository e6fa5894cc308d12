/*
 * Wraps one xUtils HTTP GET download that saves to a target file and forwards its start, progress,
 * success and error events to a CallBack. Instances come only from download, which builds one and
 * calls start. start fails at once on an empty URL, finishes at once when a resumable target
 * already exists, or otherwise queues the request and keeps its Cancelable. After cancel, the
 * canceled flag stops every later event from reaching the callback.
 */
package com.jaltanex.aframework.upgrade;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载
 */
public class FileDownloader implements Callback.ProgressCallback<File> {
    public static interface CallBack{
        void onStart();
        void onProgress(long current, long count);
        void onSuccess(File file);
        void onError();
    }
    private String downloadUrl;
    private File targetFile;
    /**
     * When true, an existing target counts as finished and xUtils may resume a partial download;
     * when false, an existing target is deleted first.
     */
    private boolean resume;
    private Callback.Cancelable cancelable;
    private boolean canceled = false;
    private CallBack callback;


    private FileDownloader(String downloadUrl, File targetFile, boolean resume, CallBack callback) {
        this.downloadUrl = downloadUrl;
        this.targetFile = targetFile;
        this.resume = resume;
        this.callback = callback;
    }

    private FileDownloader start() {
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            // Goes through the same onError path, so the callback gets onError synchronously on
            // the caller's thread.
            onError(new Throwable("downloadUrl is Empty!!!"), false);
            return this;
        }

        // An existing resumable target skips the request: onSuccess fires synchronously and
        // cancelable stays null.
        if (handleExistFile()) return this;

        RequestParams params = new RequestParams(downloadUrl);
        params.setAutoResume(resume);
        // The file is saved exactly at targetFile's path and is not renamed after the server's
        // file name.
        params.setAutoRename(false);
        // Connect and read timeouts are 60000 ms each, and xUtils retries a failed request up to 5
        // times.
        params.setConnectTimeout(1000 * 60);
        params.setReadTimeout(1000*60);
        params.setMaxRetryCount(5);
        params.setSaveFilePath(targetFile.getAbsolutePath());
        params.setExecutor(new PriorityExecutor(2, true));// 自定义线程池
        params.setCancelFast(true);
        cancelable = x.http().get(params, this);

        return this;
    }

    private boolean handleExistFile() {
        if(targetFile.exists()){
            if(resume){
                onSuccess(targetFile);
                return true;
            }else{
                targetFile.delete();
            }
        }

        return false;
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        if(canceled){
            return;
        }

        if(callback!=null){
            callback.onStart();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        SLog.d("UPDATE", "onLoading " + current + "/" + total);
        // Each event handler returns early once canceled is set, so the callback hears nothing
        // after cancel().
        if(canceled){
            return;
        }
        if(callback!=null){
            callback.onProgress(current, total);
        }
    }

    @Override
    public void onSuccess(File file) {
        SLog.d("UPDATE", "onSuccess : ");
        if(canceled){
            return;
        }
        if(callback!=null){
            callback.onSuccess(file);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        SLog.d("UPDATE", "onError : " + SLog.parseException(throwable));
        if(canceled){
            return;
        }
        if(callback!=null){
            callback.onError();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
    }

    @Override
    public void onFinished() {
        Log.d("UPDATE", "onFinished");
    }

    public void cancel(){
        // The flag is set first so events already queued by xUtils are dropped; cancelable is null
        // when start returned early.
        canceled = true;
        if(cancelable!=null){
            cancelable.cancel();
        }
    }

    public static FileDownloader download(String downloadUrl, File targetFile, boolean resume, CallBack callback){
        // The marker file only turns on the toast; the download starts either way.
        File file = new File(GlobalVer.getInnerSdCardPath(), "/data/CopyDownloadUrl.txt");
        if (file.exists() && FcarCommon.duplicate(GlobalVer.getAppContext(), downloadUrl)) {
            ToastHelper.show("Download url copied: " + downloadUrl);
        }
        return new FileDownloader(downloadUrl, targetFile, resume, callback).start();
    }
}

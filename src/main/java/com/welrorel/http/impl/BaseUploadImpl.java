/*
 * Uploads files to OSS one at a time and then adds a record on the server, reporting the outcome
 * to a listener. send picks the path by calling thread: from the main thread it queues the
 * add-record task on ThreadManager and returns 0 at once, and from any other thread it runs the
 * task inline and returns recordId. uploadFile blocks its thread on a semaphore until the OSS
 * completion callback releases it, and the callback only ever clears success. success and recordId
 * are shared between the task, sendEx and the listener, and subThreadResult2Main posts the
 * listener call to the main thread when send came from there.
 */
package com.welrorel.http.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltanex.aframework.manager.ThreadManager;
import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.UploadOssFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

abstract class BaseUploadImpl {
    int recordId = -1;
    boolean success = false;
    protected String appSn;

    //用于在子线程调用context调用主线程handler
    protected static Handler handler;

    private WeakReference<SendResultListener> listenerRef;
    private boolean calledByMainThread;
    protected List<File> fileList;
    protected List<AttachBean> attachList;
    protected Object param;
    private boolean internal;//true:国内服务器  false:国际服务器

    /**
     * Starts with zero permits, so each acquire in uploadFile waits for exactly one release from
     * the callback, which keeps uploads on an instance strictly one after another.
     */
    private Semaphore semaphore = new Semaphore(0);
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // success is only cleared here, never set, so the task must set it true before
            // uploading; a null result or any status other than 200 counts as a failure.
            if (result == null || result.getStatusCode() != 200) {
                success = false;
            }
            semaphore.release();
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            success = false;
            semaphore.release();
        }
    };


    BaseUploadImpl(boolean internal, Object param, SendResultListener listener) {
        this.internal = internal;
        this.fileList = new ArrayList<>();
        this.param = param;
        setListener(listener);
    }

    //获取添加记录对应的请求
    protected abstract Runnable getAddRecordTask();

    //获取附件在OSS上的路径
    protected abstract String getRemotePath();

    //添加记录
    protected abstract JsonRsp addRecord();

    //默认上传到私有空间
    protected boolean upload2PrivateArea() {
        return true;
    }

    //获取创建单个附件
    protected abstract AttachBean createAttach(String fileAbsolutePath, int fileType, String fileName);

    //用于上传附件到oss
    protected abstract void uploadFiles();

    protected boolean withAttach() {
        return false;
    }

    //添加附件
    protected void addAttach(List<String> fileName) {
        if (fileName == null || fileName.isEmpty())
            return;
        for (String item : fileName) {
            addAttach(item);
        }
    }

    protected void addAttach(String fileName) {
        if (fileName == null || fileName.isEmpty())
            return;
        fileList.add(new File(fileName));
    }

    protected void addAttach(File file) {
        fileList.add(file);
    }

    public int send() {
        // Recorded per call so subThreadResult2Main knows whether the listener must be posted back
        // to the main thread.
        calledByMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (calledByMainThread && handler == null) {
            // Created on the main thread, so it is bound to the main looper; being static, it is
            // shared by every sender.
            handler = new Handler();
        }
        if (calledByMainThread()) {
            // The result arrives later through the listener, so this branch returns 0 rather than
            // a record id.
            ThreadManager.getInstance().execute(getAddRecordTask());
        } else {
            getAddRecordTask().run();
            return recordId;
        }
        return 0;
    }

    public boolean sendEx() {
        // From a background thread the task has already finished, so this is its outcome; from the
        // main thread the task may still be queued and the value is whatever success held at that
        // moment.
        send();
        return success;
    }

    protected boolean isInternal() {
        return internal;
    }

    UploadOssFile uploadFile(String file) {
        UploadOssFile ret = new UploadOssFile(internal, getRemotePath(), file, null,
                upload2PrivateArea(), null, completedCallback);
        if (!TextUtils.isEmpty(appSn))
            ret.setAppSn(appSn);
        ret.request();
        try {
            // Blocks the caller until the completion callback releases a permit; an interrupt is
            // printed and the method returns without waiting.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void setParam(Object param) {
        this.param = param;
    }

    protected void setListener(SendResultListener listener) {
        if (listener != null) {
            // Held weakly, so the sender does not keep the listener alive; once it is collected,
            // callListener silently skips the call.
            listenerRef = new WeakReference<>(listener);
        } else {
            listenerRef = null;
        }
    }

    private class CallResultTask implements Runnable {
        @Override
        public void run() {
            callListener();
        }
    }

    private void callListener() {
        SendResultListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener != null) {
            listener.onResult(success, recordId);
        }
    }

    private boolean calledByMainThread() {
        return calledByMainThread;
    }

    void subThreadResult2Main() {
        if (calledByMainThread()) {
            // handler is non-null here because send created it whenever calledByMainThread was
            // true.
            handler.post(new CallResultTask());
        } else {
            callListener();
        }
    }
}

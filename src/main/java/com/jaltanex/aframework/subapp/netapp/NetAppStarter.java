/*
 * Fetches a network sub-app's APK for the SubAppStarter base class. getFileResource checks the
 * network, queries a fixed server with the app's upgrade id and device serial, parses the JSON
 * reply as NewAppVersion and, when it reports success, downloads the file at the returned path
 * into external storage. The calling thread blocks on a zero-permit semaphore until a callback
 * releases it: the query's failure callbacks or the download's onFinished give the single release.
 * The method returns the saved APK's path, or null when the network is down or the query or
 * download fails.
 */
package com.jaltanex.aframework.subapp.netapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.subapp.SubAppStarter;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.upgrade.NewAppVersion;
import com.welrorel.f7s.service.MainHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络APP启动管理类
 *
 */

public abstract class NetAppStarter extends SubAppStarter
{
    //超时配置
    private static final int ConnectTimeOUt = 8000;
    private static final int ReadTimeOut = 8000;
    /**
     * Used by getParams, so both the query and the download retry up to 3 times.
     */
    private static final int retryCount = 3;

    /**
     * Starts with no permits, so each _wait_ blocks until the matching _continue_; shared between
     * getFileResource and the async callbacks.
     */
    private Semaphore semaphore = new Semaphore(0);
    /**
     * Written by the download's onSuccess on the callback side and read by getFileResource after
     * the wait; stays null on any failure.
     */
    private String filePath;
    private NewAppVersion newAppVersion;

    public NetAppStarter(Activity context, INetApp subApp, StartConfirmer startConfirmer)
    {
        super(context, subApp, startConfirmer);
    }

    @Override
    protected String getFileResource()
    {
        String path = null;

        // With no network the notice is posted to MainHandle's handler rather than run here, and
        // the method returns null without sending a request or waiting.
        if(!FcarCommon.networkStatuIsOK())
        {
            MainHandle.getInstance().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    netAbnormalNotice();
                }
            });
        }
        else
        {
            // Cleared before each request so a path from an earlier run is not returned when this
            // one fails.
            filePath = null;

            requestUpdateFile(((INetApp)subApp).getOssUpgradeId(), new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // A reply that parses to null or reports no success releases the wait at once;
                    // on success the release is left to the download, so the semaphore still gets
                    // exactly one permit per run.
                    newAppVersion = JSON.parseObject(result, NewAppVersion.class);
                    if(newAppVersion != null && newAppVersion.getSuccess())
                        downLoadApp(newAppVersion.getData().getOssPath());
                    else
                        endTask();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    endTask();
                }

                @Override
                public void onCancelled(CancelledException cex)
                {
                    endTask();
                }

                // Left empty: releasing here as well would add a second permit on the success
                // path, where the download already releases.
                @Override
                public void onFinished()
                {

                }
            });
            // Blocks this thread until endTask runs; an interrupt ends the wait early and whatever
            // filePath holds at that moment is returned.
            _wait_();

            path = filePath;
        }

        return path;
    }

    protected abstract void netAbnormalNotice();

    private void endTask()
    {
        _continue_();
    }

    @Override
    protected boolean installFromAsset()
    {
        return false;
    }

    /**
     * The network starter reports no newer version for an installed package, whatever its
     * PackageInfo holds.
     */
    @Override
    protected boolean hasNewVersion(PackageInfo packageInfo)
    {
        return false;
    }

    /*
    * 真正要下载对应的apk
     */

    private void downLoadApp(String xfilepath) {

        // Example: for package com.welrorel.multimeter the APK is saved as <external
        // storage>/data/temp/com.welrorel.multimeter.apk; downloadFile deletes any earlier file at
        // that path first.
        File file = new File(Environment.getExternalStorageDirectory(), "/data/temp/" + subApp.getPackageName() + ".apk");
        final String mSaveApkFile = file.getAbsolutePath();

        downloadFile(xfilepath, mSaveApkFile, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result)
            {
                // Only success records a path; onError and onCancelled leave filePath null, so
                // getFileResource returns null.
                filePath = result.getAbsolutePath();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onFinished()
            {
                // onFinished follows success, error and cancel alike, so it is the one place the
                // download releases the waiting thread.
                endTask();
            }

            @Override
            public void onWaiting()
            {

            }

            @Override
            public void onStarted()
            {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading)
            {
                // Multiplies before dividing in long arithmetic, e.g. 512 of 2048 bytes gives
                // 512*100/2048 = 25; the value is only logged.
                int progress = (int) (current * 100 / total);
                DebugLog.d("onLoadAPK", "" + progress);
            }
        });
    }

    private static void requestUpdateFile(String fileapp, Callback.CommonCallback<String> callback)
    {
        // The query carries the upgrade id under "fileapp" and the device serial number under
        // "sn".
        HashMap<String, Object> param = new HashMap<>();
        param.put("fileapp", fileapp);
        param.put("sn", GlobalVer.getSerialNumber());
        getRequest(param, null, "http://down.example/file/downfile/get", callback);
    }

    private static org.xutils.common.Callback.Cancelable getRequest(Map<String, Object> params, Map<String, String> head, String url, Callback.CommonCallback<String> callback) {
        RequestParams reqeustParams = getParams(url);
        // Entries whose value is null are skipped in both params and head rather than sent.
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    reqeustParams.addParameter(key, params.get(key));
                }
            }
        }
        if (head != null) {
            for (String key : head.keySet()) {
                if (head.get(key) != null) {
                    reqeustParams.addHeader(key, head.get(key));
                }
            }
        }
        Callback.Cancelable cancelable = null;
        // A throw while queuing the request is printed and a null Cancelable is returned instead.
        try {
            cancelable = x.http().get(reqeustParams, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cancelable;
    }

    private static RequestParams getParams(String url) {
        // Common settings for both requests: 3 retries and 8000 ms connect and read timeouts.
        RequestParams params = new RequestParams(url);
        //最大重试次数
        params.setMaxRetryCount(retryCount);
        //读取超时
        params.setReadTimeout(ReadTimeOut);
        //连接超时
        params.setConnectTimeout(ConnectTimeOUt);
        //执行网络请求的方法
        params.setMethod(HttpMethod.POST);
        return params;
    }

    private static void downloadFile(String url, String filePath, Callback.CommonCallback<File> callback) {

        // Removing the old file and creating its parent folder first lets the download write to
        // this exact path; setAutoRename(false) below keeps that name.
        FileTools.delete(filePath);
        FileTools.mkdirs(new File(filePath).getParent());

        RequestParams params = getParams(url);
        params.setSaveFilePath(filePath);
        params.setCancelFast(true);
        // Replaces the POST method set by getParams.
        params.setMethod(HttpMethod.GET);
        params.setAutoRename(false);

        x.http().get(params, callback);
    }

    private void _wait_()
    {
        try
        {
            semaphore.acquire();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void _continue_()
    {
        semaphore.release();
    }
}

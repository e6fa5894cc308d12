/*
 * Runs the app's self-update as a lazily created singleton. Version strings such as "V30" are
 * turned into ints and compared to decide whether an update is needed, and the new version and
 * download id are kept in shared preferences. startTask starts a background thread that checks the
 * network and calls checkSn, which retries the serial check and on success posts getFiles to the
 * main thread. getFiles either installs a complete temp APK already on disk or starts a download.
 * Download callbacks pass a finished file through a size check before install, and send errors to
 * delayed retries. The same tryTimes counter limits retries in both stages. Each state change is
 * stored at once and posted to the listener on the main thread, unless the task has been
 * cancelled.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;

public class ApkUpdateTask extends UpdateTask implements OssCdnDownloader.Listener, HttpCallBack {
    static private ApkUpdateTask updateTask = null;
    private String oldVer;          //原始版本号
    private String newVer;          //新版本号
    private int oldVerInt;          //原始版本号，int格式
    private int newVerInt;          //新版本号，int格式
    private String downloadUrl;     //文件下载链接
    private String downId;          //下载UID
    private String message;
    private int state;              //版本更新的状态
    private boolean cancel = false; //是否取消了下载
    private long filesize;          //软件大小
    private Handler handler = new Handler(Looper.getMainLooper());
    private FileTaskListener listener = null;
    /**
     * One budget shared by the serial-check loop and the download retries; startTask resets it to
     * 5. For example, a check that passes on its first try leaves 4 download retries.
     */
    private int tryTimes = 3;
    private FileDownloader fileDownloader = null;
    private File apkFile;
    private OssCdnDownloader ossCdnDownloader = null;

    static public ApkUpdateTask getInstance() {
        if (updateTask == null) {
            synchronized (ApkUpdateTask.class) {
                if (updateTask == null) {
                    updateTask = new ApkUpdateTask();
                }
            }
        }
        return updateTask;
    }

    protected ApkUpdateTask() {
        // The old version must be set first, because setNewVer compares against oldVerInt to
        // choose the state.
        setOldVer("V" + FcarCommon.getCurrentAppVersion());
        setNewVer(SpTools.getStringFromSp("apkNewVer", "V1"));

        downId = SpTools.getStringFromSp("apkDownId", "");

        // The current version is already installed, so its leftover temp APK is removed.
        deleteTmpCurrentVersion();
    }


    public String getOldVersion() {
        return oldVer;
    }

    public void setOldVer(String oldVer) {
        this.oldVer = oldVer;
        this.oldVerInt = getVersionInt(oldVer);
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
        this.newVerInt = getVersionInt(newVer);
        SpTools.putStringToSp("apkNewVer", newVer);

        DebugLog.d(ApkUpdateTask.class.getSimpleName(), "\r\n\r\nsetNewVer oldVer = " + oldVer);
        DebugLog.d(ApkUpdateTask.class.getSimpleName(), "setNewVer newVer = " + newVer);
        DebugLog.d(ApkUpdateTask.class.getSimpleName(), "setNewVer oldVerInt = " + oldVerInt);
        DebugLog.d(ApkUpdateTask.class.getSimpleName(), "setNewVer newVerInt = " + newVerInt);


        // State 2 means an update is needed and state 0 means up to date; for example, "V29"
        // against "V30" gives 29 < 30, so the state is 2.
        if (oldVerInt < newVerInt) {
            DebugLog.d(ApkUpdateTask.class.getSimpleName(), "STATE_NeedUpdate");
            state = 2;
            setHasNew(true);
        } else {
            DebugLog.d(ApkUpdateTask.class.getSimpleName(), "STATE_Newest");
            state = 0;
            setHasNew(false);
        }
    }

    /**
     * 将本地残留的当前版本安装包清除掉
     */
    private void deleteTmpCurrentVersion() {
        FileTools.delete(getTmpApkFile(oldVerInt));
    }

    private File getTmpApkFile(int version) {
        return new File(GlobalVer.getApkTmpPath(), GlobalVer.getAppContext().getPackageName() + "_" + FcarApplication.getChannelInfo().getOssUpgradeId() + "_" + version + ".apk");
    }

    private static int getVersionInt(String ver) {
        int ret = 1;
        // The first character is dropped, and any decimal part is truncated: "V12.5" gives 12.5f,
        // then 12, and "V30" gives 30. A string that VehicleVersion.matchVer rejects gives 1.
        if (VehicleVersion.matchVer(ver.toLowerCase())) {
            String verString = ver.substring(1);
            if (verString.contains(".")) {
                float verFloat = Float.valueOf(verString);
                ret = (int) verFloat;
            } else {
                ret = Integer.valueOf(verString);
            }
        }
        return ret;
    }

    public void setNewVer(String newVer, String updateTime) {
        setNewVer(newVer);

        // When expiry checks are on and VehicleHelper.isExpiredVer reports true for the update
        // time, a needed update is moved down to state 1.
        if (state == 2) {
            if (FcarApplication.getInstence().needCheckExpired()) {
                if (VehicleHelper.isExpiredVer(updateTime, SpTools.getExpiredDate())) {
                    setState(1);
                }
            }
        }
    }

    public String getDownId() {
        return downId;
    }

    public void setDownId(String downId) {
        this.downId = downId;
        SpTools.putStringToSp("apkDownId", downId);
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public void setFilesize(long size) {
        filesize = size;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileTaskListener(FileTaskListener ls) {
        listener = ls;
    }

    private void updateTaskLisntener(final int state, final String msg) {
        // State and message are stored at once on the calling thread. The listener runs later on
        // the main thread, and is skipped if cancel is true by then.
        this.state = state;
        this.message = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancel) {
                    if (listener != null) {
                        listener.omTaskStateChanged(state, msg);
                    }
                }
            }
        });
    }

    @Override
    protected boolean checkSn() {
        updateTaskLisntener(4, "0");
        // Post-decrement, so a tryTimes of 5 allows up to five checks. A result of -2 with the
        // network up, or any other unknown code, waits 5 s and tries again.
        while (tryTimes-- > 0) {
            if (!FcarCommon.networkStatuIsOK()) {     //检测网络
                updateTaskLisntener(13, "MSG_NetErr");
                break;
            }
            if (cancel) {
                break;
            }
            int ret = Http.checkSn();
            if (cancel) {
                break;
            }
            if (ret == 0) {     //验证成功
                updateTaskLisntener(4, "100");
                // Downloading continues on the main thread, and this thread returns true.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFiles();
                    }
                });
                return true;
            } else if (ret == -1) {     //验证错误
                updateTaskLisntener(13, "MSG_VerifyErr");
                break;
            } else if (ret == -2) {
                if (!FcarCommon.networkStatuIsOK()) { //检测网络
                    updateTaskLisntener(13, "MSG_NetErr");
                    break;
                }
            }
            FcarCommon.threadSleep(5000);
        }
        return false;
    }

    @Override
    protected boolean getFiles() {
        if (cancel) {
            return false;
        }

        File tempPath = new File (GlobalVer.getTmpPath());
        // Needs at least 20 MB (20,971,520 bytes) free in the temp directory before downloading.
        if (tempPath.getFreeSpace() < 1024 * 1024 * 20) {
            updateTaskLisntener(13, "MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()) {     //检测网络
            updateTaskLisntener(13, "MSG_NetErr");
            return false;
        }

        apkFile = getTmpApkFile(newVerInt);
        DebugLog.d(ApkUpdateTask.class.getSimpleName(), "getFiles:" + apkFile.exists());
        if (apkFile.exists()) {
            // With an unknown size (0 or less) or an oversized file, the file is deleted. An exact
            // match installs at once. A smaller file is kept, and the code goes on to download.
            if (filesize <= 0 || apkFile.length() > filesize) {
                apkFile.delete();
            } else if (apkFile.length() == filesize) {
                install(fileProvider);
                return true;
            }
        }

        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            // Returns false because the download finishes later, through the Listener and
            // HttpCallBack callbacks.
            ossCdnDownloader = OssCdnDownloader.download(downloadUrl, apkFile.getAbsolutePath(), this);
            return false;
        }

        if (apkFile.exists()) {
            // Http.getApkFile is used only when no download URL is set, and it always starts from
            // a removed file.
            apkFile.delete();
        }

        fileDownloader = Http.getApkFile(downloadUrl, downId, apkFile, false, this);
        return false;
    }

    @Override
    protected boolean install(String fp) {
        if (!cancel) {
            // Sends state 15, then installs using the fileProvider value passed in. The result is
            // always false.
            updateTaskLisntener(15, "");
            FcarCommon.installApk(apkFile, fp);
        }
        return false;
    }

    @Override
    public void startTask() {
        cancel = false;
        // Both cancel and the retry budget are reset before the background thread starts, so a new
        // run is not affected by an earlier cancel.
        tryTimes = 5;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FcarCommon.networkStatuIsOK()) {     //检测网络
                    updateTaskLisntener(13, "MSG_NetErr");
                    return;
                }
                checkSn();
            }
        }).start();
    }

    @Override
    public void cancelUpdate() {
        cancel = true;
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if (ossCdnDownloader != null) {
            ossCdnDownloader.cancel();
            ossCdnDownloader = null;
        }
        updateTaskLisntener(16, "");
    }

    @Override
    public int getTaskState() {
        return state;
    }

    public File getApkFile() {
        if (apkFile == null) {
            // Before getFiles or isNewFile sets apkFile, this falls back to a name built from
            // newVer, for example "fcarV30.apk" in the temp path.
            return new File(GlobalVer.getTmpPath(), "fcar" + getNewVer() + ".apk");
        }
        return apkFile;
    }

    public boolean isNewFile() {
        // Sets apkFile as a side effect. State becomes 10 only when the temp APK exists and its
        // length equals filesize exactly.
        apkFile = getTmpApkFile(newVerInt);
        if ((!apkFile.exists()) || (apkFile.length() != filesize)) {
            return false;
        }
        state = 10;
        return true;
    }

    @Override
    public void onNetErr() {
        onError();
    }

    @Override
    public void onStart() {
        if (!cancel) {
            updateTaskLisntener(9, "MSG_Started");
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (!cancel) {
            updateTaskLisntener(9, current + "/" + total);
        }
    }

    @Override
    public void onSuccess(File file) {
        downloadSuccess(file);
    }

    @Override
    public void onError() {
        if (!cancel) {
            if (FcarCommon.networkStatuIsOK()) {
                // The 5-second wait runs on a new thread so the main thread is not blocked; the
                // retry is then posted back to it. When tryTimes runs out, a network error is
                // reported.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (tryTimes-- > 0) {
                            FcarCommon.threadSleep(5000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getFiles();
                                }
                            });
                        } else {
                            updateTaskLisntener(13, "MSG_NetErr");
                        }
                    }
                }).start();
            } else {
                updateTaskLisntener(13, "MSG_NetErr");
            }
        }
    }

    private void downloadSuccess(File file) {
        if (!cancel) {
            SLog.d("app update get file success: filesize=" + filesize + ", file.length()=" + file.length());
            // A filesize of 0 or less means the size is unknown, so any file is accepted. A wrong
            // length deletes the file and goes through the onError retry path.
            if (filesize <= 0 || file.length() == filesize) {
                install(fileProvider);
            } else {
                FileTools.delete(file);
                onError();
            }
        }
    }
}

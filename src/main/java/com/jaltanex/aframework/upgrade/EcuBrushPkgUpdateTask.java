/*
 * Drives a single shared upgrade job that installs a queue of ECU flashing packages one version at
 * a time. A caller supplies an EcuBrushPkgInfoGetter, feeds candidate versions through
 * setNewVersionList, and calls startTask. The task then verifies the serial number, downloads or
 * reuses each 7z package, extracts it into the package directory, and for diff packages deletes
 * the files listed in the package. It repeats this until the target list is empty. Progress and
 * results are pushed through updateTaskLisntener, which records the state at once but resets
 * fields and notifies FileTaskListeners on the main thread. A single cancel flag, checked in every
 * callback, stops the chain.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//ECU刷写升级软件包升级任务
public class EcuBrushPkgUpdateTask extends UpdateTask{
    /**
     * workStep moves from idle to CHECK_SN inside startTask, to GET_FILE in getFiles and to
     * INSTALL in install, and returns to idle on completion, cancel or any terminal state.
     */
    public static final int STEP_IDLE = 0, STEP_CHECK_SN = 1, STEP_GET_FILE = 2, STEP_INSTALL = 3, STEP_BACKUP = 4;//任务步骤
    private static final String TAG = EcuBrushPkgUpdateTask.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EcuBrushPkgUpdateTask updateTask = null;

    private String taskVersion, taskEndVersion, error;//任务当前版本,最终版本,异常时的错误信息
    private long taskVerSize;//版本文件大小
    private int workStep = STEP_IDLE;//当前步骤

    private VersionVer oldVer = null, newVer = null;// 本地版本信息,最新版本信息
    private int state = 0, progress;//更新状态，下载进度
    private String message = "";
    private List<FileTaskListener> listenerList = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper()); //UI线程handler，做回调提示
    private boolean cancel = false;//升级任务是否被取消
    private File pkg7z = null;
    /**
     * One retry budget shared by SN checks, failed downloads and failed extractions; startTask
     * resets it to 10 and each retry uses one post-decrement, so 10 means at most 10 further
     * attempts across all steps.
     */
    private int tryTimes = 3;
    private FileDownloader fileDownloader = null;//下载器
    private Un7zTools.Un7zTask un7zTask = null;
    private VersionData targetVersion, endVersion;//目标对应版本数据，最终版本对应版本数据
    private List<VersionData> newVersionList = new ArrayList<>(), targetVersionList = new ArrayList<>();//最近版本列表,任务版本列表
    /**
     * Read once when the singleton is built, so later changes in the application are not seen.
     */
    private boolean needCheckExpired = FcarApplication.getInstence().needCheckExpired();
    private EcuBrushPkgInfoGetter pkgInfoGetter;

    public interface EcuBrushPkgInfoGetter {
        VersionVer getCurrentVer();
        void writeVerInfo(int versionCode, String versionName, boolean isLite);
        String getVerFilePath();
        String getPkgPath();
        int getReleaseDate();
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    /**
     * Caches the name and size so getTargetVer and getTargetSize still work after targetVersion is
     * cleared; a missing or unparsable file size becomes 0 rather than failing.
     */
    private void setTaskVersion(VersionData newVerData) {
        this.taskVersion = newVerData==null?null:newVerData.getVersionName().toUpperCase();
        try {
            taskVerSize = newVerData==null?0:Long.parseLong(newVerData.getFilesize());
        } catch (Exception e) {
            taskVerSize = 0;
            e.printStackTrace();
        }
    }

    public String getTaskEndVersion() {
        return taskEndVersion;
    }

    private void setTaskEndVersion(VersionData endData) {
        this.taskEndVersion = endData==null?null:endData.getVersion();
    }


    public int getWorkStep() {
        return workStep;
    }

    /**
     * Clears a leftover error only while idle, so an error from a running task is kept.
     */
    public void resetIfNeed() {
        if (workStep==STEP_IDLE) {
            setError(null);
        }
    }

    public boolean isIdle(){
        return workStep == STEP_IDLE;
    }

    public int getProgress() {
        return progress;
    }

    public static EcuBrushPkgUpdateTask getInstance() {
        if (null == updateTask) {
            synchronized (EcuBrushPkgUpdateTask.class) {
                if (null == updateTask) {
                    updateTask = new EcuBrushPkgUpdateTask();
                }
            }
        }
        return updateTask;
    }

    private EcuBrushPkgUpdateTask() {

    }

    public void setPkgInfoGetter(EcuBrushPkgInfoGetter pkgInfoGetter) {
        this.pkgInfoGetter = pkgInfoGetter;
    }

    /**
     * The caller's list is copied into the owned list, and its last element becomes endVersion;
     * null or empty clears endVersion.
     */
    public void setTargetVersionList(List<VersionData> targetVersionList) {
        this.targetVersionList.clear();
        if (null==targetVersionList || targetVersionList.isEmpty()) {
            endVersion = null;
        } else {
            this.targetVersionList.addAll(targetVersionList);
            endVersion = this.targetVersionList.get(this.targetVersionList.size()-1);
        }
    }

    /**
     * The head of targetVersionList is always the version being installed, and removeDone drops it
     * after a successful install.
     */
    private VersionData getNextNew() {
        if (null==targetVersionList || targetVersionList.isEmpty()) {
            return null;
        }
        return targetVersionList.get(0);
    }

    private void removeDone() {
        if (null==targetVersionList || targetVersionList.isEmpty()) {
            return;
        }
        targetVersionList.remove(0);
    }

    private int getCurVerCode() {
        VersionVer curVer = pkgInfoGetter.getCurrentVer();
        return null==curVer?0:curVer.getCode();
    }

    /**
     * Keeps only versions whose numeric version is above the local code, which is -1 when oldVer
     * is null so every entry is kept. After sorting, the last entry becomes newVer and the first
     * becomes targetVersion. The state is set to 2 when anything remains and to 0 otherwise, and
     * listeners are told either way.
     */
    public void setNewVersionList(List<VersionData> newVersionList) {
        this.newVersionList.clear();
        if (null!=newVersionList && !newVersionList.isEmpty()) {
            int oldVerCode = getIntOldVer();
            for (VersionData d:newVersionList) {
                if (genIntVer(d.getVersion())>oldVerCode) {
                    this.newVersionList.add(d);
                }
            }
        }

        int newCount = this.newVersionList.size();
        if (newCount > 0) {
            sortNewVersions();
            VersionData d = this.newVersionList.get(newCount-1);
            setNewVer(new VersionVer().setCode(genIntVer(d.getVersion())).setName(d.getFilever()));
            setTargetVersion(this.newVersionList.get(0));
        } else {
            setNewVer(null);
        }
        setState(newCount > 0 ? 2 : 0);
        updateTaskLisntener(state, null);
    }

    private void sortNewVersions() {
        VersionData.sortVerList(newVersionList);
    }

    public void setTargetVersion(VersionData targetVersion) {
        this.targetVersion = targetVersion;
    }

    @Override
    public boolean hasNew() {
        SLog.d("hasNew new=" + getIntNewVer() + ",old=" + getIntOldVer());
        return getIntNewVer() > getIntOldVer();
    }

    public void setOldVer(VersionVer oldVer) {
        DebugLog.d(getClass().getName(), "DebugLog setOldVer:"+oldVer);
        this.oldVer = oldVer;
    }

    public void updateOldVer() {
        setOldVer(pkgInfoGetter.getCurrentVer());
    }

    public VersionVer getNewVer() {
        return newVer;
    }

    public VersionData getTargetVersion() {
        return targetVersion;
    }

    public VersionData getEndVersion() {
        return endVersion;
    }

    /**
     * While state is 2 the newest available name is shown; otherwise the current target's name,
     * falling back to the cached taskVersion once the target has been cleared.
     */
    public String getTargetVer() {
        return state == 2 ? getNewVersionName() : (targetVersion == null || targetVersion.getVersion() == null?taskVersion:targetVersion.getVersionName());
    }

    /**
     * Falls back to the cached taskVerSize when there is no target, and returns 0 when the
     * target's size string does not parse.
     */
    public long getTargetSize() {
        long size = 0;
        try {
            size = targetVersion == null || targetVersion.getVersion() == null?taskVerSize:Long.parseLong(targetVersion.getFilesize());
        } catch (Exception e) {
        }
        return size;
    }

    private void setNewVer(VersionVer newVer) {
        DebugLog.d(getClass().getName(), "DebugLog setNewVer:"+newVer);
        this.newVer = newVer;
    }

    private String getNewVersionName() {
        return newVer == null ? "" : newVer.getName();
    }

    public String getOldVersionName() {
        return oldVer == null ? "" : oldVer.getName();
    }

    /**
     * -1 for an unknown version lets any real version code compare as newer in hasNew and
     * setNewVersionList.
     */
    private int getIntOldVer() {
        return oldVer != null ? oldVer.getCode() : -1;
    }

    private int getIntNewVer() {
        return newVer != null ? newVer.getCode() : -1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Duplicates are ignored, so a listener registered twice is still notified once.
     */
    public void addFileTaskListener(FileTaskListener listener){
        if (!listenerList.contains(listener)){
            listenerList.add(listener);
        }
    }

    public void removeFileTaskListener(FileTaskListener listener){
        listenerList.remove(listener);
    }

    //任务状态改变时的回调
    private void updateTaskLisntener(final int state, final String msg) {
        // The state and message fields are written on the calling thread, which may be a worker,
        // so getTaskState sees the new value before listeners run. States from 13 up call
        // changePermission, and 14 or 15 also delete the downloaded package.
        if (state >= 13) {
            if (14 == state || state == 15) {
                FileTools.delete(pkg7z);
            }
            FcarApplication.getInstence().changePermission();
        }
        EcuBrushPkgUpdateTask.this.state = state;
        EcuBrushPkgUpdateTask.this.message = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. Any of states 13 to 16, or a set cancel flag, ends the
                // job: the local version is reread and target, end and step are reset. State 13
                // stores its message as the error, 14 and 15 store the success key, and all other
                // states clear the error.
                if (cancel || 13 == state || 14 == state || 15 == state || 16 == state) {
                    updateOldVer();
                    targetVersion = null;
                    endVersion = null;
                    workStep = STEP_IDLE;
                }
                if (13 == state){
                    setError(msg);
                } else if (14 == state || state == 15){
                    setError("MSG_InstallSuccess");
                } else {
                    setError(null);
                }
                for (FileTaskListener listener:listenerList){
                    listener.omTaskStateChanged(state, msg);
                }
            }
        });
    }

    @Override
    protected boolean checkSn() {
        boolean isOk = false;
        // Runs on a worker from startTask. A result of 0 reports 100 and posts getFiles to the
        // main thread. A result of -1 fails at once, and -2 fails only when the network is down.
        // Any other result waits 5 s and retries until tryTimes is used up, then reports a network
        // error.
        updateTaskLisntener(4, "0");
        while (tryTimes-->0) {
            if (!FcarCommon.networkStatuIsOK()) {
                updateTaskLisntener(13, "MSG_NetErr");
                return isOk;
            }
            if (cancel){
                return isOk;
            }
            int calibrationResult = Http.checkSn();
            if (cancel){
                return isOk;
            }
            if (0 == calibrationResult) {
                isOk = true;
                updateTaskLisntener(4, "100");
                //检验成功后，获取安装文件,此位置回调，需要回到UI线程处理.因为HTTP接口在独立的线程运行，需要立刻返回
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFiles();//校验完成后，获取升级文件
                    }
                });
                return isOk;
            } else if (calibrationResult<0) {
                if (-1 == calibrationResult) {
                    updateTaskLisntener(13, "MSG_VerifyErr");
                    return isOk;
                }
                if (-2 == calibrationResult && !FcarCommon.networkStatuIsOK()) {
                    updateTaskLisntener(13, "MSG_NetErr");
                    return isOk;
                }
            }
            // Blocks the worker thread, which is why checkSn must not be called on the main
            // thread.
            FcarCommon.threadSleep(5000);
        }
        updateTaskLisntener(13, "MSG_NetErr");
        return isOk;
    }

    @Override
    protected boolean getFiles() {
        boolean isOk = false;
        if (cancel){
            return false;
        }
        // Caches name and size before any early exit, so the UI can show the version even if the
        // download fails.
        setTaskVersion(targetVersion);
        //有本地文件路径
        if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
            isOk = true;
            onFileDownloadSuccess();
            return isOk;
        }

        workStep = STEP_GET_FILE;
        progress = 0;

        if (!FcarCommon.networkStatuIsOK()) {
            updateTaskLisntener(13, "MSG_NetErr");
            return isOk;
        }

        //getVersion请求返回的url
        String url = targetVersion.getOssPath();
        // The name includes language and version, so a partial file left by an earlier run of the
        // same version is found again.
        pkg7z = new File(GlobalVer.getTmpPath(), "ecu_brush_online_package_" + GlobalVer.getCurrLang() + "_v" + targetVersion.getVersion() + ".7z");

        long needSize = -1;
        try {
            needSize = Long.parseLong(targetVersion.getFilesize());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing file exactly the expected size is installed without downloading. A shorter
        // one is kept and its length is subtracted from the space check. A larger one, or any file
        // when the size is unknown, is deleted.
        if (pkg7z.exists()) {
            if (needSize > 0 && pkg7z.length() <= needSize) {
                if (needSize == pkg7z.length()) {//文件已下载完整
                    isOk = true;
                    onFileDownloadSuccess();
                    return isOk;
                }
            } else {//如果文件存在，但是大小不对时,删除
                FileTools.delete(pkg7z);
            }
        }

        if (needCheckExpired && VehicleHelper.isExpiredVer(targetVersion.getVerDate(), SpTools.getExpiredDate())) {
            updateTaskLisntener(13, "MSG_Expired");
            return isOk;
        }

        // Space check example: a 200 MB package with 100 MB already on disk needs 200*1.5-100 =
        // 200 MB free; an unparsable size uses 500 MB and so needs 750 MB minus the partial file.
        if (needSize <= 0) {//有可能获取不到正确size(比如getVersion),这里需要硬编码，预设一个大点的值
            needSize = 500*1024*1024;//500MB
        }
        needSize = (long) (needSize * 1.5);
        needSize -= pkg7z.length();
        if (needSize > new File(GlobalVer.getTmpPath()).getFreeSpace()) {
            updateTaskLisntener(13, "MSG_CapacityErr");
            return isOk;
        }
        fileDownloader = FileDownloader.download(url, pkg7z, true, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                if (!cancel) {
                    updateTaskLisntener(5, "MSG_Started");
                }
            }

            @Override
            public void onProgress(long curSize, long totalSize) {
                if (!cancel) {
                    calcProgress(curSize, totalSize);
                    updateTaskLisntener(5, curSize + "/" + totalSize);
                }
            }

            @Override
            public void onSuccess(File file) {
                onFileDownloadSuccess();
            }

            // A download error with the network up uses one retry, waits 5 s off the main thread,
            // then calls getFiles again on the main thread; with the network down, or no retries
            // left, the task fails with state 13.
            @Override
            public void onError() {
                if (!cancel) {
                    if (FcarCommon.networkStatuIsOK()) {
                        taskRun(new Runnable() {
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
                        });
                    } else {
                        updateTaskLisntener(13, "MSG_NetErr");
                    }
                }
            }
        });
        isOk = true;

        return isOk;
    }

    /**
     * Extraction is handed to taskRun so the main thread that delivered the download result is not
     * blocked; cancel is checked both before and inside the runnable.
     */
    private void onFileDownloadSuccess() {
        if (cancel) return;
        taskRun(new Runnable() {
            @Override
            public void run() {
                if (!cancel) {
                    install(fileProvider);//文件获取完成，开始安装
                }
            }
        });
    }

    @Override
    protected boolean install(String filePath) {
        if (cancel) return false;
        progress = 0;
        workStep = STEP_INSTALL;
        setTaskVersion(targetVersion);
        final File pkgFile = TextUtils.isEmpty(targetVersion.getLocalPath())?pkg7z:new File(targetVersion.getLocalPath());
        FileTools.delete(pkgInfoGetter.getVerFilePath());
        final String dest = pkgInfoGetter.getPkgPath();
        // A full package replaces the whole package directory, while a diff package is laid over
        // the existing files.
        if (!targetVersion.isDiff()) {
            FileTools.delete(dest);//全量升级时，清空原有文件
        }
        List<String> skip = new ArrayList<>(1);
        skip.add(pkgInfoGetter.getVerFilePath());
        un7zTask = Un7zTools.un7Z(pkgFile.getAbsolutePath(), dest, skip, false, 0x40000000L, new Un7zTools.DepressInterfaceEx() {
            @Override
            public void onPrepare() {
                if (!cancel) {
                    updateTaskLisntener(7, "MSG_Started");//任务指定中断时，不执行状态更新回调
                }
            }

            @Override
            public void onProgress(long cur, long total) {
                if (!cancel) {
                    updateTaskLisntener(7, cur+"/"+total);
                    calcProgress(cur, total);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void clearData() {

            }

            @Override
            public void onOutOfDisk(long need, long current) {

            }

            // On success the numeric version and file version are recorded. A downloaded full
            // package then moves straight to the next version. A diff or local package first goes
            // through deleteByDiff, which calls updateNext afterwards.
            @Override
            public void onResult(int result) {
                DebugLog.e("Un7zTools","result="+ result);
                if (!cancel) {
                    switch (result) {
                        case 0:
                            int release = Integer.parseInt(targetVersion.getVersion());
                            pkgInfoGetter.writeVerInfo(release, targetVersion.getFilever(), false);
                            if (TextUtils.isEmpty(targetVersion.getLocalPath()) && !targetVersion.isDiff()) {
                                FileTools.delete(pkg7z);
                                if (!cancel) {
                                    updateNext();
                                }
                            } else {
                                FileTools.delete(pkg7z);
                                deleteByDiff();
                            }
                            break;
                        // Result -2 is reported as a capacity error and uses no retry, while every
                        // other failure deletes the package and downloads it again.
                        case -2:
                            updateTaskLisntener(13, "MSG_CapacityErr");
                            break;
                        default:
                            FileTools.delete(pkgFile);
                            if (tryTimes-- > 0) {
                                taskRun(new Runnable() {
                                    @Override
                                    public void run() {
                                        FcarCommon.threadSleep(5000);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!cancel) {
                                                    getFiles();
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                updateTaskLisntener(13,"MSG_InstallErr");
                            }
                            break;
                    }
                }
            }
        });

        return false;
    }

    /**
     * Reads the deletion list shipped inside a diff package from the package directory and deletes
     * each entry, then deletes the list itself; this file work runs through taskRun, and
     * updateNext is posted back to the main thread.
     */
    private void deleteByDiff() {
        taskRun(new Runnable() {
            @Override
            public void run() {
                String destDir = pkgInfoGetter.getPkgPath();
                File delListFile = new File(destDir, "dellist_diff_" + targetVersion.getVersion() + ".txt");
                List<String> delList = FileTools.readStringList(delListFile);
                if (null != delList) {
                    File baseDir = new File(destDir);
                    for (String fileName : delList) {
                        File target = new File(destDir, fileName);
                        // Entries that resolve outside the package directory, such as "../x", are
                        // ignored.
                        if (isInsideDir(baseDir, target)) {
                            FileTools.delete(target);
                        }
                    }
                    FileTools.delete(delListFile);
                }
                if (cancel) {
                    return;
                }
                //回调到UI线程执行
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNext();
                    }
                });
            }
        });
    }

    /**
     * Compares canonical paths with a trailing separator, so for base /a/pkg the path /a/pkg2/f is
     * rejected while /a/pkg/f passes; any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void calcProgress(long cur, long total) {
        // Multiplies before dividing in long arithmetic, so 50 of 200 bytes gives 25; a total of 0
        // gives 0 instead of dividing by zero.
        progress = total == 0 ? 0 : (int) (cur * 100 / total);
    }

    /**
     * 开始升级任务
     */
    @Override
    public void startTask() {
        // Ignored unless idle. An empty target list is filled from newVersionList, and the head
        // becomes the target when none is set. Retries and cancel are then reset, and a local
        // package goes directly to install without the SN check.
        if (STEP_IDLE==workStep) {
            if (targetVersionList.isEmpty()) {
                setTargetVersionList(newVersionList);
                if (targetVersionList.isEmpty()) {
                    return;//有版本更新请求，但是更新版本列表中为空，中断这次操作
                }
            }
            if (null==targetVersion) {
                targetVersion = getNextNew();
                if (null==targetVersion) {
                    return;//有版本更新请求，但是目标版本为空，中断这次操作
                }
            }
            setTaskEndVersion(endVersion);
            setTaskVersion(null);
            setError(null);
            cancel = false;
            tryTimes = 10;
            if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
                install(fileProvider);
                return;
            }
            // The SN check sleeps and calls the network, so it runs through taskRun.
            taskRun(new Runnable() {
                @Override
                public void run() {
                    workStep = STEP_CHECK_SN;
                    if (!FcarCommon.networkStatuIsOK()) {
                        updateTaskLisntener(13, "MSG_NetErr");
                    } else {
                        checkSn();//开始校验激活码
                    }
                }
            });
        }
    }

    /**
     * Drops the version just installed from the head of the list. An empty list ends with state
     * 15; otherwise the next version becomes the target and its files are fetched.
     */
    private void updateNext() {
        removeDone();
        VersionData next = getNextNew();
        if (null==next) {
            workStep = STEP_IDLE;
            updateTaskLisntener(15, "");//任务成功，最终安装成功通知
        } else {
            targetVersion = next;
            getFiles();
        }
    }

    /**
     * 取消升级
     */
    @Override
    public void cancelUpdate() {
        // cancel is set before the downloader and extractor are stopped, so callbacks that fire
        // while they stop see the flag and post no progress or result states; only state 16 is
        // reported.
        workStep = STEP_IDLE;
        cancel = true;
        if (null != fileDownloader) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if(un7zTask != null){
            un7zTask.cancel();
            un7zTask = null;
        }
         updateTaskLisntener(16, "");
    }

    /**
     * 获取升级状态
     */
    @Override
    public int getTaskState() {
        return state;
    }

    //获取当前刷写文件的生成日期
    public int getReleaseDate() {
        // Returns 0 when no info getter has been set yet.
        return pkgInfoGetter==null?0:pkgInfoGetter.getReleaseDate();
    }
}

/*
 * Runs an update of a diesel data package through a chain of versions. For each version it checks
 * the serial with the server, gets the 7z archive (downloaded, or a backed-up copy), and extracts
 * it into the data directory. After that it either backs up a full package or applies a diff
 * package's deletion list, then moves to the next version. One shared instance holds all progress
 * state. Work moves between taskRun and runnables posted to the main looper, and every state
 * change goes through updateTaskLisntener, which notifies listeners on the main thread. Callers
 * set setOldVer and setNewVersionList (or setTargetVersionList) before startTask; cancelUpdate
 * stops the current step.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton task with two separate state fields. workStep holds the STEP_ constants. state holds
 * the codes sent to listeners: 0 or 2 after a version list is set, 4 checking, 5 downloading, 7
 * extracting, 12 backing up, and 13 and above as end codes.
 */
public class NewDieselPkgUpdateTask extends UpdateTask {
    public static final int STEP_IDLE = 0;
    public static final int STEP_CHECK_SN = 1;
    public static final int STEP_GET_FILE = 2;
    public static final int STEP_INSTALL = 3;
    public static final int STEP_BACKUP = 4; // 备份非diff的pkg安装包

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NewDieselPkgUpdateTask updateTask = null;
    /**
     * startTask only acts when this is STEP_IDLE. It is put back to idle by cancelUpdate, by
     * updateNext when the list runs out, and by the posted part of updateTaskLisntener on end
     * codes.
     */
    private int workStep = STEP_IDLE;
    private VersionData targetVersion;
    private String taskEndVersion;
    private VersionData endVersion; // 当前任务的最终目标版本
    /**
     * Parsed from the current target's filesize string; 0 when there is no target or the string is
     * not a number. getTargetSize falls back to it.
     */
    private long taskVerSize;
    private int progress;
    private VersionVer oldVer = null;
    private VersionVer newVer = null;
    private int state = 0;
    private String error;
    private String taskVersion;
    private String message = "";
    private List<FileTaskListener> listenerList = new ArrayList<FileTaskListener>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancel = false;
    private File pkg7z = null;
    /**
     * One retry budget shared by checkSn, the download error handler and failed extraction.
     * startTask resets it to 10, so attempts used in one step leave fewer for the others.
     */
    private int tryTimes = 3;
    private FileDownloader fileDownloader = null;
    private Un7zTools.Un7zTask un7zTask = null;
    /**
     * Versions newer than oldVer, kept sorted. The first becomes targetVersion and the last gives
     * newVer.
     */
    private List<VersionData> newVersionList = new ArrayList<>();
    // 更新任务的目标版本列表
    private List<VersionData> targetVersionList = new ArrayList<>();

    // 是否需要检查过期日期
    private boolean needCheckExpired = FcarApplication.getInstence().needCheckExpired();

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
    
    public String getTaskVersion() {
        return taskVersion;
    }

    private void setTaskVersion(VersionData verData) {
        // The version name is upper-cased here, so getTargetVer can return this form when no
        // target is set.
        taskVersion = verData == null ? null : verData.getVersionName().toUpperCase();
        try {
            taskVerSize = verData == null ? 0 : Long.parseLong(verData.getFilesize());
        } catch (Exception e) {
            taskVerSize = 0;
            e.printStackTrace();
        }
    }

    public String getTaskEndVersion() {
        return taskEndVersion;
    }

    private void setTaskEndVersion(VersionData verData) {
        taskEndVersion = verData == null ? null : verData.getVersion();
    }

    public int getWorkStep() {
        return workStep;
    }

    /**
     * Only clears the error while idle, so a finished run's result message stays readable until
     * the next idle check.
     */
    public void resetIfNeed() {
        if (STEP_IDLE == workStep) {
            setError(null);
        }
    }

    public boolean isIdle() {
        return STEP_IDLE == workStep;
    }

    public int getProgress() {
        return progress;
    }

    private NewDieselPkgUpdateTask() {
    }

    /**
     * Lazily builds the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static NewDieselPkgUpdateTask getInstance() {
        if (updateTask == null) {
            synchronized (NewDieselPkgUpdateTask.class) {
                if (updateTask == null) {
                    updateTask = new NewDieselPkgUpdateTask();
                }
            }
        }
        return updateTask;
    }

    /**
     * Copies the list so later changes by the caller do not affect it. The head is the version
     * being worked on, and the last entry becomes endVersion. A null or empty list clears
     * endVersion.
     */
    public void setTargetVersionList(List<VersionData> verList) {
        targetVersionList.clear();
        if (verList != null && !verList.isEmpty()) {
            targetVersionList.addAll(verList);
            endVersion = targetVersionList.get(targetVersionList.size() - 1);
        } else {
            endVersion = null;
        }
    }

    private VersionData getNextNew() {
        return targetVersionList != null && !targetVersionList.isEmpty() ? targetVersionList.get(0) : null;
    }

    /**
     * Called once the head version is finished, so getNextNew then returns the following one.
     */
    private void removeDone() {
        if (targetVersionList != null && !targetVersionList.isEmpty()) {
            targetVersionList.remove(0);
        }
    }

    public void setNewVersionList(List<VersionData> verList) {
        setNewVersionList(verList, true);
    }

    /**
     * With checkNewer true, keeps only versions whose computed code is above oldVer's code. That
     * code is -1 when setOldVer was never called. Afterwards it sorts the list, attaches any
     * backup, sets newVer and targetVersion, and reports state 2 or 0.
     */
    private void setNewVersionList(List<VersionData> verList, boolean checkNewer) {
        newVersionList.clear();
        if (verList != null && !verList.isEmpty()) {
            int oldVer = getIntOldVer();
            for (VersionData ver : verList) {
                // 确保版本是新于当前版本的
                if (!checkNewer || NewDieselVersion.genIntVer(ver.getVersion()) > oldVer) {
                    newVersionList.add(ver);
                }
            }
        }
        DebugLog.d(getClass().getName(), "DebugLog setNewVersionList newVersionList:" + verList);
        int newCount = newVersionList.size();
        if (newCount > 0) {
            sortNewVersions();
            matchBackedPkg();
            // 取最大的版本号作为最终版本
            VersionData maxVer = newVersionList.get(newCount - 1);
            setNewVer(new VersionVer().setCode(NewDieselVersion.genIntVer(maxVer.getVersion()))
                    .setName(maxVer.getFilever()));
            // 设置开始更新的版本
            targetVersion = newVersionList.get(0);
        } else {
            setNewVer(null);
        }
        // State 2 only when newVer's code is greater than oldVer's. An empty filtered list sets
        // newVer to null (code -1), which gives state 0.
        setState(hasNew() ? 2 : 0);
        updateTaskLisntener(state, null);
    }

    /**
     * 匹配是否有已备份的依赖pkg包, 有则设置到其VersionData的localPath字段
     */
    private void matchBackedPkg() {
        // Only the first version is looked up, and only if it is a full package. Its database
        // record's local path is used when that file still exists, so startTask can install it
        // without downloading.
        VersionData firstVer = newVersionList.get(0);
        if (!firstVer.isDiff()) {
            NewDieselVersionDb db = NewDieselVersionDb.getInstance();
            db.open();
            VersionData dbVer = db.getVersion(firstVer.getVersion());
            if (dbVer != null) {
                File pkgFile = new File(dbVer.getLocalPath());
                if (pkgFile.exists() && !pkgFile.isDirectory()) {
                    firstVer.setLocalPath(dbVer.getLocalPath());
                }
            }
            db.close();
        }
    }

    private void sortNewVersions() {
        VersionData.sortVerList(newVersionList);
    }

    public void setTargetVersion(VersionData targetVersion) {
        this.targetVersion = targetVersion;
    }

    /**
     * @return 如果有新版本返回true
     */
    @Override
    public boolean hasNew() {
        // Both codes default to -1 when unset. So with no newVer this is false, and with newVer
        // but no oldVer it is true whenever the new code exceeds -1.
        SLog.d("hasNew new=" + getIntNewVer() + ",old=" + getIntOldVer());
        return getIntNewVer() > getIntOldVer();
    }

    public void setOldVer(VersionVer ver) {
        DebugLog.d(getClass().getName(), "DebugLog setOldVer:" + ver);
        oldVer = ver;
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
     * @return 获取目标版本(文件)名称
     */
    public String getTargetVer() {
        // In state 2 (new version found, not started) this gives newVer's name, i.e. the highest
        // version. Otherwise it gives the current target's versionName, and taskVersion only when
        // there is no target or the target has no version.
        return state == 2
                ? getNewVersionName()
                : ((targetVersion != null && targetVersion.getVersion() != null)
                        ? targetVersion.getVersionName() : taskVersion);
    }

    public long getTargetSize() {
        long size = 0;
        // If the target's filesize is not a number, the exception leaves size at 0 instead of
        // using taskVerSize.
        try {
            size = (targetVersion != null && targetVersion.getVersion() != null)
                    ? Long.parseLong(targetVersion.getFilesize())
                    : taskVerSize;
        } catch (Exception ignored) {
        }
        return size;
    }

    private void setNewVer(VersionVer verData) {
        DebugLog.d(getClass().getName(), "DebugLog setNewVer:" + verData);
        newVer = verData;
    }

    private String getNewVersionName() {
        return newVer == null ? "" : newVer.getName();
    }

    public String getOldVersionName() {
        return oldVer == null ? "" : oldVer.getName();
    }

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

    public void addFileTaskListener(FileTaskListener l) {
        if (!listenerList.contains(l)) {
            listenerList.add(l);
        }
    }

    public void removeFileTaskListener(FileTaskListener l) {
        listenerList.remove(l);
    }

    /**
     * Sets state and message at once on the calling thread, so getTaskState shows the new code
     * right away. Clearing the run and calling the listeners happen later on the main looper.
     * Codes 13 and above also trigger changePermission.
     */
    private void updateTaskLisntener(final int state, final String msg) {
        if (state >= 13) {
            // 任务结束
            if (state == 14 || state == 15) {
                // 14 and 15 mean the install finished, so the downloaded archive is no longer
                // needed.
                FileTools.delete(pkg7z);
            }
            FcarApplication.getInstence().changePermission();
        }
        this.state = state;
        message = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted. After cancel, any later
                // post also clears the targets and returns to idle.
                if (cancel
                        || state == 13
                        || state == 14
                        || state == 15
                        || state == 16) {
                    targetVersion = null;
                    endVersion = null;
                    workStep = STEP_IDLE;
                }
                // 13 keeps its message as the error. 14 and 15 both record the success key, so a
                // 14 sent because backup space ran out still reads as an installed package.
                switch (state) {
                    case 13:
                        setError(msg);
                        break;
                    case 14:
                    case 15:
                        setError("MSG_InstallSuccess");
                        break;
                    default:
                        setError(null);
                        break;
                }
                for (FileTaskListener l : listenerList) {
                    l.omTaskStateChanged(state, msg);
                }
            }
        });
    }

    /**
     * Reports state 4 at "0", then asks the server up to tryTimes times. Result 0 continues with
     * getFiles, -1 ends with a verify error, and any other result waits 5 seconds and tries again.
     * Running out of tries ends with a network error.
     */
    @Override
    protected boolean checkSn() {
        updateTaskLisntener(4, "0");
        while (tryTimes-- > 0) {
            if (!FcarCommon.networkStatuIsOK()) {
                // 不能连接到互联网
                updateTaskLisntener(13, "MSG_NetErr");
                return false;
            }
            if (cancel) {
                return false;
            }
            int res = Http.checkSn();
            if (cancel) {
                return false;
            } else if (res == 0) {
                updateTaskLisntener(4, "100");
                // getFiles is posted to the main looper, not called on this thread, so the
                // download starts from there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFiles();
                    }
                });
                return true;
            } else if (res == -1) {
                // 验证出错
                updateTaskLisntener(13, "MSG_VerifyErr");
                return false;
            } else if (res == -2) {
                // For -2 the network is checked again; if it is still up, the loop falls through
                // to the 5 second wait like any other code.
                if (!FcarCommon.networkStatuIsOK()) {
                    // 不能连接到互联网
                    updateTaskLisntener(13, "MSG_NetErr");
                    return false;
                }
            }
            FcarCommon.threadSleep(5000);
        }
        updateTaskLisntener(13, "MSG_NetErr");
        return false;
    }

    /**
     * Uses the current targetVersion. A known local path skips the download. Otherwise it checks
     * the network, reuses or deletes a leftover archive, checks expiry and free space, then starts
     * a download whose callbacks drive the next steps. It returns once the download starts, not
     * when it finishes.
     */
    @Override
    protected boolean getFiles() {
        if (cancel) {
            return false;
        }
        setTaskVersion(targetVersion);
        if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
            onFileDownloadSuccess();
            return true;
        }
        workStep = STEP_GET_FILE;
        progress = 0;
        if (!FcarCommon.networkStatuIsOK()) {
            updateTaskLisntener(13, "MSG_NetErr");
            return false;
        }
        String url = targetVersion.getOssPath();
        pkg7z = new File(GlobalVer.getTmpPath(),
                "new_commercial_package_" + GlobalVer.getCurrLang() + "_v" + targetVersion.getVersion() + ".7z");
        long fileSize = -1;
        try {
            fileSize = Long.parseLong(targetVersion.getFilesize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A leftover archive is kept only when the expected size is known and the file is not
        // larger. An exact match counts as complete, a smaller one is kept as a partial file, and
        // a larger file or unknown size deletes it.
        if (pkg7z.exists()) {
            if (fileSize > 0 && pkg7z.length() <= fileSize) {
                if (fileSize == pkg7z.length()) {
                    onFileDownloadSuccess();
                    return true;
                }
            } else {
                FileTools.delete(pkg7z);
            }
        }
        // 检查授权是否失效
        if (needCheckExpired) {
            if (VehicleHelper.isExpiredVer(targetVersion.getVerDate(), SpTools.getExpiredDate())) {
                updateTaskLisntener(13, "MSG_Expired");
                return false;
            }
        }
        // Space check example: a 200 MB package needs 300 MB, minus 50 MB already on disk, so 250
        // MB is compared with the temp directory's free space. An unknown size counts as 500 MB,
        // which needs 750 MB.
        if (fileSize <= 0) {
            // 文件大小未知时按500MB计算
            fileSize = 1024L * 1024 * 500;
        }
        fileSize = (long) (1.5 * fileSize);
        fileSize -= (pkg7z.length());
        if (fileSize > new File(GlobalVer.getTmpPath()).getFreeSpace()) {
            // 容量不足
            updateTaskLisntener(13, "MSG_CapacityErr");
            return false;
        }

        fileDownloader = FileDownloader.download(url, pkg7z, true, new FileDownloader.CallBack() {

            @Override
            public void onStart() {
                if (!cancel) {
                    updateTaskLisntener(5, "MSG_Started");
                }
            }

            @Override
            public void onProgress(long offset, long total) {
                if(!cancel) {
                    calcProgress(offset, total);
                    updateTaskLisntener(5, offset + "/" + total);
                }
            }

            @Override
            public void onSuccess(File saveFile) {
                onFileDownloadSuccess();
            }

            // Retries only while the network is up. The 5 second wait runs through taskRun, and
            // getFiles is posted back to the main looper. Each retry uses one unit of the shared
            // tryTimes.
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
        return true;
    }

    /**
     * Extraction goes through taskRun. cancel is checked both before handing it over and again
     * when it runs, because cancelUpdate may come in between.
     */
    private void onFileDownloadSuccess() {
        if (!cancel) {
            taskRun(new Runnable() {
                @Override
                public void run() {
                    if (!cancel) {
                        install(fileProvider);
                    }
                }
            });
        }
    }

    // 解压安装当前目标版本的升级包
    @Override
    protected boolean install(final String provider) {
        // Extracts the current target's archive into the data path, then continues in onResult.
        // Its return value is always false; the outcome only comes through listener states and the
        // next steps.
        if (cancel) {
            return false;
        }
        progress = 0;
        workStep = STEP_INSTALL;
        setTaskVersion(targetVersion);

        // A backed-up package found by matchBackedPkg or saved by pkgBackup takes priority over
        // the temporary download.
        final File pkgFile;
        if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
            pkgFile = new File(targetVersion.getLocalPath());
        } else {
            pkgFile = pkg7z;
        }
        // The version marker files are removed before extraction, so an extraction that stops
        // partway leaves no version claiming to be installed. They are written again only on
        // success.
        NewDieselVersion.deleteVersionFile();
        NewDieselVersion.deleteVersionInfoFile();
        String path = NewDieselVersion.getDataPath();
        if (!targetVersion.isDiff()) {
            // 不是diff升级包要把原来的所有文件删除
            FileTools.delete(path);
        }
        // The version file path is passed as an exclusion, so the archive does not supply the
        // version file; onResult writes it itself.
        List<String> excludeList = new ArrayList<>(1);
        excludeList.add(NewDieselVersion.getVersionFile().getAbsolutePath());
        un7zTask = Un7zTools.un7Z(pkgFile.getAbsolutePath(), path, excludeList, false, 1024L * 1024 * 1024, new Un7zTools.DepressInterfaceEx() {
            @Override
            public void onPrepare() {
                if (!cancel) {
                    updateTaskLisntener(7, "MSG_Started");
                }
            }

            @Override
            public void onProgress(long fullLength, long totalLength) {
                if (!cancel) {
                    updateTaskLisntener(7, fullLength + "/" + totalLength);
                    calcProgress(fullLength, totalLength);
                }
            }

            // Result 0 writes the version file and info, then either backs up a newly downloaded
            // full package or deletes the archive and applies the diff deletions. Both paths end
            // in updateNext. Result -2 ends with a capacity error. Any other result deletes the
            // package and retries.
            @Override
            public void onResult(int res) {
                DebugLog.e("Un7zTools", "result=" + res);
                if (!cancel) {
                    if (res == 0) {
                        // 写入版本文件
                        NewDieselVersion.writeVersionFile(NewDieselVersion.getVersionFileContent(
                                Integer.parseInt(targetVersion.getVersion()), targetVersion.getFilever()));
                        NewDieselVersion.setVerInfo(targetVersion);
                        if (TextUtils.isEmpty(targetVersion.getLocalPath())
                                && !targetVersion.isDiff()) {
                            // 从临时目录获取并且不是diff升级包, 拷贝pkg安装包到备份目录
                            pkgBackup();
                        } else {
                            // 删除7z文件!
                            FileTools.delete(pkg7z);
                            // 根据删除命令删除文件
                            deleteByDiff();
                        }
                    } else if (res == -2) {
                        updateTaskLisntener(13, "MSG_CapacityErr");
                    } else {
                        // The package that failed is deleted, even if it was a backup, and its
                        // local path is cleared. The retry in getFiles then downloads a fresh copy
                        // instead of reusing it.
                        FileTools.delete(pkgFile);
                        targetVersion.setLocalPath(null);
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
                            updateTaskLisntener(13, "MSG_InstallErr");
                        }
                    }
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
        });
        return false;
    }

    /**
     * The deletion list sits inside the extracted data. Each entry is a path relative to the data
     * directory; the list file itself is removed after use. Moving on to the next version is
     * posted to the main looper.
     */
    private void deleteByDiff() {
        taskRun(new Runnable() {
            @Override
            public void run() {
                // 差分升级包, 执行特殊的删除指令(每个差分包的删除文件存放在数据目录下 dellist_diff_${目标版本}.txt)
                String path = NewDieselVersion.getDataPath();
                File del = new File(path, "dellist_diff_" + targetVersion.getVersion() + ".txt");
                List<String> delList = FileTools.readStringList(del);
                if (delList != null) {
                    File dataDir = new File(path);
                    for (String relPath : delList) {
                        File target = new File(path, relPath);
                        // Entries that resolve outside the data directory, for example through
                        // "..", are skipped.
                        if (isInsideDir(dataDir, target)) {
                            FileTools.delete(target);
                        }
                    }
                    FileTools.delete(del);
                }
                if (!cancel) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateNext();
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares canonical paths with a separator added. With base "/d/x", "/d/x/a" passes, while
     * "/d/xy/a" fails because it does not start with "/d/x/". A path that cannot be resolved
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a newly downloaded full package into the backup directory and records it in the
     * version database. Backups the database no longer lists are deleted. Progress is reported as
     * state 12.
     */
    private void pkgBackup() {
        workStep = STEP_BACKUP;
        progress = 0;
        updateTaskLisntener(12, "MSG_Started");
        taskRun(new Runnable() {
            @Override
            public void run() {
                // Needs free space of at least 1.5 times the archive size. If that is missing, the
                // backup is skipped: it moves to the next version when more are queued, and
                // otherwise ends with code 14.
                if (pkg7z.getFreeSpace() < pkg7z.length() * 1.5) {
                    // 容量不足
                    FileTools.delete(pkg7z);
                    if (targetVersionList.size() > 1) {
                        updateNext();
                    } else {
                        removeDone();
                        updateTaskLisntener(14, "MSG_CapacityErr");
                    }
                    return;
                }
                File backDir = new File(NewDieselVersionDb.getBakPkgPath());
                if (!backDir.exists()) {
                    backDir.mkdirs();
                }
                File backPkgFile = new File(backDir, System.currentTimeMillis() + ".7z");
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    byte[] buffer = new byte[1024 * 4];
                    fis = new FileInputStream(pkg7z);
                    // available() gives the total shown in progress messages; calcProgress treats
                    // a total of 0 as 0%.
                    long total = fis.available();
                    backPkgFile.createNewFile();
                    fos = new FileOutputStream(backPkgFile);
                    long bytes = 0, startTime = SystemClock.elapsedRealtime();
                    int len;
                    updateTaskLisntener(12, bytes + "/" + total);
                    while (!cancel && (len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                        bytes += len;
                        long curTime = SystemClock.elapsedRealtime();
                        // Progress is reported at most about once a second, so a large copy does
                        // not flood the main looper with posts.
                        if (curTime - startTime > 1000) {
                            startTime = curTime;
                            calcProgress(bytes, total);
                            updateTaskLisntener(12, bytes + "/" + total);
                        }
                    }
                    // This return inside try still runs the finally block: the streams close and
                    // the archive is deleted, but updateNext is skipped because cancel is set.
                    if (cancel) {
                        return;
                    }
                    targetVersion.setLocalPath(backPkgFile.getAbsolutePath());
                    NewDieselVersionDb db = NewDieselVersionDb.getInstance();
                    db.open();
                    // 保证目标版本更新
                    db.deleteVersion(targetVersion.getVersion());
                    db.saveVersion(targetVersion);
                    // 删除非列表中的pkg包
                    List<VersionData> list = db.deleteOldVersion();
                    db.close();
                    List<String> valuableList = new ArrayList<>(list.size());
                    for (VersionData ver : list) {
                        valuableList.add(ver.getLocalPath());
                    }
                    File[] files = backDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (cancel) {
                                return;
                            }
                            if (!valuableList.contains(f.getAbsolutePath())) {
                                // 不在列表中的pkg包删除
                                FileTools.delete(f);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FcarCommon.closeIO(fis);
                    FcarCommon.closeIO(fos);
                    FileTools.delete(pkg7z);
                    if (!cancel) {
                        updateNext();
                    }
                }
            }
        });
    }

    /**
     * Example: offset 30 of total 120 gives 30*100/120 = 25%.
     */
    private void calcProgress(long offset, long total) {
        if (total == 0) {
            progress = 0;
        } else {
            progress = (int) (offset * 100 / total);
        }
    }

    /**
     * Ignored unless idle. An empty target list is filled from newVersionList, and nothing happens
     * if that is empty too. A backed-up first package is installed straight away on the calling
     * thread. Otherwise taskRun checks the network and then runs checkSn.
     */
    @Override
    public void startTask() {
        if (workStep == STEP_IDLE) {
            if (targetVersionList.isEmpty()) {
                setTargetVersionList(newVersionList);
                if (targetVersionList.isEmpty()) {
                    return;
                }
            }
            if (targetVersion == null) {
                targetVersion = getNextNew();
                if (targetVersion == null) {
                    return;
                }
            }
            setTaskEndVersion(endVersion);
            setTaskVersion(null);
            setError(null);
            cancel = false;
            // Each run starts with 10 attempts, shared by all retrying steps.
            tryTimes = 10;
            if (!TextUtils.isEmpty(targetVersion.getLocalPath())) {
                install(fileProvider);
            } else {
                taskRun(new Runnable() {
                    @Override
                    public void run() {
                        workStep = STEP_CHECK_SN;
                        if (!FcarCommon.networkStatuIsOK()) {
                            updateTaskLisntener(13, "MSG_NetErr");
                        } else {
                            checkSn();
                        }
                    }
                });
            }
        }
    }

    /**
     * Drops the finished head first, so the next entry becomes the target and goes straight to
     * getFiles without a new serial check. An empty list returns to idle and reports 15.
     */
    private void updateNext() {
        removeDone();
        VersionData next = getNextNew();
        if (next == null) {
            workStep = STEP_IDLE;
            updateTaskLisntener(15, "");
        } else {
            targetVersion = next;
            getFiles();
        }
    }

    /**
     * Sets cancel before stopping the downloader and extractor, so their callbacks that arrive
     * afterward see it and do nothing more. Code 16 then clears the targets on the main looper.
     */
    @Override
    public void cancelUpdate() {
        workStep = STEP_IDLE;
        cancel = true;
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if (un7zTask != null) {
            un7zTask.cancel();
            un7zTask = null;
        }
        updateTaskLisntener(16, "");
    }

    @Override
    public int getTaskState() {
        return state;
    }
}

/*
 * Updates one vehicle database package by downloading its 7z archive from OSS and installing it,
 * plugging into the CarUpdateTask flow. After the serial check succeeds, handleCheckSnSuccess
 * checks the version record against the expiry limit, prepares the OSS client and posts getFiles.
 * getFiles checks free space and network, then starts an OssCdnDownloader. Its callbacks drive
 * throttled progress, install on success, or timed retries on failure. handleInstallSuccess grants
 * version authorization per language and deletes the archive when it reports failure. getFiles and
 * the download callbacks check isCancel first, so cancelling stops the chain at the next step.
 */
package com.jaltanex.aframework.upgrade;

import android.os.SystemClock;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.CarVer;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;
import com.jaltanex.aframework.vehicle.CarVerDb;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleMenu;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

class OssCarUpdateTask extends CarUpdateTask implements OssCdnDownloader.Listener {
    private static final int PROGRESS_REFRESH_TICK = 500;    // 刷新进度的时间间隔

    private OssCdnDownloader        cdnDownloader           = null;
    private long                    progressTick;
    private String                  fileKey;
    private String                  filePath;

    OssCarUpdateTask(CarUpdateItem carUpdateItem, CarTaskListener listener) {
        super(carUpdateItem, listener);

        // The same relative path names both the OSS object and the local file: carPath X, version
        // V2 and language en give cardb/X/V2/data.en.7z. It is fetched as
        // car-file/<getOssCarPath()>/cf/cardb/X/V2/data.en.7z and stored under the resumable temp
        // directory.
        String carDbSubPath = format("cardb/%s/%s/data.%s.7z",
                carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(), getLang());
        fileKey = format("car-file/%s/cf/%s", VehicleMenu.getOssCarPath(), carDbSubPath);
        filePath = new File(GlobalVer.getResumableTmpPath(), carDbSubPath).getAbsolutePath();
        car7zFile = new File(filePath);
    }

    @Override
    protected void handleCheckSnSuccess() {
        checkSnOk = true;
        updateListener(4, "30");

        long updateExpired = Http.updateExpired();
        DebugLog.d("CarUpdate", "\r\n\r\n*****************\r\nOssCarUpdateTask updateExpired=" + updateExpired);
        updateListener(4, "60");

        CarVer carVer = CarVerDb.getCarVer(carUpdateItem.getCarPath(), carUpdateItem.getNewVerName());
        DebugLog.d("CarUpdate", "OssCarUpdateTask getCarVer=" + carVer);
        // A missing version record fails like an expired one; needCheckExpired only picks the
        // message key reported with status 13.
        if (carVer == null || VehicleHelper.isCarExpired(carVer.getMilDate(), updateExpired)) {
            updateListener(13, needCheckExpired ? "MSG_Expired" : "MSG_InstallErr");
        } else {
            // Only getOss is run here, and its result is discarded; the download itself is posted
            // to the handler rather than started inline.
            new OssInitClient(GlobalVer.getAppContext()).request();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getFiles();
                }
            });
        }
    }

    @Override
    protected String getInstallPwd() {
        return carUpdateItem.getCarPath() + "_" + carUpdateItem.getNewVerName() + "_" + getLang();
    }

    @Override
    protected boolean getFiles() {
        boolean canGetFiles = false;
        DebugLog.d("CarUpdate", "OssCarUpdateTask getFiles");
        do {
            if (isCancel())
                break;

            // At least 524288000 bytes (500 MiB) must be free at the temp path before each
            // attempt, retries included.
            if (new File(GlobalVer.getTmpPath()).getFreeSpace() < 524288000L) {
                updateListener(13, "MSG_CapacityErr");
                break;
            }

            if (!FcarCommon.networkStatuIsOK()) {
                updateListener(13, "MSG_NetErr");
                break;
            }

            // Setting the last report time to -500 ms lets the first progress callback of each
            // attempt pass the throttle in updateDownloadProgress, since any positive elapsed time
            // minus -500 exceeds 500.
            progressTick = -PROGRESS_REFRESH_TICK;
            startDownload();
            canGetFiles = true;
        } while (false);

        return canGetFiles;
    }

    // 阿里云Oss文件下载
    private void startDownload() {
        cdnDownloader = OssCdnDownloader.download(GlobalVer.getAppContext(), fileKey, filePath, this);
    }

    private void updateDownloadProgress(long progress, long max) {
        DebugLog.d("CarUpdate", "OssCarUpdateTask onProgress current=" + progress + ", total=" + max);
        do {
            if (isCancel())
                break;

            long progressTick = SystemClock.elapsedRealtime();
            // Reports at most once per 500 ms: after a report at 10000 ms, a callback at 10400 is
            // dropped and one at 10600 is sent as status 9 with "progress/max". The local
            // progressTick shadows the field, hence this.progressTick. Dropped callbacks are not
            // replayed, so the final one may never be shown.
            if (progressTick - this.progressTick <= PROGRESS_REFRESH_TICK)
                break;

            this.progressTick = progressTick;
            updateListener(9, progress + "/" + max);
        } while (false);
    }

    private void downloadSuccess() {
        DebugLog.d("CarUpdate", "OssCarUpdateTask OssDownload onSuccess");
        do {
            if (isCancel())
                break;

            // Install runs through taskRun with the fileProvider inherited from CarUpdateTask.
            taskRun(new Runnable() {
                @Override
                public void run() {
                    install(fileProvider);
                }
            });
        } while (false);
    }

    private void downloadError() {
        DebugLog.d("CarUpdate", "OssCarUpdateTask OssDownload onFailed");
        do {
            if (isCancel())
                break;

            if (!FcarCommon.networkStatuIsOK()) {
                updateListener(13, "MSG_NetErr");
                break;
            }

            taskRun(new Runnable() {
                @Override
                public void run() {
                    // The decrement happens after the test: with tryTimes 2, a failure retries
                    // after a 60 s pause, a second failure retries again, and the third reports
                    // MSG_NetErr. getFiles starts a new OssCarDownload in resume mode, so each
                    // retry continues from the .tmp file.
                    if (tryTimes-- > 0) {
                        FcarCommon.threadSleep(60000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getFiles();
                            }
                        });
                    } else {
                        updateListener(13, "MSG_NetErr");
                    }
                }
            });
        } while (false);
    }

    @Override
    protected boolean handleInstallSuccess(String installPath, String cardbDir) {
        SLog.d("CarUpdate", "handleInstallSuccess enter");
        boolean installVerSuc = FcarApplication.getInstence().exemptVerAuth();
        do {
            // When exemptVerAuth returns true, per-language authorization is skipped and the
            // install counts as verified.
            if (installVerSuc)
                break;

            boolean hasDict = VehicleVersion.hasMenuDict(installPath);
            SLog.d("CarUpdate", "handleInstallSuccess hasDict=" + hasDict);
            if (hasDict) {
                installVerSuc = checkAndAuthDictVer(installPath, cardbDir);
            } else {
                installVerSuc = checkAndAuthNormal(installPath, cardbDir);
            }

        } while (false);

        SLog.d("CarUpdate", "handleInstallSuccess car7zFile=" + car7zFile.getAbsolutePath());
        if (installVerSuc) {
            updateListener(15, "");
        } else {
            // OssCarDownload treats an existing target file as already downloaded, so the archive
            // is deleted on failure to make the next attempt fetch it again.
            FileTools.delete(car7zFile);
        }
        SLog.d("CarUpdate", "handleInstallSuccess success=" + installVerSuc);
        return installVerSuc;
    }

    private boolean checkAndAuthDictVer(String installPath, String cardbDir) {
        boolean installVerSuc = false;
        do {
            File licenseFile = new File(installPath, "license.dat");
            if (!licenseFile.exists() || !licenseFile.isFile())
                break;

            if (!checkDictVersionData(cardbDir))
                break;

            for (String str : dictFileList) {
                String lang = null;
                try {
                    // The language is the text after the last dot, so menu.en gives en; a name
                    // without a dot yields the whole name, which the support check then filters.
                    lang = str.substring(str.lastIndexOf(".") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SLog.d("CarUpdate", "handleInstallSuccess lang=" + lang);
                if (lang == null || !LangHelper.isSupportLang(lang)) {
                    continue;
                }
                CarVerAuthHelper.updateVerAuth(carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(),
                        installPath, lang);
                // Every supported language gets authorized, but only a match with this task's own
                // language makes the result true.
                if (getLang().equals(lang))
                    installVerSuc = true;
            }
        } while (false);

        return installVerSuc;
    }

    private boolean checkAndAuthNormal(String installPath, String cardbDir) {
        boolean installVerSuc = false;
        for (String license : licenseList) {
            String lang = null;
            try {
                // Uses the same language extraction and support filter as checkAndAuthDictVer.
                lang = license.substring(license.lastIndexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SLog.d("CarUpdate", "handleInstallSuccess lang=" + lang);
            if (lang == null || !LangHelper.isSupportLang(lang)) {
                continue;
            }

            // checkVersionData is overridden below to return true, so here only the language test
            // filters licenses.
            if (!checkVersionData(cardbDir, lang)) {
                continue;
            }

            CarVerAuthHelper.updateVerAuth(carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(),
                    installPath, lang);
            if (getLang().equals(lang))
                installVerSuc = true;
        }

        return installVerSuc;
    }

    @Override
    boolean checkVersionData(String carDbDir, String ossLang) {
        // This task passes the version data, dictionary data and so-file checks without inspecting
        // any file; the dictionary path still requires license.dat.
        return true;
    }

    @Override
    boolean checkDictVersionData(String cardbDir) {
        return true;
    }

    @Override
    protected boolean subCheckSo(File soFile, JSONObject verInfo) {
        return true;
    }

    private static String format(String format, Object... args) {
        // Shorthand for String.format with the default locale, used to build the OSS key and the
        // local path.
        return String.format(Locale.getDefault(), format, args);
    }

    @Override
    protected void cancelDownload() {
        if (cdnDownloader != null) {
            cdnDownloader.cancel();
            // Dropping the reference makes a repeated cancel a no-op.
            cdnDownloader = null;
        }
    }

    @Override
    public void onStart() {
        ;
    }

    @Override
    public void onProgress(long current, long total) {
        updateDownloadProgress(current, total);
    }

    @Override
    public void onSuccess(File file) {
        downloadSuccess();
    }

    @Override
    public void onError() {
        downloadError();
    }
}

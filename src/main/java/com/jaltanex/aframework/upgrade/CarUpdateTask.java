/*
 * Drives a single vehicle-data update from serial check through download, extraction and
 * verification, and reports each step as a numeric state through updateListener. The flow is
 * checkSn, then getFiles, then install; the "europe/benzd" path, or a license-only item whose
 * license file is present after extraction, goes through getFilesNew and installNew instead. The
 * cancel flag, the archive file car7zFile and the shared retry counter tryTimes are read by every
 * asynchronous callback, and work is moved between taskRun runnables and the main-looper handler.
 * A static list kept in shared preferences records versions still being installed, so that a
 * restart can clean up unfinished installs.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.manager.ThreadManager;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.IncompleteCar;
import com.jaltanex.aframework.vehicle.IncompleteCarDb;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;
import com.jaltanex.diag.VersionDirCheck;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarUpdateTask extends UpdateTask {
    protected static final String TAG = "CarUpdate";

    /**
     * Shared-preferences key under which the JSON array of unfinished "carPath/version" entries is
     * stored.
     */
    private static String key = "updateCar";
    /**
     * Built once, at class initialization, by initCarUpdateList. That step clears leftovers from
     * an earlier run and then starts this list empty, so it only holds entries added in this
     * process.
     */
    private static final List<String> carUpdateList = initCarUpdateList();

    private String lang;
    /**
     * Set at the start of install() and cleared by updateListener on states 13, 15 or 16.
     * isInstall() exposes it.
     */
    private boolean installing = false;
    /**
     * Filled by install()'s onFileRelease callback and cleared at the start of every install() and
     * startTask(). dictFileList is filled and cleared the same way.
     */
    List<String> licenseList = new ArrayList<>();
    List<String> dictFileList = new ArrayList<>();

    private boolean cancel = false;
    /**
     * One budget shared by checkSn polling, download retries and extraction retries, so retries at
     * one stage reduce those left for the others. handleInstallSuccess resets it to 5 before the
     * second download.
     */
    protected int tryTimes = 3;
    private FileDownloader fileDownloader = null;
    private Un7zTools.Un7zTask un7zTask = null;
    /**
     * Bound to the main looper. Every step after a background wait (getFiles, install, installNew,
     * getFilesNew) is posted here.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    CarUpdateItem carUpdateItem;
    protected CarTaskListener listener;
    /**
     * Archive path: the temp directory plus "/cardb/" plus the item's download id. Both download
     * paths write to it and both extract paths read from it.
     */
    File car7zFile = null;
    boolean checkSnOk = false;

    /**
     * Version JSON fetched after a successful serial check. subCheckSo reads the per-library
     * expected value from it, and while it is null that check returns false.
     */
    private JSONObject soJson = null;
    /**
     * Chooses whether an expired server reply is reported as "MSG_Expired" or as "MSG_InstallErr".
     */
    boolean needCheckExpired = false;
    private boolean isNewAuth = false;

    protected void setLang(String lang) {
        this.lang = lang;
    }

    protected String getLang() {
        return lang;
    }

    /**
     * Captures the current language, the archive location and the two application flags once.
     * Later changes to those settings do not affect a running task.
     */
    CarUpdateTask(CarUpdateItem carUpdateItem, CarTaskListener listener) {
        setLang(GlobalVer.getCurrLang());
        this.carUpdateItem = carUpdateItem;
        this.listener = listener;
        car7zFile = new File(GlobalVer.getTmpPath(), "/cardb/" + carUpdateItem.getDownId());
        needCheckExpired = FcarApplication.getInstence().needCheckExpired();
        isNewAuth = FcarApplication.getInstence().isNewMenuAuth();
    }

    /**
     * Central state sink. States below 13 mark the version as in progress in preferences. States
     * 13 and above end the task: the flag is cleared and the queue advances. Above 13 the archive
     * is also deleted, and 15 additionally prunes older versions on a background thread. Every
     * call then updates the item, notifies the listener and writes the state to the update
     * database.
     */
    void updateListener(int state, String msg) {
        if (state >= 13) {
            removeUpdateFlag(carUpdateItem);
            toNextTask();
            if (state > 13) FileTools.delete(car7zFile);
            if (state == 15) {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteOldVersion();
                    }
                });
            }
        } else {
            recordUpdate(carUpdateItem);
        }
        carUpdateItem.setState(state);
        carUpdateItem.setMessage(msg);
        listener.onTaskStateChanged(carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(), state, msg);
        new CarUpdateDbHelper().updateUpdateCarItem(carUpdateItem.getDownId(), state, msg);
        // The installing flag drops only on these three states. Other terminal values leave it as
        // it was.
        if (state == 13 || state == 15 || state == 16) {
            installing = false;
        }
    }

    /**
     * Runs only when the newly installed version is the highest one the server lists for this car.
     * It also requires that version to be the first entry of the car's version list. The directory
     * of every other listed version is then deleted.
     */
    private void deleteOldVersion() {
        VehicleCar vehicleCar = VehicleHelper.getCarById(carUpdateItem.getCarId());
        if (vehicleCar == null || !carUpdateItem.getNewVerName().equals(CarUpdateTaskManager.getMaxVerFromServer(vehicleCar))) {
            return;
        }
        List<VehicleVersion> vehicleVersions = vehicleCar.getVersionList();
        if (vehicleVersions.size() > 0 && vehicleVersions.get(0).getVersionName().equals(carUpdateItem.getNewVerName())) {
            vehicleVersions.remove(0);
            for (VehicleVersion vehicleVersion : vehicleVersions) {
                FileTools.delete(vehicleVersion.getVersionPath());
            }
        }
    }

    /**
     * Locks the shared task list while editing it. This removes this task, matched by download id
     * through equals. When no task remains, the waiting items from the database are sorted and the
     * first one is queued. If there are none, changePermission is called.
     */
    private void toNextTask() {
        synchronized (CarUpdateTaskManager.updateTasks) {
            List<CarUpdateTask> tasks = CarUpdateTaskManager.updateTasks;
            tasks.remove(this);
            if (tasks.size() < 1) {
                List<CarUpdateItem> items = new CarUpdateDbHelper().gettWaitStateItem();
                if (items.size() > 0) {
                    sortCarUpdateList(items);
                    CarUpdateTaskManager.addToUpdateQueue(items.get(0));
                } else {
                    FcarApplication.getInstence().changePermission();
                }
            }
        }
    }

    public String getMessage() {
        return carUpdateItem.getMessage();
    }

    String getDownId() {
        return carUpdateItem.getDownId();
    }

    /**
     * Reports progress strings "0", "50" and "100" under state 4 around the serial check. It
     * returns true only when Http.checkSn returns 0, after which handleCheckSnSuccess posts
     * getFiles.
     */
    @Override
    protected boolean checkSn() {
        updateListener(4, "0");
        while (!cancel) {
            if (!FcarCommon.networkStatuIsOK()) {
                updateListener(13, "MSG_NetErr");
                return false;
            }
            int ret = Http.checkSn();
            DebugLog.e("getFiles", "checkSn result=" + ret);
            if (cancel) return false;
            if (ret == 0) {
                handleCheckSnSuccess();
                return true;
            }
            if (ret == -1) {
                checkSnOk = false;
                updateListener(13, "MSG_VerifyErr");
                return false;
            } else if (ret == -2 && !FcarCommon.networkStatuIsOK()) {
                checkSnOk = false;
                updateListener(13, "MSG_NetErr");
                return false;
            }
            FcarCommon.threadSleep(5 * 1000);
            // Post-decrement check: starting from 3, the tests see 3, 2, 1 and then 0. That allows
            // up to four calls to Http.checkSn, 5 seconds apart, before "MSG_NetErr".
            if (tryTimes-- <= 0) {
                checkSnOk = false;
                updateListener(13, "MSG_NetErr");
                return false;
            }
        }
        return false;
    }

    /**
     * Runs on the thread that ran checkSn. The version JSON is fetched synchronously before
     * getFiles is posted to the main looper, so soJson is set before any install can check it.
     */
    protected void handleCheckSnSuccess() {
        checkSnOk = true;
        updateListener(4, "50");
        soJson = Http.getVersionJson(carUpdateItem.getDownId());
        updateListener(4, "100");
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFiles();
            }
        });
    }

    /**
     * Reads at most the first 256 bytes of the downloaded file and parses them as JSON. It returns
     * true only for a body with success false and reason "expired". A real archive fails to parse,
     * the exception is caught, and the result is false.
     */
    private boolean checkExpired(File file) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            int len = (int) Math.min(file.length(), 256);
            byte[] buf = new byte[len];
            len = stream.read(buf);
            if (len > 0) {
                String s = new String(buf, 0, len);
                JSONObject jsonObject = new JSONObject(s);
                boolean isSuccess = jsonObject.getBoolean("success");
                if (!isSuccess) {
                    String err = jsonObject.getString("reason");
                    if ("expired".equals(err)) return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(stream);
        }
        return false;
    }

    private boolean isBenzd() {
        return carUpdateItem.getCarPath().equals("europe/benzd");
    }

    /**
     * Standard download path. The "europe/benzd" car is sent to getFilesNew instead. The method
     * returns true once a download is started or handed off. Progress is reported as state 9, with
     * "total/count" in the message.
     */
    @Override
    protected boolean getFiles() {

        if (cancel) return false;
        if (isBenzd()) {
            getFilesNew(false);
            return true;
        }
        final File car7zFile = this.car7zFile;
        DebugLog.e("getFiles", "getFreeSpace:" + new File(GlobalVer.getTmpPath()).getFreeSpace());
        // 1024 * 1024 * 100 = 104,857,600 bytes must be free in the temp directory before a
        // download starts.
        if (new File(GlobalVer.getTmpPath()).getFreeSpace() < 1024 * 1024 * 100) { //内部存储不少于100M时进行下载
            updateListener(13, "MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()) {
            updateListener(13, "MSG_NetErr");
            return false;
        }
        fileDownloader = Http.getCarDataFile(carUpdateItem.getDownId(), car7zFile, new HttpCallBack() {
            @Override
            public void onStart() {
                SLog.d("getFiles onStart cancel=" + cancel);
                if (!cancel) updateListener(9, "MSG_Started");
            }

            @Override
            public void onProgress(long total, long count) {
                SLog.d("getFiles onProgress cancel=" + cancel + "  " + total + "/" + count);
                if (!cancel) updateListener(9, total + "/" + count);
            }

            // With the network still up, it sleeps 60 seconds inside taskRun and re-posts getFiles
            // while tryTimes allows. With the network down, the task ends at once with
            // "MSG_NetErr".
            @Override
            public void onNetErr() {
                if (cancel) return;
                if (FcarCommon.networkStatuIsOK()) {
                    taskRun(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(1 * 60 * 1000);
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
                } else {
                    updateListener(13, "MSG_NetErr");
                }
            }

            // An archive that is not an expiry reply goes on to extraction. License-only items
            // skip the checkCarData content check; every other item must pass it first.
            @Override
            public void onSuccess(File file) {
                if (cancel) return;
                if (checkExpired(file)) {
                    updateListener(13, needCheckExpired ? "MSG_Expired" : "MSG_InstallErr");
                } else {
                    taskRun(new Runnable() {
                        @Override
                        public void run() {
                            if (!carUpdateItem.isLic()) {
                                if (!Un7zTools.checkCarData(file, carUpdateItem)) {
                                    updateListener(13, "MSG_InstallErr");
                                    return;
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    install(fileProvider);
                                }
                            });
                        }
                    });
                }
            }
        }, carUpdateItem.isLic());
        return true;
    }

    /**
     * Supplies the password argument for install()'s extraction. It passes null unless a subclass
     * overrides it.
     */
    protected String getInstallPwd() {
        return null;
    }

    /**
     * Extraction for the standard path. It returns false right after starting the asynchronous
     * extraction, and the outcome arrives later through onResult.
     */
    @Override
    protected boolean install(String fileProvider) {
        licenseList.clear();
        dictFileList.clear();
        if (cancel) return false;
        installing = true;
        String cardbRoot;
        String dataRoot;
        VehicleCar vehicleCar = VehicleHelper.getCarById(carUpdateItem.getCarId());
        // A car with any versions already on the SD card is extracted to the external data and
        // car-database roots. Otherwise the internal roots are used.
        if (vehicleCar == null || vehicleCar.getSDCardVersionList().size() <= 0) {
            dataRoot = GlobalVer.getDataDirPath();
            cardbRoot = GlobalVer.getCardbPath();
        } else {
            dataRoot = GlobalVer.getExDataDirPath();
            cardbRoot = GlobalVer.getEXCarDBPath();
        }
        DebugLog.e("install", "getFreeSpace:" + new File(dataRoot).getFreeSpace());
        // 1024 * 1024 * 500 = 524,288,000 bytes must be free under the chosen data root before
        // extraction.
        if (new File(dataRoot).getFreeSpace() < 1024 * 1024 * 500) { //小于500M时不解压
            updateListener(13, "MSG_CapacityErr");
            return false;
        }
        updateListener(10, "MSG_Started");
        long size = 0;
        if (isBenzd()) {
            // The long literal keeps the product from overflowing int, giving 7,516,192,768 bytes.
            // Other cars pass 0 as the size.
            size = 7L * 1024 * 1024 * 1024;
        }
        un7zTask = Un7zTools.un7Z(getInstallPwd(), car7zFile.getAbsolutePath(), size, dataRoot, new Un7zTools.DepressInterfaceEveryFile() {
            // Collects files released under carPath/newVersion/license.* as license paths. It also
            // collects the names of files called "dict.*" whose parent directory is named "dict".
            @Override
            public void onFileRelease(String filePath) {
                File file = new File(filePath);
                if (filePath.contains(String.format(Locale.getDefault(), "%s/%s/%s", carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(), "license."))) {
                    licenseList.add(filePath);
                } else if (file.getParentFile().getName().equals("dict") && file.getName().startsWith("dict.")) {
                    dictFileList.add(file.getName());
                }
            }

            @Override
            public void onPrepare() {
                if (!cancel) updateListener(10, "MSG_Started");
            }

            @Override
            public void onProgress(long x, long y) {
                if (!cancel) updateListener(10, x + "/" + y);
            }

            // Result 0 ends the task only if handleInstallSuccess accepts it. Result -2 ends it
            // with a capacity error. Any other outcome deletes the archive and the partial version
            // directory, then retries getFiles after 60 seconds, and fails with "MSG_InstallErr"
            // once tryTimes is used up.
            @Override
            public void onResult(int result) {
                SLog.d(TAG, "on install onResult : " + result);
                if (cancel) return;
                File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
                final File verFile = new File(carPath, carUpdateItem.getNewVerName());
                if (result == 0) {
                    if (handleInstallSuccess(verFile.getAbsolutePath(), cardbRoot)) {
                        return;
                    }
                }
                if (result == -2) {
                    updateListener(13, "MSG_CapacityErr");
                    return;
                }
                FileTools.delete(car7zFile);
                taskRun(new Runnable() {
                    @Override
                    public void run() {
                        FileTools.delete(verFile);
                        if (tryTimes-- > 0) {
                            FcarCommon.threadSleep(60 * 1000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancel) getFiles();
                                }
                            });
                        } else {
                            updateListener(13, "MSG_InstallErr");
                        }
                    }
                });
            }

            // Cancellation removes the partly extracted version directory in the background. The
            // state change itself comes from cancelUpdate.
            @Override
            public void onCancel() {
                taskRun(new Runnable() {
                    @Override
                    public void run() {
                        File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
                        File verFile = new File(carPath, carUpdateItem.getNewVerName());
                        DebugLog.e(TAG, "install onCancel:" + verFile.getAbsolutePath());
                        FileTools.delete(verFile);
                    }
                });
            }
        });
        return false;
    }

    /**
     * For a license-only item, finding license.<lang> in the extracted version starts the second
     * download through getFilesNew with 5 retries. For other items it returns true only after
     * checkVersionData passes and state 15 is reported. A false return makes onResult treat the
     * extraction as failed.
     */
    protected boolean handleInstallSuccess(String verPath, String cardbRoot) {
        if (carUpdateItem.isLic()) {
            File lic = new File(verPath, "license." + getLang());
            if (lic.exists()) {
                tryTimes = 5;
                getFilesNew(false);
                return true;
            }
        } else if (checkVersionData(cardbRoot)) {
            updateListener(15, "");
            return true;
        }
        return false;
    }

    /**
     * Second download path, used for "europe/benzd" and after a license-only install. isResume is
     * true only when retrying after a network error, so the downloader can continue the same
     * archive.
     */
    private boolean getFilesNew(boolean isResume) {
        if (cancel) return false;
        DebugLog.e("getFilesNew", "getFreeSpace:" + new File(GlobalVer.getTmpPath()).getFreeSpace());
        if (new File(GlobalVer.getTmpPath()).getFreeSpace() < 1024 * 1024 * 100) { //内部存储不少于100M时进行下载
            updateListener(13, "MSG_CapacityErr");
            return false;
        }
        if (!FcarCommon.networkStatuIsOK()) {
            updateListener(13, "MSG_NetErr");
            return false;
        }
        final File car7zFile = this.car7zFile;
        fileDownloader = Http.getCarDataFileNew(isResume, carUpdateItem, car7zFile, new HttpCallBack() {
            @Override
            public void onStart() {
                if (!cancel) {
                    SLog.d("getFilesNew callback", "onStart new cancel=" + cancel);
                    updateListener(9, "MSG_Started");
                }
            }

            @Override
            public void onProgress(long total, long count) {
                SLog.d("getFilesNew callback onProgress new cancel=" + cancel + "  " + total + "/" + count);
                if (!cancel) updateListener(9, total + "/" + count);
            }

            @Override
            public void onNetErr() {
                if (cancel) return;
                if (FcarCommon.networkStatuIsOK()) {
                    taskRun(new Runnable() {
                        @Override
                        public void run() {
                            if (tryTimes-- > 0) {
                                FcarCommon.threadSleep(1 * 60 * 1000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getFilesNew(true);
                                    }
                                });
                            } else {
                                updateListener(13, "MSG_NetErr");
                            }
                        }
                    });
                } else {
                    updateListener(13, "MSG_NetErr");
                }
            }

            @Override
            public void onSuccess(File file) {
                // Unlike getFiles, this path always requires checkCarData to pass before
                // installNew is posted.
                if (cancel) return;
                if (checkExpired(file)) {
                    updateListener(13, needCheckExpired ? "MSG_Expired" : "MSG_InstallErr");
                } else {
                    taskRun(new Runnable() {
                        @Override
                        public void run() {
                            if (Un7zTools.checkCarData(file, carUpdateItem)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        installNew();
                                    }
                                });
                            } else {
                                updateListener(13, "MSG_InstallErr");
                            }
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Unlike install(), this extraction also requires a working network, and uses a password built
     * from the item rather than getInstallPwd. It returns false right after starting, and its
     * result arrives through onResult.
     */
    private boolean installNew() {
        if (cancel) return false;
        if (!FcarCommon.networkStatuIsOK()) {
            updateListener(13, "MSG_NetErr");
            return false;
        }
        String cardbRoot;
        String dataRoot;
        VehicleCar vehicleCar = VehicleHelper.getCarById(carUpdateItem.getCarId());
        if (vehicleCar == null || vehicleCar.getSDCardVersionList().size() <= 0) {
            dataRoot = GlobalVer.getDataDirPath();
            cardbRoot = GlobalVer.getCardbPath();
        } else {
            dataRoot = GlobalVer.getExDataDirPath();
            cardbRoot = GlobalVer.getEXCarDBPath();
        }
        DebugLog.e("install", "getFreeSpace:" + new File(dataRoot).getFreeSpace());
        if (new File(dataRoot).getFreeSpace() < 1024 * 1024 * 500) { //小于500M时不解压
            updateListener(13, "MSG_CapacityErr");
            return false;
        }
        // For example, car path "europe/benzd", version "V1.00" and language "en" give
        // "europe/benzd_V1.00_en".
        String pwd = carUpdateItem.getCarPath() + "_" + carUpdateItem.getNewVerName() + "_" + getLang();
        DebugLog.e("install", "psw:" + pwd);
        un7zTask = Un7zTools.un7Z(pwd, car7zFile.getAbsolutePath(), dataRoot, new Un7zTools.DepressInterface() {
            @Override
            public void onPrepare() {
                if (!cancel) updateListener(10, "MSG_Started");
            }

            @Override
            public void onProgress(long position, long count) {
                if (!cancel) updateListener(10, position + "/" + count);
            }

            @Override
            public void onResult(int result) {
                if (cancel) return;
                // Success needs both extraction result 0 and a passing checkVersionData. A result
                // of 0 that fails verification falls through to the retry below.
                if (result == 0)
                    if (checkVersionData(cardbRoot)) {
                        updateListener(15, "");
                        return;
                    }
                if (result == -2) {
                    updateListener(13, "MSG_CapacityErr");
                    return;
                }
                // Deletes the partial version and the archive, then restarts the whole second
                // download from scratch, not resumed, after 60 seconds while tryTimes allows.
                taskRun(new Runnable() {
                    @Override
                    public void run() {
                        File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
                        File verFile = new File(carPath, carUpdateItem.getNewVerName());
                        FileTools.delete(verFile);
                        FileTools.delete(car7zFile);
                        if (tryTimes-- > 0) {
                            FcarCommon.threadSleep(60 * 1000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancel) getFilesNew(false);
                                }
                            });
                        } else {
                            updateListener(13, "MSG_InstallErr");
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                taskRun(new Runnable() {
                    @Override
                    public void run() {
                        File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
                        File verFile = new File(carPath, carUpdateItem.getNewVerName());
                        DebugLog.e("install", "cancel:" + verFile.getAbsolutePath());
                        FileTools.delete(verFile);
                    }
                });
            }
        });
        return false;
    }

    @Override
    protected void startTask() {
        startTask(true);
    }

    /**
     * Resets cancel so callbacks of a restarted task are honoured again. With needCheckSn, the
     * serial check runs through taskRun when the network is up, and otherwise the task ends with
     * "MSG_NetErr". Without it, getFiles is posted directly.
     */
    protected void startTask(final boolean needCheckSn) {
        licenseList.clear();
        cancel = false;
        // Set before any check runs: true here means a check was requested. checkSn later sets it
        // to true on success and to false on each failure it reports.
        checkSnOk = needCheckSn;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (needCheckSn) {
                    taskRun(new Runnable() {
                        @Override
                        public void run() {
                            if (FcarCommon.networkStatuIsOK())
                                checkSn();
                            else updateListener(13, "MSG_NetErr");
                        }
                    });
                } else {
                    getFiles();
                }
            }
        });
    }

    protected void cancelDownload() {
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
    }

    /**
     * The flag is set before the downloader and extractor are cancelled, so callbacks they fire
     * see cancel and return early. State 16 then ends the task, deletes the archive and clears
     * installing.
     */
    @Override
    protected void cancelUpdate() {
        cancel = true;
        cancelDownload();
        if (un7zTask != null) {
            un7zTask.cancel();
            un7zTask = null;
        }
        updateListener(16, "");

    }

    @Override
    public int getTaskState() {
        return carUpdateItem.getState();
    }

    /**
     * Two tasks are equal when their items share a download id. hashCode uses the same id, so list
     * removal and lookups match tasks for the same download.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CarUpdateTask) {
            CarUpdateTask task = (CarUpdateTask) obj;
            CarUpdateItem item = task.carUpdateItem;
            if (carUpdateItem.getDownId().equals(item.getDownId())) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return carUpdateItem.getDownId().hashCode();
    }

    /**
     * Sorts by state, highest first, after states of 13 or more are lowered by 10. For example, a
     * state-10 item comes before a state-15 item, because 15 is compared as 5. Ties are ordered by
     * car name, and a null item is placed after a non-null one.
     */
    public static void sortCarUpdateList(List<CarUpdateItem> updateCarList) {
        Collections.sort(updateCarList, new Comparator<CarUpdateItem>() {
            @Override
            public int compare(CarUpdateItem o1, CarUpdateItem o2) {
                if (o2 == null) return -1;
                if (o1 == null) return 1;
                int st1 = o1.getState();
                if (st1 >= 13) st1 = st1 - 10;
                int st2 = o2.getState();
                if (st2 >= 13) st2 = st2 - 10;
                if (st1 > st2) return -1;
                if (st1 < st2) return 1;
                return o1.getCarName().compareTo(o2.getCarName());
            }
        });
    }

    /**
     * Accepts a directory only if it holds both license.<lang> and data.<lang>. A plain file has
     * no such children, so it is rejected.
     */
    private static class VerFileFilter implements FileFilter {
        private String lang;

        private VerFileFilter(String lang) {
            this.lang = lang;
        }

        @Override
        public boolean accept(File pathname) {
            File license = new File(pathname, "license." + lang);
            File data = new File(pathname, "data." + lang);
            return license.exists() && data.exists();
        }
    }

    /**
     * The library name follows the CPU ABI: "libprogram.so" on x86, otherwise "libprogram_f7s.so".
     * Its expected value is read from soData. A null soData or a missing key gives false.
     */
    protected boolean subCheckSo(File sFile, JSONObject soData) {
        boolean result = false;
        if (soData != null) {
            String soName;
            if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
                soName = "libprogram.so";
            } else {
                soName = "libprogram_f7s.so";
            }
            DebugLog.e("CarUpdateTask", sFile.getAbsolutePath() + "  " + soData.toString());
            try {
                long longV = soData.getLong(soName);
                File soFile = new File(sFile, soName);
                result = VersionDirCheck.checkSo(soFile, longV);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean checkVersionData(String cardbPath) {
        return checkVersionData(cardbPath, getLang());
    }

    /**
     * A version with program.prgrm only needs data.<lang> and license.<lang> to exist. Without
     * program.prgrm, the native library and the recursive license/data check must both pass. Every
     * failing case deletes the version directory.
     */
    boolean checkVersionData(String cardbRoot, String lang) {
        File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
        File verFile = new File(carPath, carUpdateItem.getNewVerName());
        File program = new File(verFile, "program.prgrm");
        if (program.exists()) {
            File license = new File(verFile, "license." + lang);
            File data = new File(verFile, "data." + lang);
            if (data.exists() && license.exists()) {
                return true;
            }
        } else if (subCheckSo(verFile, soJson))
            if (subCheckLicAndData(verFile, lang)) return true;
        FileTools.delete(verFile);
        return false;
    }

    /**
     * Same as checkVersionData, except that it uses the task's own lang and runs the license/data
     * check in dict mode.
     */
    boolean checkDictVersionData(String cardbRoot) {
        File carPath = new File(cardbRoot, carUpdateItem.getCarPath());
        File verFile = new File(carPath, carUpdateItem.getNewVerName());
        File program = new File(verFile, "program.prgrm");
        if (program.exists()) {
            File license = new File(verFile, "license." + lang);
            File data = new File(verFile, "data." + lang);
            if (data.exists() && license.exists()) {
                return true;
            }
        } else if (subCheckSo(verFile, soJson))
            if (subCheckLicAndData(verFile, lang, true)) return true;
        FileTools.delete(verFile);
        return false;
    }

    private boolean subCheckLicAndData(File file, String lang) {
        return subCheckLicAndData(file, lang, false);
    }

    /**
     * In dict mode the directory must hold license.dat and data.dat, and its subdirectories are
     * checked with language "any". Otherwise the given language is used for both. Each
     * subdirectory that passes VerFileFilter must pass this check too, and the first failure
     * returns false before this directory's own data is checked.
     */
    private boolean subCheckLicAndData(File file, String lang, boolean isDict) {
        String licNor = isDict ? "dat" : lang;
        String langNor = isDict ? "any" : lang;
        File license = new File(file, "license." + licNor);
        File data = new File(file, "data." + licNor);
        if (license.exists() && data.exists()) {
            File[] files = file.listFiles(new VerFileFilter(langNor));
            if (files != null) {
                for (File subFile : files) {
                    if (!subCheckLicAndData(subFile, langNor, false)) {
                        return false;
                    }
                }
            }
            // When the new menu authorization is on, a fixed serial string replaces the device
            // serial number in the data check.
            String sn = isNewAuth ? "0000000000000000" : GlobalVer.getSerialNumber();
            boolean temp = VersionDirCheck.checkData(data.getAbsolutePath(), license.getAbsolutePath(), langNor, sn, carUpdateItem.getNewVerName(), new File(carUpdateItem.getCarPath()).getName());
            DebugLog.e("CarUpdateTask", "checkData ret = " + temp + "\r\ndir = " + file.getAbsolutePath() + " lic size:" + license.length() + " data size:" + data.length());
            return temp;
        }
        DebugLog.e("CarUpdateTask", "dir = " + file.getAbsolutePath() + " data or lic not exists");
        return false;
    }

    /**
     * Stores one IncompleteCar record for a leftover entry. The record holds the name, the
     * application startup time, and the current time as text and as a tick. Each helper opens and
     * closes its own database handle.
     */
    private static IncompleteCar saveIncompleteCar(String verInfo) {
        Calendar calendar = Calendar.getInstance();
        IncompleteCar incompleteCar = new IncompleteCar().setName(verInfo)
                .setStartupTime(FcarCommon.getDTStr(FcarApplication.getInstence().getStartUpTick()))
                .setTime(FcarCommon.getDTStr(calendar.getTimeInMillis()))
                .setTick(calendar.getTimeInMillis());
        IncompleteCarDb incompleteCarDb = new IncompleteCarDb();
        incompleteCarDb.openDb();
        incompleteCarDb.save(incompleteCar);
        incompleteCarDb.closeDb();
        return incompleteCar;
    }

    private static void updateIncompleteCar(IncompleteCar incompleteCar) {
        IncompleteCarDb incompleteCarDb = new IncompleteCarDb();
        incompleteCarDb.openDb();
        incompleteCarDb.update(incompleteCar);
        incompleteCarDb.closeDb();
    }

    /**
     * For each "carPath/version" left in preferences by an install that never reached a terminal
     * state, it logs a record and deletes that path under both the internal and external
     * car-database roots. It then fills in the record's elapsed time and removes the preference
     * key. Missing or invalid JSON is caught, and the list still starts empty.
     */
    private static List<String> initCarUpdateList() {
        File carUpdateDir = new File(GlobalVer.getCardbPath());
        File carExUpdateDir = new File(GlobalVer.getEXCarDBPath());
        try {
            JSONArray jsonArray = new JSONArray(SpTools.getStringFromSp(key, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                String verInfo = jsonArray.getString(i);
                IncompleteCar incompleteCar = saveIncompleteCar(verInfo);
                FileTools.delete(new File(carUpdateDir, verInfo));
                FileTools.delete(new File(carExUpdateDir, verInfo));
                // Expend is the time between saving the record and finishing both deletions.
                updateIncompleteCar(incompleteCar.setExpend(System.currentTimeMillis() - incompleteCar.getTick()));
            }
            SpTools.remove(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Only logs. Calling it initializes the class, which runs the leftover cleanup in
     * initCarUpdateList.
     */
    public static void dummyCall() {
        SLog.d(TAG, "dummyCall");
    }

    /**
     * Adds the entry at most once and then rewrites the whole array to preferences. It is
     * synchronized on the class because every task shares carUpdateList.
     */
    private static synchronized void recordUpdate(CarUpdateItem carUpdateItem) {
        String verInfo = carUpdateItem.getCarPath() + "/" + carUpdateItem.getNewVerName();
        if (!carUpdateList.contains(verInfo)) {
            carUpdateList.add(verInfo);
        }
        JSONArray jsonArray = new JSONArray();
        for (String str : carUpdateList) {
            jsonArray.put(str);
        }
        SpTools.putStringToSp(key, jsonArray.toString());
    }

    /**
     * Removes the entry if present and rewrites the stored array, so a terminal state keeps the
     * version from being cleaned up at the next start.
     */
    private static synchronized void removeUpdateFlag(CarUpdateItem carUpdateItem) {
        String verInfo = carUpdateItem.getCarPath() + "/" + carUpdateItem.getNewVerName();
        if (carUpdateList.contains(verInfo)) {
            carUpdateList.remove(verInfo);
        }
        JSONArray jsonArray = new JSONArray();
        for (String str : carUpdateList) {
            jsonArray.put(str);
        }
        SpTools.putStringToSp(key, jsonArray.toString());
    }

    /**
     * True from the start of install() until state 13, 15 or 16 is reported.
     */
    boolean isInstall() {
        return installing;
    }

    /**
     * True from cancelUpdate until the next startTask resets it.
     */
    protected boolean isCancel() {
        return cancel;
    }
}

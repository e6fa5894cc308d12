package com.welrorel.mbfvag.tools;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.ApkUpdateTask;
import com.jaltanex.aframework.upgrade.FileTaskListener;
import com.jaltanex.aframework.upgrade.Http;
import com.jaltanex.aframework.upgrade.NewDieselPkgUpdateTask;
import com.jaltanex.aframework.upgrade.NewDieselVersion;
import com.jaltanex.aframework.upgrade.NewVciVersion;
import com.jaltanex.aframework.upgrade.UpdateTask;
import com.jaltanex.aframework.upgrade.VciUpdateTask;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Runs the app, FVAG data and VCI version checks, then serial verification, on a worker thread,
 * and posts status codes to the listener on the main thread.
 */
public class CheckUpdateTask extends UpdateTask {
    private boolean cancel = false;
    /**
     * Attempt budget for getFiles; checkSn counts its own attempts locally from the same value.
     */
    private int tryTimes = 3;
    private VciInfo currentVciInfo;
    private List<Function> functionList;
    private boolean isNewAuth = false;
    private FileTaskListener listener;
    /**
     * Bound to the main looper, so the listener is called on the UI thread whichever thread builds
     * the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());



    public CheckUpdateTask(VciInfo currentVciInfo, FileTaskListener listener) {
        this.currentVciInfo = currentVciInfo;
        this.listener = listener;
        isNewAuth = FcarApplication.getInstence().isNewMenuAuth();
    }
    /**
     * A non-empty testMEI file on external storage replaces the serial only when encode is false.
     * With encode set, the result is always the encoded device serial.
     */
    private static String getSN(boolean encode) {
        String sn = GlobalVer.getSerialNumber();
        String path = Environment.getExternalStorageDirectory().getPath()+"/data/testMEI";
        String mei = FileTools.readFileString(new File(path), false);
        if (!TextUtils.isEmpty(mei)) sn = mei;
        if (encode) {
            sn = FcarCommon.encodeSn(GlobalVer.getSerialNumber());
        }
        return sn;
    }
    /**
     * Marks the APK task ready only when the server version is strictly newer, e.g. 105 against
     * 104 sets "V105". Any network or parse failure returns false.
     */
    private boolean checkNewVersionUpdate() {
        boolean updated = false;
        try {
            String result = Http.getNewAPKVersion(getSN(false), 17);
            LogUtil.d(result);
            JSONObject res = new JSONObject(result);
            JSONObject data = new JSONObject(res.getString("data"));
            int version = data.getInt("version");
            int currentVer = FcarCommon.getCurrentAppVersion();
            if (version > currentVer) {
                String url = data.getString("ossPath");
                long filesize = data.getLong("filesize");
                ApkUpdateTask.getInstance().setDownloadUrl(url);
                ApkUpdateTask.getInstance().setNewVer("V" + version);
                ApkUpdateTask.getInstance().setFilesize(filesize);
                ApkUpdateTask.getInstance().setState(2);
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }
    // 获取德系车新资料更新
    private String getNewFVAGDateVersion() {
        // Returns the parsed response re-serialized, or null on any exception.
        String result = null;
        try {
            result = Http.getNewFVAGDateVersion(isInternal(), getSN(false));
            NewDieselVersion newDieselVersion = JSON.parseObject(result, NewDieselVersion.class);
            DebugLog.d(getClass().getName(), "DebugLog getNewFVAGDateVersion:" + newDieselVersion);
            NewDieselPkgUpdateTask dieselPkgUpdateTask = NewDieselPkgUpdateTask.getInstance();
            // Leaves the version list alone while a package download is running.
            if(!dieselPkgUpdateTask.isUpdateing()){
                if (newDieselVersion != null && newDieselVersion.getSuccess()) {
                    dieselPkgUpdateTask.setOldVer(NewDieselVersion.getVersionVerFromFile());
                    DebugLog.d(getClass().getName(), "DebugLog run:" + dieselPkgUpdateTask.isUpdateing());
                    NewDieselPkgUpdateTask.getInstance().setNewVersionList(newDieselVersion.getData());
                }
            }
            result = JSON.toJSONString(newDieselVersion);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private void getNewVciVersion(VciInfo vciInfo) {
        // Nothing to query for a missing VCI or for Fvag.
        if (vciInfo == null || vciInfo == VciInfo.Fvag) {
            return;
        }
        VciUpdateTask vciUpdateTask = VciUpdateTask.getInstance();
        if(!vciUpdateTask.isUpdateing()){
            vciUpdateTask.setOldVer(VciOperator.getVciVersion());
            // Set before the request, so this placeholder stays when the request fails.
            vciUpdateTask.setNewVer("V1.0");
            try {
                String result = Http.getVciVersion(isInternal(), vciInfo, getRegion(), getSN(false));
                NewVciVersion newVciVersion = JSON.parseObject(result, NewVciVersion.class);
                // isUpdateing is checked again because an update may have started during the
                // request.
                if(newVciVersion != null && newVciVersion.getSuccess() && newVciVersion.getData() != null && !vciUpdateTask.isUpdateing()) {
                    newVciVersion.setVciInfo(vciInfo);
                    vciUpdateTask.setNewVciVersion(newVciVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public int getRegion() {
        return isInternal() ? 1 : 2;//1-国内，2-国际
    }
    private boolean isInternal() {
        //中文-中国也就是国内分区，其他均为国际分区
        return "cn".equals(LangHelper.getLangFromSp());
    }
    @Override
    protected boolean checkSn() {
        boolean isSuccess = false;
        updateTaskLisntener(4, "0");
        // Post-decrement: at most three attempts, counted locally so getFiles keeps its own.
        int attempts = tryTimes;
        while (attempts-- > 0) {
            if (!FcarCommon.networkStatuIsOK()) {
                updateTaskLisntener(13, "MSG_NetErr");
                return isSuccess;
            }
            if (cancel) return isSuccess;
            int res = Http.checkSn();
            if (cancel) return isSuccess;
            // 0 verifies and continues into getFiles; -1 stops at once; -2 and any other code wait
            // 5 s and retry.
            if (res == 0) {
                updateTaskLisntener(4, "100");
                getFiles();
                isSuccess = true;
                return isSuccess;
            } else if (res == -1) {
                updateTaskLisntener(13, "MSG_VerifyErr");
                return isSuccess;
            } else if (res == -2){
                if (!FcarCommon.networkStatuIsOK()) {
                    updateTaskLisntener(13, "MSG_NetErr");
                    return isSuccess;
                }
            }
            FcarCommon.threadSleep(5000);
        }
        updateTaskLisntener(13, "MSG_NetErr");
        return isSuccess;
    }
    @Override
    protected boolean getFiles() {
        boolean isSuccess = false;
        if (cancel) return false;
        // Progress is reported only if attempts remain. Retries here do not pause.
        if (tryTimes > 0) updateTaskLisntener(9, "1/9");
        while (tryTimes > 0 && !cancel) {
            String result;
            if (isNewAuth) {
                result = Http.getCarMenu();
            } else {
                result = Http.getConfigMsg();
            }
            if (result != null) {
                checkFunctionConfig();
                updateTaskLisntener(17, "");
                break;
            }
             // A null result uses up one attempt. When all are gone, the network error below is
             // reported.
             tryTimes -= 1;
        }
        if (tryTimes > 0 && !cancel) {
            updateTaskLisntener(9, "8/9");
            isSuccess = true;
            install(fileProvider);
        } else {
            if (!cancel)
                updateTaskLisntener(13, "MSG_NetErr");
        }
        return isSuccess;
    }

    private void checkFunctionConfig() {
        // Never null afterwards: on an exception it keeps whatever was added before the failure.
        List<Function> funcList = new ArrayList<Function>();
        try {
            if (isNewAuth) {
                funcList.addAll(CarMenuDb.getFunctionList(GlobalVer.getCurrLang()));
            } else {
                funcList.addAll(FcarApplication.carMenu.getFunctionList().values());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        functionList = funcList;
    }
    @Override
    protected boolean install(String path) {
        return false;
    }
    @Override
    public void startTask() {
        // The Http calls block, so they run off the calling thread.
        Thread cmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FcarCommon.networkStatuIsOK()) {
                    updateTaskLisntener(13, "MSG_NetErr");
                } else {
                    ApkUpdateTask apkUpdateTask = ApkUpdateTask.getInstance();
                    if (!apkUpdateTask.isUpdateing()){
                        if (checkNewVersionUpdate()) {
                            apkUpdateTask.isNewFile();
                        }
                    }

                    NewDieselPkgUpdateTask newDieselPkgUpdateTask = NewDieselPkgUpdateTask.getInstance();
                    if (!newDieselPkgUpdateTask.isUpdateing()) {
                        getNewFVAGDateVersion();
                    }

                    VciUpdateTask updateTask = VciUpdateTask.getInstance();
                    if (!updateTask.isUpdateing()) {
                        getNewVciVersion(currentVciInfo);
                    }
                    // Runs after the three version checks. Status 15 is posted whether or not
                    // verification succeeds.
                    checkSn();
                    updateTaskLisntener(15, "");
                }
            }
        });
        cmThread.start();
    }
    @Override
    protected void cancelUpdate() {
    }
    @Override
    protected int getTaskState() {
        return 0;
    }
    private void updateTaskLisntener(final int status, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener!=null) {
                    listener.omTaskStateChanged(status, msg);
                }
            }
        });
    }
    public static String getDeviceIdIMEI()
    {
        String strDeviceIdIMEI = "";
        try{
            TelephonyManager mTelephony = (TelephonyManager)GlobalVer.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to the serial number when no device ID is returned or the call throws,
            // e.g. a SecurityException without phone-state permission.
            if(mTelephony.getDeviceId()!=null)
            {
                strDeviceIdIMEI = mTelephony.getDeviceId();
            }
            else
            {
                strDeviceIdIMEI = GlobalVer.getSerialNumber();
            }
        }
        catch (Exception e)
        {
            strDeviceIdIMEI = GlobalVer.getSerialNumber();
        }
        return strDeviceIdIMEI;
    }
}

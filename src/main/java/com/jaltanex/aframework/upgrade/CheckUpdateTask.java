/*
 * Runs the online update check on a background task and turns server answers into pending work for
 * the other update tasks. startTask gives the shared package, VCI and app tasks placeholder
 * versions. It then calls checkSn to verify the serial number, and checkSn calls getFiles, which
 * fetches each server list in a fixed order and finally calls install to build per-vehicle and
 * per-component update entries. checkSn and every retry loop in getFiles share one retry budget,
 * tryTimes, and all steps check a cancel flag that cancelUpdate sets. Progress reaches the
 * listener on the main thread as a state code plus a message, while getTaskMsg and getTaskProgress
 * expose which sub-check is running.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.CarMenuSetting;
import com.jaltanex.aframework.vehicle.CarVer;
import com.jaltanex.aframework.vehicle.CarVerDb;
import com.jaltanex.aframework.vehicle.Function;
import com.jaltanex.aframework.vehicle.TryoutMenuMgr;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleMenu;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 检查升级任务
 */
public class CheckUpdateTask extends UpdateTask {
    /**
     * Keys stored in taskMsg while the matching sub-check runs; readers of getTaskMsg see one of
     * these keys, or null between checks.
     */
    public static final String GET_CAR_INFO = "getCarInfo";
    public static final String GET_COMMERCIAL_PKG_VER = "getCommercialPkgVer";
    public static final String CALC_COMMERCIAL_PKG_UPGRADE = "calcCommercialPkgUpgrade";

    /**
     * Progress value stored when a sub-check has no percentage to report, so readers can tell it
     * apart from the 0 to 100 range.
     */
    private static final int INVALID_PROGRESS = -1;

    public static final String GET_LANG_INFO = "getLangInfo";
    public static final String GET_EXPIRED_DATE = "getExpiredDate";

    public static final String GET_ECU_ONLINE_PKG_VER = "getEcuOnlinePkgVer";
    public static final String GET_VCI_FIRMWARE_VER = "getVciFirmwareVer";
    public static final String GET_DIAG_APP_VER = "getDiagAppVer";
    public static final String GET_RESTRICT_AUTH = "getRestrictAuth";

    /**
     * Read inside the posted runnable, so a listener replaced through setListener before the
     * runnable runs receives the pending update.
     */
    private FileTaskListener listener;

    /**
     * Set by cancelUpdate and polled between steps; a network call already in progress finishes
     * before the flag is seen.
     */
    private boolean cancel = false;
    /**
     * One retry budget for the whole run: checkSn and each retry loop in getFiles decrement it,
     * and once it reaches zero every later stage is skipped and MSG_NetErr is reported. Example:
     * two failed car-menu fetches leave one attempt for the user info, version list, file list and
     * expansion pack steps together.
     */
    private int tryTimes = 3;
    /**
     * Last state and message sent, kept so setTaskMsg can post them again after changing taskMsg
     * without altering what the listener shows.
     */
    private int curState;
    private String curMsg;
    /**
     * Selects the database-backed function list, car-menu request, version-list request and car
     * scan instead of the XML-based ones.
     */
    private boolean isNewAuth = false;
    /**
     * Function codes filled by checkFunctionConfig; null until then, so every check built on
     * hasFunction returns false before the car-menu step of getFiles.
     */
    private List<Function> functionList;

    /**
     * When false, isExpired never reports a car as expired and no expiry-limited version map is
     * loaded.
     */
    private boolean needCheckExpired = false;
    private String taskMsg;
    private int taskProgress;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread even though the checks
     * run on the task thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CheckUpdateTask(FileTaskListener listener) {
        this.listener = listener;
        // Both flags are read once here, so later changes in FcarApplication do not affect a check
        // already created.
        isNewAuth = FcarApplication.getInstence().isNewMenuAuth();
        needCheckExpired = FcarApplication.getInstence().needCheckExpired();
    }

    /**
     * The state is recorded before posting, so curState and curMsg are current for setTaskMsg even
     * before the main thread delivers the callback. The runnable captures state and msg, so each
     * post delivers the values of its own call.
     */
    protected void updateTaskListener(int state, String msg) {
        curState = state;
        curMsg = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.omTaskStateChanged(state, msg);
                }
            }
        });
    }

    /**
     * 检查功能配置
     */
    protected void checkFunctionConfig() {
        // If reading fails, the list keeps whatever entries were gathered before the exception,
        // possibly none, and hasFunction then knows only those.
        List<Function> checkList = new ArrayList<>();
        try {
            if (isNewAuth) {
                // New authorization reads the functions for the current language from the local
                // menu database; otherwise they come from the values of the in-memory car menu's
                // function map.
                checkList.addAll(CarMenuDb.getFunctionList(GlobalVer.getCurrLang()));
            } else {
                checkList.addAll(FcarApplication.carMenu.getFunctionList().values());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.functionList = checkList;
    }

    @Override
    protected boolean checkSn() {
        // State 4 reports 0 at the start and 100 on success. In the loop, a network failure or a
        // server result of -1 ends the check at once, and 0 moves on to getFiles. A result of -2
        // with the network still up, like any other result, costs one try and a five-second wait.
        // Three failures in a row therefore mean three sleeps, about 15 seconds, before
        // MSG_NetErr.
        updateTaskListener(4, "0");
        while (tryTimes > 0) {
            //检查网络
            if (!FcarCommon.networkStatuIsOK()) {
                updateTaskListener(13, "MSG_NetErr");
                return false;
            }
            if (cancel == true) {
                return false;
            }

            // Cancel is tested again after the request because the request can take a long time
            // and the user may cancel meanwhile.
            int checkSnResult = Http.checkSn();
            if (cancel) {
                return false;
            }
            //检查结果
            if (checkSnResult == 0) {
                updateTaskListener(4, "100");
                // getFiles runs on this same thread and draws on the same tryTimes; its result is
                // ignored, so checkSn returns true once the serial check passes, whatever happens
                // in getFiles.
                getFiles();
                return true;
            } else if (checkSnResult == -1) {
                //序列号检查失败
                updateTaskListener(13, "MSG_VerifyErr");
                return false;
            } else if (checkSnResult == -2) {
                if (!FcarCommon.networkStatuIsOK()) {
                    updateTaskListener(13, "MSG_NetErr");
                    return false;
                }
            }
            tryTimes--;
            FcarCommon.threadSleep(5000);//5秒后再次去服务器检测
        }
        updateTaskListener(13, "MSG_NetErr");
        return false;
    }

    /**
     * 上报商用车日志
     */
    private void updateCommercialLog(int commerChildChannelId) {
        // Reports usage for the commercial menu channel and the given child channel, under the
        // current serial number and language; the response is not used.
        Http.getCommerLog(GlobalVer.getSerialNumber(), FcarApplication.getChannelInfo().getCommerMenuUpgradeId(),
                commerChildChannelId, GlobalVer.getCurrLang());
    }

    /**
     * 检查ADAS升级包
     */
    private void checkAdasUpdate() {
        // Skipped when the account lacks Adas_CAL, English is not accepted, or the ADAS task is
        // busy, so an update in progress keeps its version data.
        if (!shouldUpdateAdasPkg() || !AdasPkgUpdateTask.getInstance().isIdle()) {
            return;
        }
        // The old version is read from the local version file before the query, so it is set even
        // if the query then fails.
        AdasPkgUpdateTask.getInstance().setOldVer(AdasPkgVersion.getVersionVerFromFile());
        try {
            AdasPkgVersion adasVersion = JSON.parseObject(Http.getAdasVersion(), AdasPkgVersion.class);
            // Only a successful reply with a non-empty list replaces the task's new-version list;
            // a null parse result throws inside the try and is swallowed like any other error.
            if (adasVersion.getSuccess() && adasVersion.getData() != null && !adasVersion.getData().isEmpty()) {
                AdasPkgUpdateTask.getInstance().setNewVersionList(adasVersion.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查ECU刷写在线包
     */
    private void checkEcuBrushOnlinePkgUpdate() {
        if (!shouldUpdateEcuBrushPkg()) {
            return;
        }
        setTaskMsg(GET_ECU_ONLINE_PKG_VER);
        // These three calls refresh the ECU flash menu, package filter and log before the version
        // query; their results are not checked here.
        Http.getEcuBrushMenu();
        Http.updateEcuBrushPkgFilter();
        Http.getEcuBrushLog();
        try {
            // The query passes the release date already known to the ECU task; the parsed data
            // object is then handed over as a raw list.
            HttpResult<VersionData> ecuResult = HttpResult.parseFromJson(
                    Http.getEcuBrushPkgVersion(EcuBrushPkgUpdateTask.getInstance().getReleaseDate()),
                    VersionData.class, true);
            if (ecuResult != null && ecuResult.getSuccess() && ecuResult.getDataObj() != null) {
                EcuBrushPkgUpdateTask ecuTask = EcuBrushPkgUpdateTask.getInstance();
                // Version data is replaced only while the ECU task is idle, so an active download
                // keeps the versions it started with.
                if (ecuTask.isIdle()) {
                    ecuTask.updateOldVer();
                    ecuTask.setNewVersionList((List) ecuResult.getDataObj());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查商用车升级包
     */
    protected String checkCommercialUpdate() {
        // The whole check, the usage log included, is skipped unless the account has new_commer or
        // FARMER. Returns null on every path.
        if (shouldUpdateCommercialPkg()) {
            setTaskMsg(GET_COMMERCIAL_PKG_VER);
            int commerChildId = Http.getCommercialMenuUpgradeChildChannel();
            CommercialUpdateTask task = CommercialUpdateTask.getInstance();
            // When the commercial task is busy, only the log call at the end runs.
            if (task.isIdle()) {
                //查询商用车升级包情况
                NewCommerMenuVersion result = null;
                try {
                    // Parse or network errors leave result null, which is handled like an
                    // unsuccessful reply.
                    result = JSON.parseObject(Http.getCommmerMenuVersion(commerChildId), NewCommerMenuVersion.class);
                } catch (Exception e) {
                }
                task.setOldMenuVer(NewDieselVersion.getVersionVerFromFile());
                // Code -1 marks the absence of a new package; it stays when the reply is missing
                // or unsuccessful.
                VersionVer newPkg = new VersionVer().setCode(-1);
                if (result != null && result.getSuccess() && result.getData() != null) {
                    VersionData commerData = result.getData();
                    try {
                        // Version and file size arrive as strings. If either fails to parse, the
                        // whole package is reset to the -1 placeholder, so a half-filled entry is
                        // never stored.
                        newPkg.setName(commerData.getFilever())
                                .setCode(Integer.parseInt(commerData.getVersion()))
                                .setVerDate(commerData.getVerDate())
                                .setUrl(commerData.getOssPath())
                                .setFileSize(Long.parseLong(commerData.getFilesize()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newPkg = new VersionVer().setCode(-1);
                    }
                }
                // Expiry is computed even for the placeholder, from its verDate and the stored
                // activation expiry date.
                newPkg.setExpired(VehicleHelper.isExpiredVer(newPkg.getVerDate(), SpTools.getExpiredDate()));
                task.setNewMenuVer(newPkg);
                //按需重置升级状态
                task.resetIfNeed();
                //检查需要更新的部件包
                if (!task.hasNewMenu() || newPkg.getExpired()) {
                    List<PkgVersion> needUpdatePkgList = CommercialPkgParser.get().collectPkgNeedUpdate(new CommercialPkgVerQueryListener() {
                        // Callbacks may fire many times per second; progress is forwarded at most
                        // once per 1000 ms of elapsed realtime.
                        private static final int NOTIFY_MIN_TICK = 1000;
                        // Starting at -1000 lets the first callback always pass the check, because
                        // elapsedRealtime is never negative: 0 - (-1000) = 1000, which is at least
                        // 1000.
                        private long lastNotifyTick = -NOTIFY_MIN_TICK;

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onQuery(long pkgId, long totalSize) {
                            long curTick = SystemClock.elapsedRealtime();
                            if (curTick - lastNotifyTick >= NOTIFY_MIN_TICK) {
                                lastNotifyTick = curTick;
                                // Query progress is reported under GET_COMMERCIAL_PKG_VER and
                                // calculation progress under CALC_COMMERCIAL_PKG_UPGRADE; both
                                // post the current listener state again.
                                setTaskMsg(GET_COMMERCIAL_PKG_VER, calcProgress(pkgId, totalSize));
                            }
                        }

                        @Override
                        public void onCalculate(long uptFileSize, long totalFileSize) {
                            long curTick = SystemClock.elapsedRealtime();
                            if (curTick - lastNotifyTick >= NOTIFY_MIN_TICK) {
                                lastNotifyTick = curTick;
                                setTaskMsg(CALC_COMMERCIAL_PKG_UPGRADE, calcProgress(uptFileSize, totalFileSize));
                            }
                        }

                        @Override
                        public void onComplete(boolean success) {
                        }
                    });
                    // A null result leaves the task's previous part list in place.
                    if (needUpdatePkgList != null) {
                        task.setNewPkgVerList(needUpdatePkgList);
                    }
                }
            }
            // Sent whenever the account qualifies, whether or not the task was idle.
            updateCommercialLog(commerChildId);
        }
        return null;
    }

    /**
     * Integer percentage truncated toward zero: 250 of 1000 gives 25, and 999 of 1000 gives 99. A
     * totalSize of 0 throws ArithmeticException from the long division.
     */
    private int calcProgress(long currentSize, long totalSize) {
        return (int) (currentSize * 100 / totalSize);
    }

    /**
     * Formats the same percentage with a percent sign, so 250 of 1000 gives "25%".
     */
    private String getProgressStr(long currentSize, long totalSize) {
        return String.valueOf(calcProgress(currentSize, totalSize) + "%");
    }

    /**
     * 检查OSS APP版本更新
     */
    public static NewAppVersion checkFcarDiagAppUpdate() {
        // Returns null when OSS app upgrade is off or when the request or parsing throws; a reply
        // without data is returned as is, for the caller to check.
        NewAppVersion newVersion = null;
        if (!FcarApplication.getInstence().isOssUpgradeApp()) {
            return null;
        }
        try {
            int region = GlobalVer.getRegion();
            newVersion = JSON.parseObject(Http.getOssAppVersion(region), NewAppVersion.class);
            SLog.d("checkFcarDiagAppUpdate newAppVersion=" + newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            newVersion = null;
        }
        return newVersion;
    }

    /**
     * 检查VCI盒升级包
     */
    public static NewVciVersion checkVciUpgrade(VciInfo vciInfo) {
        NewVciVersion newVciVersion = null;
        // A VCI connected over the network gets null, the same as a missing VCI.
        if (vciInfo == null || vciInfo.isNetVci()) {
            return null;
        }
        try {
            newVciVersion = JSON.parseObject(Http.getVciVersion(vciInfo, GlobalVer.getRegion()), NewVciVersion.class);
            // The VciInfo used for the query is attached to the result so callers can check that
            // it still matches the connected VCI. A null parse result throws here, and the method
            // returns null.
            newVciVersion.setVciInfo(vciInfo);
            SLog.d("VCI", "checkVciUpgrade result = " + newVciVersion);
        } catch (Exception e) {
            newVciVersion = null;
        }

        return newVciVersion;
    }

    /**
     * 是否拥有指定功能
     */
    private boolean hasFunction(String functionName) {
        // Returns false before checkFunctionConfig has run, or for an empty name. Codes are
        // compared exactly, case included, in a linear scan.
        if (TextUtils.isEmpty(functionName) || this.functionList == null) {
            return false;
        }
        for (Function function : this.functionList) {
            if (functionName.equals(function.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否需要更新 ECU刷写包
     */
    public boolean shouldUpdateEcuBrushPkg() {
        // Requires both that the channel's ECU flash languages accept the current language and
        // that the account has the ECUFLASH function.
        return LangHelper.acceptCurLang(FcarApplication.getChannelInfo().getEcuBrushLang()) && hasFunction("ECUFLASH");
    }

    /**
     * 是否需要更新 商用车升级包
     */
    public boolean shouldUpdateCommercialPkg() {
        return hasFunction("new_commer") || hasFunction("FARMER");
    }

    public boolean shouldUpdateAdasPkg() {
        // ADAS packages are offered only when LangHelper accepts English for the current language
        // and Adas_CAL is present.
        return LangHelper.acceptCurLang("en") && hasFunction("Adas_CAL");
    }

    /**
     * 是否需要定时记录 商用车日志
     */
    public boolean shouldUpdateCommercialLog() {
        return hasFunction("new_commer") || hasFunction("FARMER");
    }

    /**
     * 是否禁用"检测"类功能
     */
    public boolean hasNoTradDiag() {
        return hasFunction("noTradDiag");
    }

    /**
     * All overloads end here. Posting curState and curMsg again prompts the listener to read the
     * new taskMsg and taskProgress without changing the visible state.
     */
    private void setTaskMsg(String msg, int progress, boolean upUiNow) {
        this.taskMsg = msg;
        this.taskProgress = progress;
        if (upUiNow) {
            updateTaskListener(curState, curMsg);
        }
    }

    private void setTaskMsg(String msg, int progress) {
        setTaskMsg(msg, progress, true);
    }

    protected void setTaskMsg(String msg, boolean upUi) {
        setTaskMsg(msg, INVALID_PROGRESS, upUi);
    }

    protected void setTaskMsg(String msg) {
        setTaskMsg(msg, INVALID_PROGRESS, true);
    }

    public String getTaskMsg() {
        return taskMsg;
    }

    public int getTaskProgress() {
        return taskProgress;
    }

    @Override
    protected boolean getFiles() {
        // Clears the sub-check key without a UI refresh before the lists are fetched.
        setTaskMsg(null, false);
        if (cancel) {
            return false;
        }
        // The state 9 messages count steps 1/9 to 8/9. Each is sent only while tries remain, and
        // from the second on only if the run is not cancelled.
        if (tryTimes > 0) {
            updateTaskListener(9, "1/9");
        }
        // The FAQ file is fetched only for English. Each failure costs a try, with no pause
        // between attempts.
        while (GlobalVer.getCurrLang().equals("en")
                && tryTimes > 0 && cancel != true) {
            //英语常见问题与回答
            if (Http.getFaqVerFile() != null) {
                break;
            }
            tryTimes--;
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "2/9");
        }

        List<String> langs = LangHelper.getSupportLang();
        // Video guides are fetched only when more than one language is supported and the first one
        // is not cn.
        if (langs.size() > 1 && !langs.get(0).equals("cn")) {
            while (tryTimes > 0 && cancel != true) {
                //检查视频指导列表
                if (Http.getVideoGuideFile() != null) {
                    break;
                }
                tryTimes--;
            }
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "3/9");
        }

        // At most one full pass runs: every path past the car-menu request ends in break, and only
        // a null car-menu reply retries.
        while (tryTimes > 0 && cancel == false) {
            //获取语言名称
            setTaskMsg(GET_LANG_INFO);
            Http.getLangNames();

            //获取车辆列表
            setTaskMsg(GET_CAR_INFO);
            String result = null;
            // The car-menu source depends on isNewAuth; a non-null reply also triggers the try-out
            // car menu download.
            if (isNewAuth) {
                result = Http.getCarMenu();
            } else {
                result = Http.getConfigMsg();
            }
            if (result == null) {
                tryTimes--;
                continue;
            } else {
                Http.getTryOutCarMenu();
            }
            setTaskMsg(GET_EXPIRED_DATE);
            //检查激活到期日期
            updateExpiredInfo();
            //检查OSS APP更新
            setTaskMsg(GET_DIAG_APP_VER);
            // The app and VCI checks do not consume tries; their failures are ignored.
            checkOssAppUpgrade();
            checkVciUpgrade();
            // Must run before the restrict-auth, ECU, commercial and ADAS steps, which read
            // functionList through hasFunction.
            checkFunctionConfig();
            //检查用户权限信息包
            setTaskMsg(GET_RESTRICT_AUTH);
            // The restrict-auth request receives the function list loaded just above.
            Http.updateRestrictAuth(functionList);

            //ECU刷写包检测
            checkEcuBrushOnlinePkgUpdate();
            //商用车更新包检测
            checkCommercialUpdate();
            // One-second pauses surround the ADAS check and the state 17 notice.
            FcarCommon.threadSleep(1000);
            checkAdasUpdate();
            FcarCommon.threadSleep(1000);
            updateTaskListener(17, "");
            FcarCommon.threadSleep(1000);
            // Clears the sub-check key silently once all checks are done.
            setTaskMsg(null, false);
            break;
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "4/9");
        }
        while (tryTimes > 0 && cancel == false) {
            //用戶信息
            if (Http.getUserMsg() != null) {
                break;
            }
            tryTimes--;
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "5/9");
        }

        // The version-list source follows isNewAuth through getCarVerListInfo; a null reply costs
        // a try.
        while (tryTimes > 0) {
            //车辆列表版本信息
            String verListMsg = getCarVerListInfo();
            if (verListMsg != null) {
                break;
            }
            tryTimes--;
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "6/9");
        }

        while (tryTimes > 0 && cancel == false) {
            //获取文件列表信息
            if (Http.getFileListMsg() != null) {
                break;
            }
            tryTimes--;
        }
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "7/9");
        }

        // Only a null expansion-pack reply retries; both other paths leave after one pass.
        while (tryTimes > 0 && cancel == false) {
            //检测扩展包更新
            ExpansionPkgVer version = Http.getExpansionPackVersion();
            if (version == null) {
                tryTimes--;
                continue;
            }

            PkgUpdateTask pkgUpdateTask = PkgUpdateTask.getInstance();
            // While a package download is running, its versions are left untouched.
            if (!pkgUpdateTask.isUpdateing()) {
                pkgUpdateTask.setOldVer(parasPkgXmlFile(GlobalVer.getPackageVerPath()));
                pkgUpdateTask.setNewVer(version.getVerdesc());
                pkgUpdateTask.setDownloadUrl(version.getUrl());
                float oldFVer = VehicleVersion.getVersionFloat(pkgUpdateTask.getOldVer());
                float newFver = VehicleVersion.getVersionFloat(pkgUpdateTask.getNewVer());
                // State 0 when the local version is at least the server one, otherwise 2. For
                // example, local 1.2 and server 1.5 give 2.
                pkgUpdateTask.setState(oldFVer >= newFver ? 0 : 2);
                break;
            }

            break;
        }

        // install is reached only while tries remain and the run is not cancelled; getFiles then
        // returns true whatever install returns.
        if (tryTimes > 0 && cancel == false) {
            updateTaskListener(9, "8/9");
            install(fileProvider);
            return true;
        }
        // A cancelled run ends without an error message, since cancelUpdate already notified the
        // listener.
        if (!cancel) {
            updateTaskListener(13, "MSG_NetErr");
        }
        return false;
    }

    /**
     * 检查VCI固件更新
     */
    public void checkVciUpgrade() {

        // VCI info is read twice. The result is used only if the VciInfo stored in it is the same
        // object as the current one (a reference comparison), so a reply for a VCI that changed
        // during the request is ignored.
        setTaskMsg(GET_VCI_FIRMWARE_VER);
        NewVciVersion newVciVersion = CheckUpdateTask.checkVciUpgrade(
                LinkManager.get().getVciInfo());
        VciInfo vciInfo = LinkManager.get().getVciInfo();
        if (newVciVersion != null && newVciVersion.getData() != null &&
                newVciVersion.getVciInfo() == vciInfo) {
            // The server version is recorded for the VCI's OSS child channel even while a firmware
            // update runs; only the task's new version is held back.
            LinkManager.get().setServiceVciVer(vciInfo.getOssUpgradeChildId(), newVciVersion.getData());
            VciUpdateTask vciUpdateTask = VciUpdateTask.getInstance();
            if (!vciUpdateTask.isUpdateing()) {
                vciUpdateTask.setNewVciVersion(newVciVersion);
            }
        }
    }

    /**
     * 检查App升级
     */
    public static void checkOssAppUpgrade() {
        // Nothing changes unless a reply with data arrives.
        NewAppVersion newAppVersion = checkFcarDiagAppUpdate();
        if (newAppVersion == null || newAppVersion.getData() == null) {
            return;
        }
        ApkUpdateTask apkUpdateTask = ApkUpdateTask.getInstance();
        if (!apkUpdateTask.isUpdateing()) {
            // Version names are lower-cased and trimmed, and dates trimmed, before they are handed
            // to the app task.
            apkUpdateTask.setNewVer(newAppVersion.getData().getFilever().toLowerCase().trim(),
                    newAppVersion.getData().getVerDate().trim());
            apkUpdateTask.setDownloadUrl(newAppVersion.getData().getOssPath());
            // Stays -1 when the size string is missing or not a number.
            long fileSize = -1;
            try {
                fileSize = Long.parseLong(newAppVersion.getData().getFilesize());
            } catch (Exception e) {
                e.printStackTrace();
            }

            apkUpdateTask.setFilesize(fileSize);
        }

    }

    @Override
    protected boolean install(String fileProvider) {
        // Progress runs from 0/100 through the car scan, which goes up to just below 90/100, then
        // to 90/100 and the component scan. State 15 follows only if the run is not cancelled.
        // Returns false on every path.
        updateTaskListener(10, "MSG_Started");

        if (!cancel) {
            updateTaskListener(10, "0/100");
        } else {
            return false;
        }

        if (!cancel) {
            countCarUpdateInfo();
        }

        if (!cancel) {
            updateTaskListener(10, "90/100");
        }

        if (!cancel) {
            countFileUpdateInfo();
        }

        if (!cancel) {
            updateTaskListener(15, "");
        } else {
            return false;

        }

        return false;
    }

    @Override
    public void startTask() {
        // The checks run inside the runnable given to taskRun, not on the caller's thread.
        taskRun(new Runnable() {
            @Override
            public void run() {
                //扩展包检测
                PkgUpdateTask pkgUpdateTask = PkgUpdateTask.getInstance();
                if (!pkgUpdateTask.isUpdateing()) {
                    // getFiles and countFileUpdateInfo may later replace these placeholders with
                    // server versions; until then, state 0 is set.
                    pkgUpdateTask.setOldVer(parasPkgXmlFile(GlobalVer.getPackageVerPath()));
                    pkgUpdateTask.setNewVer("V1.0");
                    pkgUpdateTask.setState(0);
                }
                //vci更新检测
                VciUpdateTask vciUpdateTask = VciUpdateTask.getInstance();
                SLog.d("vciUpdateTask taskState=" + vciUpdateTask.getTaskState());
                if (!vciUpdateTask.isUpdateing()) {
                    vciUpdateTask.setOldVer(VciOperator.getVciVersion());
                    vciUpdateTask.setNewVer("V1.0");
                    // With no VCI info on an HdProIII device, the VCI task gets state 2 and is
                    // marked as having something new; otherwise it gets state 0 with nothing new.
                    if (VciOperator.getVciInfo() == null && FcarApplication.isHdProIII()) {
                        vciUpdateTask.setState(2);
                        vciUpdateTask.setHasNew(true);
                    } else {
                        vciUpdateTask.setState(0);
                        vciUpdateTask.setHasNew(false);
                    }
                }
                //APP 检测
                ApkUpdateTask apkUpdateTask = ApkUpdateTask.getInstance();
                if (!apkUpdateTask.isUpdateing()) {
                    // The old version is the installed app version with a V prefix, and the new
                    // version starts as V1.
                    apkUpdateTask.setOldVer("V" + FcarCommon.getCurrentAppVersion());
                    apkUpdateTask.setNewVer("V1");
                }

                // The placeholders are set before the network check, so the update tasks hold
                // local versions even when the check stops here.
                if (!FcarCommon.networkStatuIsOK()) {
                    updateTaskListener(13, "MSG_NetErr");
                    return;
                }

                checkSn();
            }
        });

    }

    @Override
    public void cancelUpdate() {
        // Only raises the flag, so running steps stop at their next cancel check. State 16 is sent
        // right away.
        cancel = true;
        updateTaskListener(16, "");
    }

    public void setListener(FileTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getTaskState() {
        // Always 0 for this task.
        return 0;
    }

    /**
     * 计算车系各软件升级信息
     */
    private void countCarUpdateInfo() {
        if (isNewAuth) {
            countCarUpdateInfoNew();
        } else {
            countCarUpdateInfoOld();
        }
    }

    @NonNull
    private CarUpdateItem createCarUpdateItem(String newVerName, boolean lic, String downId,
                                              int state, boolean expired, String msg,
                                              VehicleCar car, boolean isSvrMaxVer) {
        // Car identity fields come from the VehicleCar; version, download id, licence, state,
        // expiry, message and the max-version flag come from the caller.
        CarUpdateItem item = new CarUpdateItem();
        item.setState(state);
        item.setClassicName(car.getClassicName());
        item.setGroupName(car.getGroupName());
        item.setCarName(car.getCarName());
        item.setCarPath(car.getPath());
        item.setCarId(car.getCarId());
        item.setNewVerName(newVerName);
        item.setDownId(downId);
        item.setMessage(msg);
        item.setLic(lic);
        item.setExpired(expired);
        item.setMaxVer(isSvrMaxVer);
        return item;
    }

    /**
     * 计算车系各软件升级信息
     */
    protected void countCarUpdateInfoNew() {
        List<CarUpdateItem> items = new ArrayList<>();
        //获取当前最新车系菜单
        FcarApplication.carMenu = VehicleHelper.getCarMenuCompatible();
        FcarApplication.carMenu.setBrushSpeedLevel(CarMenuSetting.getBrushSpeedLevel());

        // 加载当前的试用车系列表
        TryoutMenuMgr.get().loadMenu();
        VehicleMenu curLangCarMenu = VehicleHelper.getCarMenu();
        VehicleMenu tryOutVehicleMenu = VehicleHelper.getTryoutCarMenu();

        CarUpdateTaskManager.initServerMaxUpdateItem();
        CarUpdateDbHelper carUpdateDbHelper = new CarUpdateDbHelper();
        // Stored items that are not currently updating are cleared before the scan, so a
        // noTradDiag account ends with no pending car items and no listener refresh.
        carUpdateDbHelper.removeAllUpdateCarItemNotUpdating();
        if (hasFunction("noTradDiag")) {
            return;
        }
        //激活到期日
        long expiredDate = SpTools.getExpiredDate();
        try {
            HashMap<String /*vehicle path*/, List<CarVer>> carVers = CarVerDb.getCarVerMap();
            // Maps vehicle path to server versions. The second map holds versions still within the
            // activation period and stays empty when expiry is not checked.
            HashMap<String, List<CarVer>> supportedVers = needCheckExpired ? CarVerDb.getCarVerMap(expiredDate) : new HashMap<String, List<CarVer>>();

            int currentIndex = 0;
            int count = carVers.size();
            for (Map.Entry<String, List<CarVer>> carEntry : carVers.entrySet()) {
                if (cancel) {
                    return;
                }
                //设置状态
                updateTaskListener(10, (currentIndex++) * 90 / count + "/100");
                List<VehicleCar> listCars = VehicleHelper.getCarByPath(carEntry.getKey(), curLangCarMenu);
                List<VehicleCar> listCarings = VehicleHelper.getCarByPath(carEntry.getKey(), tryOutVehicleMenu);
                // Try-out cars for the same path are added unless the list already contains them,
                // as decided by equals.
                for (VehicleCar car : listCarings) {
                    if (!listCars.contains(car)) {
                        listCars.add(car);
                    }
                }
                if (listCars.size() == 0) {
                    continue;
                }
                // "v0.0" stands for no installed version; otherwise the first entry of the first
                // car's version list is taken as the installed maximum.
                String curMaxVerName = "v0.0";
                List<VehicleVersion> vers = listCars.get(0).getVersionList(false);
                if (vers != null && vers.size() > 0) {
                    curMaxVerName = vers.get(0).getVersionName();
                }
                // The first server entry is the default. When the first entry allowed by the
                // expiry date is newer than the installed version, it is offered instead. Example:
                // server 2.10, allowed 2.05 and installed 2.00 give 2.05; an allowed 1.90 keeps
                // 2.10.
                CarVer svrCar = carEntry.getValue().get(0);
                List<CarVer> validVers = supportedVers.get(carEntry.getKey());
                if (validVers != null && !validVers.isEmpty()) {
                    CarVer validMaxVer = validVers.get(0);
                    if (validMaxVer.getFVer() > VehicleVersion.getVersionFloat(curMaxVerName)) {
                        svrCar = validMaxVer;
                    }
                }


                //遍历所有车系版本信息
                //检查是否安装了，没有安装列入升级列表
                File cData = new File(listCars.get(0).getWholePath(), svrCar.getVer());
                File cDataFile = new File(cData, "data." + GlobalVer.getCurrLang());
                float verNumber = svrCar.getFVer();
                // An existing data file for the current language under the version folder means
                // that version is already installed.
                if (cDataFile.exists()) {
                    continue;
                }

                if (verNumber <= VehicleVersion.getVersionFloat(curMaxVerName)) {
                    continue;
                }

                String downId = svrCar.getTag();
                boolean lic = svrCar.isLic();
                long verDate = svrCar.getMilDate();
                boolean expired = isExpired(verDate, expiredDate);
                // State 1 for expired versions; otherwise the state of an existing download task
                // with this id, or 2 when there is none.
                int state;
                CarUpdateTask carUpdateTask = CarUpdateTaskManager.getCarUpdateTask(downId);
                if (expired) {
                    state = 1;
                } else {
                    state = carUpdateTask == null ? 2 : carUpdateTask.getTaskState();
                }
                String lastUpdateMsg = carUpdateTask == null ? "" : carUpdateTask.getMessage();
                for (VehicleCar car : listCars) {
                    if (cancel) {
                        return;
                    }
                    // One item per car and version; cars that already hold an item for this
                    // version are skipped.
                    if (CarUpdateTaskManager.getCarUpdateItem(car.getCarId(), svrCar.getVer()) == null) {
                        items.add(createCarUpdateItem(svrCar.getVer(), lic, downId, state, expired, lastUpdateMsg, car, /*isMaxVer*/ true));
                    }
                }
            }
        } catch (Exception e) {
            // An error ends the scan, but the items gathered so far are still saved below.
            SLog.d("countCarUpdateInfo error = " + SLog.parseException(e));
            e.printStackTrace();
        }
        if (items.size() > 0) {
            carUpdateDbHelper.insetUpdateCarItems(items);
        }
        // Listeners are refreshed with empty values after the save.
        CarUpdateTaskManager.refreshCarTaskListeners("", "", 0, "");

    }

    private boolean isExpired(long verDate, long expiredDate) {
        // Never true when expiry checking is off.
        return needCheckExpired && VehicleHelper.isCarExpired(verDate, expiredDate);
    }

    /**
     * Returns the Ver node with the highest float value of its v attribute. Because the search
     * starts at 0.0 with a strict comparison, versions parsing to 0 or below are never chosen, and
     * ties keep the earlier node. Cancel makes it return null, and a node without v throws
     * NullPointerException.
     */
    private Node findMaxCarVer(NodeList versions) {
        float maxVer = 0.0f;
        Node maxVerNode = null;
        for (int j = 0; j < versions.getLength(); j++) {
            if (cancel) {
                maxVerNode = null;
                break;
            }
            Node versionNode = versions.item(j);
            Node verNode = versions.item(j).getAttributes().getNamedItem("v");
            String verName = verNode.getNodeValue();
            float newVerNumber = VehicleVersion.getVersionFloat(verName);
            if (maxVer < newVerNumber) {
                maxVer = newVerNumber;
                maxVerNode = versionNode;
            }
        }
        return maxVerNode;
    }

    /**
     * 计算车系各软件升级信息
     */
    private void countCarUpdateInfoOld() {
        List<CarUpdateItem> items = new ArrayList<>();
        //获取当前最新车系菜单
        FcarApplication.carMenu = VehicleHelper.getCarMenuCompatible();
        VehicleMenu curLangCarMenu = VehicleHelper.getCarMenu();

        CarUpdateTaskManager.initServerMaxUpdateItem();
        CarUpdateDbHelper carUpdateDbHelper = new CarUpdateDbHelper();
        carUpdateDbHelper.removeAllUpdateCarItemNotUpdating();
        if (hasFunction("noTradDiag")) {
            return;
        }

        //激活到期日
        long expiredDate = SpTools.getExpiredDate();

        //vehicle path
        String path;
        //遍历每个车系路径
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom;
            NodeList infoList;
            // Parses the version list XML at GlobalVer.getVerListPath and walks each Car element.
            dom = db.parse(new File(GlobalVer.getVerListPath()));
            infoList = dom.getElementsByTagName("Car");
            for (int i = 0; i < infoList.getLength(); i++) {
                if (cancel) {
                    return;
                }
                //设置状态
                updateTaskListener(10, i * 90 / infoList.getLength() + "/100");
                Node item = infoList.item(i);
                try {
                    // A Car element without path, or a chosen Ver without date or id, throws
                    // NullPointerException, which skips only that car.
                    path = item.getAttributes().getNamedItem("path").getNodeValue();
                    List<VehicleCar> listCars = VehicleHelper.getCarByPath(path, curLangCarMenu);
                    if (listCars.size() == 0) {
                        continue;
                    }
                    Element remoteCar = (Element) item;
                    //获取服务器车系的最新版本
                    NodeList versions = remoteCar.getElementsByTagName("Ver");

                    Node maxVerNode = findMaxCarVer(versions);
                    if (maxVerNode == null) {
                        continue;
                    }
                    Node verNode = maxVerNode.getAttributes().getNamedItem("v");
                    String verDate = maxVerNode.getAttributes().getNamedItem("date").getNodeValue();
                    String verName = verNode.getNodeValue();
                    float verNumber = VehicleVersion.getVersionFloat(verName);
                    String downId = maxVerNode.getAttributes().getNamedItem("id").getNodeValue();
                    // Licence is true whenever the lic attribute exists, whatever its value.
                    boolean lic = maxVerNode.getAttributes().getNamedItem("lic") != null;
                    //检查是否安装了，没有安装才列入升级列表
                    File cData = new File(listCars.get(0).getWholePath(), verName);
                    File cDataFile = new File(cData, "data." + GlobalVer.getCurrLang());
                    if (cDataFile.exists()) {
                        continue;
                    }

                    // With no installed versions, any server version counts as newer.
                    List<VehicleVersion> vers = listCars.get(0).getVersionList();
                    if (vers != null && vers.size() > 0) {
                        if (verNumber <= VehicleVersion.getVersionFloat(vers.get(0).getVersionName())) {
                            continue;
                        }
                    }
                    // Expiry here is computed from the version's date string instead of the
                    // milliseconds used in the new flow.
                    boolean expired = needCheckExpired && VehicleHelper.isExpiredVer(verDate, expiredDate);
                    int state;
                    CarUpdateTask carUpdateTask = CarUpdateTaskManager.getCarUpdateTask(downId);
                    if (expired) {
                        state = 1;
                    } else {
                        state = carUpdateTask == null ? 2 : carUpdateTask.getTaskState();
                    }
                    String lastUpdateMsg = carUpdateTask == null ? "" : carUpdateTask.getMessage();
                    for (VehicleCar car : listCars) {
                        if (cancel) {
                            return;
                        }
                        if (CarUpdateTaskManager.getCarUpdateItem(car.getCarId(), verName) == null) {
                            items.add(createCarUpdateItem(verName, lic, downId, state, expired, lastUpdateMsg, car, /*isMaxVer*/ true));
                        }
                    }
                } catch (NullPointerException e) {
                    SLog.d("countCarUpdateInfo NullPointerException = " + SLog.parseException(e));
                    e.printStackTrace();
                    continue;
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            SLog.d("countCarUpdateInfo error = " + SLog.parseException(e));
            e.printStackTrace();
        }
        if (items.size() > 0) {
            carUpdateDbHelper.insetUpdateCarItems(items);
        }
        CarUpdateTaskManager.refreshCarTaskListeners("", "", 0, "");
    }

    /**
     * 计算扩展包各软件升级信息
     */
    public void countFileUpdateInfo() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom;
            NodeList infoList;
            // Parses the component list XML and looks for the mainclass entries whose id matches
            // this app's id or the current VCI's bin id.
            dom = db.parse(new File(GlobalVer.getFileListPath()));
            infoList = dom.getElementsByTagName("mainclass");     //获取各部件节点

            if (infoList != null) {
                boolean apkCheckOver = false;
                // With OSS app upgrade on, the app counts as already handled, because
                // checkFcarDiagAppUpdate queries the OSS server only when this flag is set.
                if (FcarApplication.getInstence().isOssUpgradeApp()) {
                    apkCheckOver = true;
                }
                VciInfo curVciInfo = VciOperator.getVciInfo();
                boolean vciCheckOver = true;
                // The loop stops on cancel, or at the early return once both entries are done.
                for (int i = 0; i < infoList.getLength() && cancel == false; i++) {
                    Node item = infoList.item(i);
                    String id = item.getAttributes().getNamedItem("id").getNodeValue();
                    String apkId = FcarApplication.getInstence().getApkId();
                    DebugLog.e("countFileUpdateInfo", "id:" + id
                            + " apk:" + apkId + " vci:" + (curVciInfo == null ? null : curVciInfo.getBinId()));
                    // Only the first mainclass whose id matches the app id, ignoring case, is
                    // used.
                    if (!apkCheckOver && id.equalsIgnoreCase(apkId)) {
                        // 找到了本APP在服务器的ID标识的标签
                        apkCheckOver = true;

                        Element remoteCar = (Element) infoList.item(i);
                        //获取服务器APP的最新版本
                        NodeList versions = remoteCar.getElementsByTagName("Ver");
                        if (versions != null) {
                            Node maxVerNode = null;
                            // Starting at V1.0 with a strict comparison means only versions above
                            // 1.0 can become the maximum.
                            String maxVer = "V1.0";
                            for (int j = 0; j < versions.getLength(); j++) {
                                if (cancel) {
                                    return;
                                }
                                Node versionNode = versions.item(j);
                                String verName = versions.item(j).getAttributes().getNamedItem("v").getNodeValue();
                                if (VehicleVersion.getVersionFloat(maxVer) < VehicleVersion.getVersionFloat(verName)) {
                                    //遍历的版本信息，大于当前版本，更新最大版本节点
                                    maxVer = verName;
                                    maxVerNode = versionNode;
                                }
                            }

                            ApkUpdateTask apkUpdateTask = ApkUpdateTask.getInstance();
                            // The app task is left unchanged while it is downloading.
                            if (maxVerNode != null && !apkUpdateTask.isUpdateing()) {
                                String downId = maxVerNode.getAttributes().getNamedItem("id").getNodeValue();
                                apkUpdateTask.setNewVer(maxVer);
                                apkUpdateTask.setDownId(downId);
                            }
                        }
                    }

                    // Matched the same way as the app entry, against the current VCI's bin id,
                    // ignoring case.
                    if (!vciCheckOver && id.equalsIgnoreCase(curVciInfo.getBinId())) {
                        vciCheckOver = true;

                        Element remoteCar = (Element) infoList.item(i);
                        //获取服务器VCI的最新版本
                        NodeList versions = remoteCar.getElementsByTagName("Ver");
                        if (versions != null) {
                            Node maxVerNode = null;
                            String maxVer = "V1.0";
                            for (int j = 0; j < versions.getLength(); j++) {
                                if (cancel) {
                                    return;
                                }
                                Node versionNode = versions.item(j);
                                String verName = versions.item(j).getAttributes().getNamedItem("v").getNodeValue();
                                if (VehicleVersion.getVersionFloat(maxVer) < VehicleVersion.getVersionFloat(verName)) {
                                    //遍历的版本信息，大于当前版本，更新最大版本节点
                                    maxVer = verName;
                                    maxVerNode = versionNode;
                                }
                            }
                            VciUpdateTask vciUpdateTask = VciUpdateTask.getInstance();
                            if (maxVerNode != null && !vciUpdateTask.isUpdateing()) {
                                String downId = maxVerNode.getAttributes().getNamedItem("id").getNodeValue();
                                vciUpdateTask.setNewVer(maxVer);
                                vciUpdateTask.setDownId(downId);
                                float oldFVer = VehicleVersion.getVersionFloat(vciUpdateTask.getOldVer());
                                float newFver = VehicleVersion.getVersionFloat(maxVer);
                                // State 0 when the recorded old VCI version is at least the server
                                // maximum, otherwise 2; for example, old 2.0 and server 2.3 give
                                // 2.
                                vciUpdateTask.setState(oldFVer >= newFver ? 0 : 2);
                            }
                        }
                    }

                    // Ends the scan early once both entries have been handled.
                    if (apkCheckOver && vciCheckOver) {
                        //APP和VCI均已检查完毕
                        return;
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新到期信息
     */
    protected void updateExpiredInfo() {
        // getFiles calls this before the function list is loaded, under the GET_EXPIRED_DATE key.
        Http.updateExpired();
    }

    /**
     * 获取服务器车系最新版本信息
     *
     * @return 服务器车系最新版本信息
     */
    protected String getCarVerListInfo() {
        // getFiles treats a null reply as a failed try and retries while tries remain.
        return isNewAuth ? Http.getCarVerList() : Http.getVerLisMsg();
    }

}

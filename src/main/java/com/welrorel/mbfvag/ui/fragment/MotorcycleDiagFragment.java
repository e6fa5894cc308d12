/*
 * Connects a diagnosis engine, which reaches this class through the inherited DiagFragment
 * callbacks, to the phone screen and the vehicle link. newInstance parses a vehicle JSON into the
 * fragment's argument bundle, keeps group, name and id in static fields, and opens a fresh
 * feedback log; onDestroy later copies that log into a per-language log folder. Most view
 * callbacks build their mobile view on the main thread only while its field is still null, then
 * add it to mCarDiagLayout, and several block the calling thread on a FutureTask until that work
 * is done. Byte traffic goes through LinkManager's current link, and canback decides whether a
 * back press goes to the host or to the diagnosis.
 */
package com.welrorel.mbfvag.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.UnitHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.IFragment;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BufferCachePool;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.diagview.GUIAutoScan;
import com.jaltanex.diag.diagview.GUIMsgBox;
import com.jaltanex.diag.diagview.UIDTCTree;
import com.jaltanex.diag.diagview.report.ReportDialogCallback;
import com.jaltanex.diag.pdf.TableInfoProvider;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.common.XMLHelper;
import com.welrorel.mbfvag.feedback.FeedbackMgr;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;
import com.welrorel.mbfvag.ui.view.MobileGUIActStream;
import com.welrorel.mbfvag.ui.view.MobileGUIAutoScan;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagAcquireVin;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagAct;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagMenu;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagVWStream;
import com.welrorel.mbfvag.ui.view.MobileGUIDropDown;
import com.welrorel.mbfvag.ui.view.MobileGUILongCodingView;
import com.welrorel.mbfvag.ui.view.MobileGUIMsgBox;
import com.welrorel.mbfvag.ui.view.MobileGUIPowerBalance;
import com.welrorel.mbfvag.ui.view.MobileGUISelectListView;
import com.welrorel.mbfvag.ui.view.MobileImageListView;
import com.welrorel.mbfvag.ui.view.MobileListMenuView;
import com.welrorel.mbfvag.ui.view.MobileUIDTCInfo;
import com.welrorel.mbfvag.ui.view.MobileUIECUInfo;
import com.welrorel.mbfvag.ui.view.MobileUIStream;
import com.welrorel.mbfvag.ui.view.MobileUIStreamListView;
import com.welrorel.mbfvag.ui.view.SideBarListViewLayout;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.IOUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MotorcycleDiagFragment extends DiagFragment implements IFragment {
    private static final String TAG = "MotorcycleDiagFragment";
    /**
     * Starts false and is set to true only by onDiagnosisBack, so it flips once per fragment.
     * While it is false, back presses are routed into the diagnosis instead of closing the
     * fragment.
     */
    private boolean canback = false;
    private boolean isInit = false;
    /**
     * These static fields are written by createBaseBundle, so they hold the values of the most
     * recently built bundle and are shared by every instance. getInfo reads carName from them, and
     * saveLogFile uses them only when a fragment has no arguments.
     */
    private static String feedbackName;
    private static String carGroup;
    private static String carName;
    private static String carID;

    /**
     * When the JSON cannot be parsed, createBaseBundle returns null and the fragment is created
     * with no arguments. The static car fields and the feedback log are still filled in by the
     * call, as far as parsing got.
     */
    public static MotorcycleDiagFragment newInstance(String vehicleVersion) {
        Bundle bundle = createBaseBundle(vehicleVersion);
        MotorcycleDiagFragment fragment = new MotorcycleDiagFragment();
        fragment.setArguments(bundle);
        fragment.setDictEncrypted(true);
        return fragment;
    }

    /**
     * Reads the keys cardbpath, carid, group, name and dbver from the JSON. If any of them is
     * missing, a JSONException ends the method with null, and any static fields already assigned
     * keep their new values. Each successful call also creates a new feedback record.
     */
    private static Bundle createBaseBundle(String vehicleVersion) {
        try {
            JSONObject jsonObject = new JSONObject(vehicleVersion);
            Bundle bundle = new Bundle();
            // The stored database path ends in "/" so that consumers can append file names to it
            // directly. The license lookup below builds its own path from the raw value instead.
            bundle.putString("cardbpath", jsonObject.getString("cardbpath") + "/");

            String carId = jsonObject.getString("carid");
            try {
                // Ids above 100000 lose that offset, so "100123" becomes "123", while "99" and
                // "100000" are kept as they are. trim is used only for parsing, so an id that is
                // not reduced keeps its original spacing. A non-numeric id prints a stack trace
                // and is passed on unchanged.
                int cid = Integer.parseInt(carId.trim());
                if (cid > 100000) {
                    carId = String.valueOf(cid - 100000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            carGroup = jsonObject.getString("group");
            carName = jsonObject.getString("name");
            // carID receives the possibly reduced id, which keeps it the same as the "carid"
            // bundle entry.
            carID = carId;

            bundle.putString("group", jsonObject.getString("group"));
            bundle.putString("name", jsonObject.getString("name"));
            bundle.putString("carid", carId);

            bundle.putString("playbackpath", GlobalVer.getDateReviewPath());

            String feedbackPath = GlobalVer.getFeedBackPath();
            bundle.putString("feedbackpath", feedbackPath);
            bundle.putString("dbver", jsonObject.getString("dbver"));
            // The SD path is the parent folder of the app data directory, stored with a trailing
            // slash.
            File sd = new File(GlobalVer.getDataDirPath()).getParentFile();
            bundle.putString("sdpath",sd.getAbsolutePath() + "/");

            // The serial number is read from the license.cn file that sits in the car database
            // folder.
            bundle.putString("sn", com.jaltanex.aframework.common.FileTools.getSNFromLicense(jsonObject.getString("cardbpath") + "/license.cn"));
            bundle.putString("apkver", com.jaltanex.aframework.common.FcarCommon.getApkVersionName(GlobalVer.getAppContext().getPackageName(), false));
            // Joins the fields with hyphens, so group "G", name "N" and dbver "7" give "G-N-7".
            // The static carName field holds only the plain name.
            String carNa = jsonObject.getString("group");
            carNa += "-" + jsonObject.getString("name");
            carNa += "-" + jsonObject.getString("dbver");
            bundle.putString("carName", carNa);
            bundle.putString("appdatapath", GlobalVer.getAppContext().getFilesDir().getAbsolutePath());
            // The language passed to the diagnosis is fixed at "cn", whatever the device locale
            // is.
            bundle.putString("lang", "cn");

            // A new feedback entry is created under feedbackPath. Its log name goes both into the
            // bundle and into feedbackName, and saveLogFile copies that same file when the
            // fragment is destroyed.
            FeedbackBean feedbackBean = FeedbackMgr.getInstance().createNew(feedbackPath);
            feedbackName = feedbackBean.getLogName();
            bundle.putString("feedbacklogname", feedbackBean.getLogName());

            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // saveLogFile only schedules the copy on an io thread, so onDestroy returns without
        // waiting for the file work to finish.
        saveLogFile();
    }

    /**
     * 将本次反馈日志复制到日志文件夹
     */
    private void saveLogFile() {
        // Copies <feedback path>/feedbackName to <PIC path>/log/<current
        // language>/group_name_id_<yyyyMMddHHmmss>.log. The names come from this fragment's own
        // arguments, read when onDestroy is called. An IOException, including a missing source log, is
        // printed and nothing is emitted.
        final Bundle args = getArguments();
        // The values are read into final locals before the Flowable is built, so the background
        // task works with the names as they were at destroy time.
        final String logName = args != null ? args.getString("feedbacklogname") : feedbackName;
        final String logGroup = args != null ? args.getString("group") : carGroup;
        final String logCarName = args != null ? args.getString("name") : carName;
        final String logCarId = args != null ? args.getString("carid") : carID;
        Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Object> emitter) throws Exception {
                emitter.requested();
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(GlobalVer.getFeedBackPath() + "/" + logName);
                    // The timestamp has one-second resolution, so two copies of the same car made
                    // in the same second get the same file name, and the second one overwrites the
                    // first.
                    String fileName = logGroup + "_" + logCarName + "_" + logCarId + "_" +
                            new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".log";
                    File tagFile = new File(GlobalVer.getPICPath() + "/log/" + GlobalVer.getCurrLang());
                    // The language folder is created before the output stream is opened, because
                    // opening a file in a folder that does not exist fails with an IOException.
                    FileTools.mkdirs(tagFile);
                    os = new FileOutputStream(tagFile.getAbsolutePath() + "/" + fileName);
                    IOUtil.copy(is, os);
                    // The emitted empty string is only a signal. The subscription below has no
                    // consumer, so nothing reads it, and onComplete is never called.
                    emitter.onNext("");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed whether the copy succeeded or not, including when
                    // opening the output file failed.
                    IOUtil.closeQuietly(is);
                    IOUtil.closeQuietly(os);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning false lets the host handle the press, normally by popping the fragment. Returning
     * true consumes it after asking the diagnosis, through onDiagGoBack, to step back one level.
     */
    @Override
    public boolean onBackPressed() {
        if (canback) {
            return false;
        } else {
            onDiagGoBack();
            return true;
        }
    }

    @Override
    public boolean addToBackList() {
        return true;
    }

    @Override
    public void onFloatMenuCreate() {

    }

    /**
     * Runs when the diagnosis has finished backing out. It sets canback first and then re-triggers
     * the activity's back press, so that the resulting onBackPressed call returns false and the
     * host closes the fragment. The guard stops a second call from queuing another back press.
     */
    @Override
    public void onDiagnosisBack() {
        if (!canback) {
            canback = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
        }

    }

    @Override
    public void infoInit(final String title, final String json) {

        // This runs on the calling thread and forces portrait orientation through the override
        // below, before the info view is built.
        reInitCarDiagView(title);
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // Only the first call creates the view and applies its JSON. Later calls are
                // ignored while guiDiagInfo is non-null, even when they bring a new title or
                // content.
                if (guiDiagInfo == null) {
                    guiDiagInfo = new MobileImageListView(mActivity, title);
                    setBaseMethod(guiDiagInfo);
                    guiDiagInfo.setMessage(json);
                }
            }
        });
    }

    /**
     * Builds the menu on the main thread and blocks the caller on get until that is done.
     * Activity.runOnUiThread runs the task at once when it is called on the main thread, so the
     * get call does not hang there.
     */
    @Override
    public boolean uiMenuInit(String title, final String json) {
        System.out.println("uiMenuInit:" + title + " " + json);
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean ret = false;
                if (uiMenu == null) {
                    isNewUI = true;
                    try {
                        // Only a menuListType of exactly "SideBarList" selects the side-bar
                        // layout. Any other value, a missing key, or invalid JSON falls back to
                        // MobileListMenuView.
                        JSONObject params = new JSONObject(json);
                        String type = params.getString("menuListType");
                        if (TextUtils.equals("SideBarList", type)) {
                            uiMenu = new SideBarListViewLayout(getContext());
                        } else {
                            uiMenu = new MobileListMenuView(getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiMenu = new MobileListMenuView(getContext());
                    }
                    uiMenu.setOBDVolText(mOBDVoltage);
                    setBaseMethod(uiMenu);
                    // The result is the view's own init outcome. When a menu already exists,
                    // nothing is rebuilt and the method reports false.
                    ret = uiMenu.uiMenuInit(mCarDiagTitle, json);
                    mCarDiagLayout.addView(uiMenu);
                }
                return ret;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            // An interrupted wait, or an exception thrown inside call, is printed, and the method
            // then reports false.
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showDtcPartsInfo(final String vin, final String dtcInfo) {

    }

    /**
     * The first item creates the menu view, and later items are inserted directly. The creation
     * path is skipped while a stream, act or VW stream view exists, so an item that arrives then,
     * with no menu yet, is dropped.
     */
    @Override
    public void addMenuButton(final String text, final int id, final int type) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu == null) {
                        // The guiDiagMenu checks are repeated inside the task because another
                        // queued call may already have created the menu by the time this task
                        // runs.
                        runFutureTaskOnUI(new MyFutureTask() {
                            @Override
                            public void doWork() {
                                if (guiDiagStream == null && guiDiagAct == null && guiDiagVWStream == null) {
                                    if (guiDiagMenu == null) {
                                        guiDiagMenu = new MobileGUIDiagMenu(mActivity, mCarDiagTitle);
                                        guiDiagMenu.setOBDVolText(mOBDVoltage);
                                        setBaseMethod(guiDiagMenu);
                                        // Both -1 values mean MATCH_PARENT, so the menu fills the
                                        // diagnosis layout.
                                        mCarDiagLayout.addView(guiDiagMenu, -1, -1);
                                        // The voltage shown is handed to the new menu once and
                                        // then reset to 0.
                                        if (mOBDVoltage != 0) {
                                            mOBDVoltage = 0;
                                        }
                                    }
                                    if (guiDiagMenu != null) {
                                        guiDiagMenu.insertMenu(text, id, type);
                                    }
                                }

                            }
                        });
                } else
                    guiDiagMenu.insertMenu(text, id, type);
            }
        });
    }

    @Override
    public void autoReportInitDialog(ReportDialogCallback callback) {

    }

    @Override
    public void saveAutoReport(final String vin, final String report, final File fileName) {

    }

    @Override
    public void decRegTag() {

    }

    @Override
    public void showWebview(String url) {
        // The URL is passed to WebViewActivity under the extra "URL". The overload below also
        // passes "CHARSET".
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("URL", url);
        mActivity.startActivity(intent);
    }

    @Override
    public void showWebview(String url, String charset) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHARSET", charset);
        mActivity.startActivity(intent);
    }

    @Override
    public float getOBDVoltage() {
        // Always reports 0 instead of a measured voltage.
        return 0;
    }

    @Override
    public void showFeedbackDialog() {

    }

    @Override
    public void showReportDialog(int num, List<String> list) {

    }

    /**
     * Sends the whole array over the current link and reports id.length as written, without
     * checking what send did.
     */
    @Override
    public int writeService(byte[] id) {
        LinkManager.get().getLink().send(id);
        return id.length;
    }

    /**
     * Returns 0 without reading anything once the fragment is detached from its activity. Timeouts
     * under 300 ms are tripled and all others doubled, so 200 becomes 600 and 500 becomes 1000; at
     * the boundary, 299 becomes 897 while 300 becomes 600.
     */
    @Override
    public int readService(byte[] respBuf, int respBufLen, int timeoutMS) {
        if (getActivity() == null) return 0;
        if (timeoutMS < 300) {
            timeoutMS = timeoutMS * 3;
        } else {
            timeoutMS = timeoutMS * 2;
        }
        return LinkManager.get().getLink().recvFrame(respBuf, respBufLen, timeoutMS);
    }

    @Override
    public int clearInput() {
        // Throws away any received bytes the link still holds, so the next read starts from fresh
        // data. The method always reports 0.
        LinkManager.get().getLink().cleanInput();
        return 0;
    }

    @Override
    public int getmSysUnitType() {
        // Reads UnitHelper.getUnit twice, once for the log line and once for the value that is
        // returned.
        Log.d(TAG, "getmSysUnitType: " + UnitHelper.getUnit());
        return UnitHelper.getUnit();
    }

    @Override
    public void scanVin(final TextView scanShowView) {

    }

    @Override
    public void dtcTreeReportCreate(UIDTCTree.ReportBean reportBean) {

    }

    @Override
    public void autoScanReportCreate(final GUIAutoScan.Head reportHead, final List<GUIAutoScan.Item> dateList) {

    }

    @Override
    public void printInfoToPdf(final TableInfoProvider manager) {

    }

    @Override
    public void saveDateToExcel(int cols, List<String> List) {

    }


    @Override
    public void switchLinkMode(int mode) {
        // Mode 0 switches the link to BLE and mode 1 to USB. Any other value is ignored, and the
        // current mode stays as it is.
        switch (mode) {
            case 0:
                LinkManager.get().switchMode(LinkManager.MODE_BLE);
                break;
            case 1:
                LinkManager.get().switchMode(LinkManager.MODE_USB);
                break;
        }
    }

    @Override
    public void saveDTCToPDF(final List<List<String>> list) {

    }

    @Override
    public int getPadType() {
        // A fixed device type of 60 is reported to the diagnosis for every call.
        return 60;
    }

    @Override
    public void loadImage(ImageView imgView, String imgPath) {
        // The image options are built on the first image request and then reused for every later
        // bind.
        if (imageOptions == null) {
            initImgOption();
        }
        x.image().bind(imgView, imgPath, imageOptions);
    }

    @Override
    public View.OnClickListener getDtcIndexListener() {
        return null;
    }

    /**
     * Set lazily by initImgOption. It stays null until loadImage is first called.
     */
    private ImageOptions imageOptions;
    private void initImgOption() {
        // Images are cropped to 144 by 93 with a corner radius of 10.
        ImageOptions.Builder builder =
                new ImageOptions.Builder()
                        .setRadius(10)
                        .setSize(144, 93)
                        .setCrop(true);
        imageOptions = builder.build();

    }

    @Override
    public void saveHistory() {

    }

    @Override
    public void pushMsg(int msgId, String msgBody) {

    }

    /**
     * Creates the DTC view on the main thread and blocks until that is done. It returns 1 whether
     * or not a view was created this time, and 0 only when the wait is interrupted or the task
     * fails. Any nonzero multiCount becomes true for the view.
     */
    @Override
    public int dtcInfoInit(final String section, final int multiCount, String showType) {
        int ret = 0;
        DebugLog.d(TAG, "dtcInfoInit:" + section + " " + multiCount + " " + showType);
        final int finalCount = multiCount;
        final String finalShowType = showType;
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uidtcInfo == null) {
                    isNewUI = true;
                    uidtcInfo = new MobileUIDTCInfo(getContext());
                    // The view receives the fragment's whole argument bundle, which carries the
                    // car, path and log entries built in createBaseBundle.
                    uidtcInfo.setDiagBundle(getArguments());
                    setBaseMethod(uidtcInfo);
                    uidtcInfo.infoInit(mCarDiagTitle, finalCount != 0, finalShowType);
                    mCarDiagLayout.addView(uidtcInfo);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            ret = futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void dtcInfoSetContent(final int state, final String DTCCode, final String systemName,
                                  final String status, final String dtcDesc) {
        DebugLog.d(TAG, "dtcInfoSetContent:" + state + "@" + DTCCode + "@" + systemName + "@" + status + "@" + dtcDesc);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes that arrive before dtcInfoInit has created the view are dropped silently.
                if (uidtcInfo != null) {
                    uidtcInfo.addInfoItem(state, DTCCode, systemName, status, dtcDesc);
                }
            }
        });
    }

    @Override
    public void streamTableInit() {
        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Later calls leave the existing table alone, and the caller still waits until the
                // main thread has run the check.
                if (guiDiagStream == null) {
                    guiDiagStream = new MobileUIStream(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagStream);
                    mCarDiagLayout.addView(guiDiagStream, -1, -1);
                }
                return null;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value waits until the main thread has applied it, so a fast stream of values is paced
     * by the UI thread. Values are ignored while no stream table exists.
     */
    @Override
    public void streamSetData(final int streamID, final String fvalue, final String unit) {
        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (guiDiagStream != null) {
                    guiDiagStream.setData(streamID, fvalue, unit);
                }
                return null;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as dtcInfoInit: it blocks until the view exists and returns 1, or 0
     * when the wait fails. Any nonzero freezeCount becomes true, while histcodeCount is passed on
     * as a count.
     */
    @Override
    public int ecuInfoInit(final String title, final int freezeCount, final int histcodeCount, final String content, final String jsonAllEcu) {
        int ret = 0;
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uiEcuInfo == null) {
                    isNewUI = true;
                    uiEcuInfo = new MobileUIECUInfo(getContext());
                    setBaseMethod(uiEcuInfo);
                    uiEcuInfo.infoInit(mCarDiagTitle, freezeCount != 0, histcodeCount, content, jsonAllEcu);
                    mCarDiagLayout.addView(uiEcuInfo);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            ret = futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void vinDiagInit() {
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // Only the first call creates and attaches the VIN view, and later calls change
                // nothing.
                if (guiDiagAcquireVin == null) {
                    isNewUI = true;
                    guiDiagAcquireVin = new MobileGUIDiagAcquireVin(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagAcquireVin);
                    mCarDiagLayout.addView(guiDiagAcquireVin);
                }
            }
        });
    }

    @Override
    public void diagLengthCodeViewInit() {
        // Unlike the blocking initialisers, this only posts the work, so the caller may continue
        // before the coding view exists.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagLengthCodingView == null) {
                    isNewUI = true;
                    guiDiagLengthCodingView = new MobileGUILongCodingView(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagLengthCodingView);
                    mCarDiagLayout.addView(guiDiagLengthCodingView);
                }
            }
        });
    }

    /**
     * The view gets mCarDiagTitle, not the title argument, and the method returns 1 even when the
     * wait fails.
     */
    @Override
    public int actStreamInit(String title, String text, String json) {
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uiActStream == null) {
                    isNewUI = true;
                    uiActStream = new MobileGUIActStream(getContext());
                    setBaseMethod(uiActStream);
                    uiActStream.actStreamInit(mCarDiagTitle, text, json);
                    mCarDiagLayout.addView(uiActStream);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void actStreamInsertBtn(final int id, final String text, final String showType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Buttons sent before actStreamInit has created the view are dropped.
                if (uiActStream != null) {
                    uiActStream.addActBtn(id, text, showType);
                }
            }
        });
    }

    @Override
    public void reInitCarDiagView(String title) {
        super.reInitCarDiagView(title);
        // Casts the context to an Activity, so the fragment must be attached to one. Portrait is
        // requested only when it is not already set, which avoids a needless orientation request.
        Activity activity = (Activity) getContext();
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean uiDataStreamInit(String title, String json) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean ret = false;
                // Returns true only when this call created the list view. A repeated call returns
                // false and keeps the existing view.
                if (IStreamInterface == null) {
                    isNewUI = true;
                    IStreamInterface = new MobileUIStreamListView(getContext());
                    // The same field is cast to both BaseView and View, so its implementation has
                    // to be both.
                    setBaseMethod((BaseView) IStreamInterface);
                    IStreamInterface.init(mCarDiagTitle, json);
                    mCarDiagLayout.addView((View) IStreamInterface);
                    ret = true;
                }
                return ret;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] getInfo(int id, String name) {
        byte[] result = null;
        // Id 0x21 returns the device type as decimal text, and 0x23 returns the static carName,
        // for example "N", or null when it is unset. Every other id returns null. String.getBytes
        // uses the platform default charset.
        switch (id) {
            case 0x21:
                result = String.valueOf(LinkManager.get().getFvagDeviceType()).getBytes();
                break;
            case 0x23:
                result = (carName != null) ? carName.getBytes() : null;
                break;
        }
        return result;
    }

    @Override
    public void initAutoScan(final int canlib) {
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // Unlike the other initialisers, this one clears every view from the layout and
                // always builds a new auto-scan view, with empty car info.
                mCarDiagLayout.removeAllViews();
                isNewUI = true;
                guiAutoScanView = new MobileGUIAutoScan(mActivity, mCarDiagTitle, canlib);
                setBaseMethod(guiAutoScanView);
                mCarDiagLayout.addView(guiAutoScanView);
                guiAutoScanView.setCarInfo("", "");
            }
        });
    }

    @Override
    protected boolean supportAutoScanReport() {
        // Reporting false tells the base class that auto-scan reports are not offered here.
        return false;
    }

    @Override
    public void vwStreamInit(final int streamType) {
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // The stream type is used only when the view is first created, and later calls
                // keep the existing view.
                if (guiDiagVWStream == null) {
                    guiDiagVWStream = new MobileGUIDiagVWStream(mActivity, streamType, mCarDiagTitle);
                    setBaseMethod(guiDiagVWStream);
                    mCarDiagLayout.addView(guiDiagVWStream, -1, -1);
                }
            }
        });
    }

    @Override
    public void actInit() {
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // The act view is created only once and filled to the full layout size.
                if (guiDiagAct == null) {
                    guiDiagAct = new MobileGUIDiagAct(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagAct);
                    mCarDiagLayout.addView(guiDiagAct, -1, -1);
                }
            }
        });
    }

    @Override
    public void powerBalanceInit(final String name) {
        // The work is only posted, and name is used only for the first power-balance view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance == null) {
                    isNewUI = true;
                    powerBalance = new MobileGUIPowerBalance(getContext(), name);
                    setBaseMethod(powerBalance);
                    mCarDiagLayout.addView(powerBalance);
                }
            }
        });
    }

    @Override
    public void messageBox(final String title, final String text) {
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                try {
                    // One dialog is created on the first call and reused afterwards. Each call
                    // replaces its title (a null title becomes ""), its message and its click
                    // listener, so every button press goes to onClickMsgBoxButton. show runs only
                    // when the dialog is hidden, so a visible box just gets the new text.
                    if (guiMsgBox == null) {
                        guiMsgBox = new MobileGUIMsgBox(mActivity);
                        guiMsgBox.init();
                    }
                    guiMsgBox.setTitle(title == null ? "" : title);
                    guiMsgBox.setMessage(text);
                    guiMsgBox.setBtnOnClickListent(new GUIMsgBox.BtnClickListener() {
                        @Override
                        public void doBtnClick(int btnID) {
                            onClickMsgBoxButton(btnID);
                        }
                    });

                    if (null != guiMsgBox) {
                        if (!guiMsgBox.isShowing()) {
                            guiMsgBox.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void insertDiagDropDownItem(final String text, final String value, final int type) {
        // Uses the same first-item pattern as addMenuButton, but without the check for other open
        // views, so every item reaches a drop-down.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown == null) {
                    runFutureTaskOnUI(new MyFutureTask() {
                        @Override
                        public void doWork() {
                            if (guiDiagDropDown == null) {
                                guiDiagDropDown = new MobileGUIDropDown(mActivity, mCarDiagTitle);
                                setBaseMethod(guiDiagDropDown);
                                mCarDiagLayout.addView(guiDiagDropDown, -1, -1);
                            }
                            guiDiagDropDown.insertDropDownItem(text, value, type);
                        }
                    });
                } else
                    guiDiagDropDown.insertDropDownItem(text, value, type);
            }
        });
    }

    @Override
    public void insertSelectWin(final int flayout) {
        DebugLog.d(TAG, "DebugLog insertSelectWin:" + flayout);

        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                // flayout takes effect only when the select view is first created.
                if (guiDiagSelect == null) {
                    guiDiagSelect = new MobileGUISelectListView(mActivity, flayout, mCarDiagTitle);
                    setBaseMethod(guiDiagSelect);
                    mCarDiagLayout.addView(guiDiagSelect, -1, -1);
                }
            }

        });
    }

    /**
     * A null or empty text removes the button with that id, both from the layout and from
     * underBtns. Other text either updates the existing button or creates a new one.
     */
    @Override
    public void setUnderButton(final String text, final int id, final View.OnClickListener listener, final boolean sort) {
        Log.d(TAG, "ZLog setUnderButton:" + text + " " + id);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button btn = null;
                int count = mUnderLayout.getChildCount();
                View view;
                for (int i = 0; i < count; i++) {
                    view = mUnderLayout.getChildAt(i);
                    // The existing button is looked up by matching its view id against id, among
                    // the direct children of mUnderLayout.
                    if (view.getId() == id) {
                        btn = (Button) view;
                        break;
                    }
                }
                if (text == null || text.isEmpty()) {
                    if (btn != null) {
                        mUnderLayout.removeView(btn);
                    }
                    if (underBtns.containsKey(id)) {
                        underBtns.remove(id);
                    }
                } else {
                    if (btn == null) {
                        view = LayoutInflater.from(mActivity).inflate(R.layout.underbutton_item, null, false);
                        btn = view.findViewById(R.id.under_button);
                        btn.setText(text);
                        btn.setId(id);
                        // A width of 0 with weight 1 gives every button an equal share of the row.
                        // Margins are dp_4 on the sides and the top, and none at the bottom.
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                getResources().getDimensionPixelSize(R.dimen.dp_60));
                        final int margin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                        params.weight = 1.0f;
                        params.setMargins(margin, margin, margin, 0);
                        btn.setOnClickListener(listener);
                        // The inflated view is keyed by id in underBtns, and that map is what the
                        // delayed rebuild puts back on screen.
                        underBtns.put(id, view);
                        // re-add all under buttons in ascending id order after a short delay
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUnderLayout.removeAllViews();
                                        Set<Integer> sortKey = underBtns.keySet();
                                        Integer[] sortArr = new Integer[sortKey.size()];
                                        sortKey.toArray(sortArr);
                                        Arrays.sort(sortArr);
                                        for (int key : sortArr) {
                                            if (underBtns.containsKey(key)) {
                                                mUnderLayout.addView(underBtns.get(key), params);
                                            }
                                        }
                                    }
                                });
                            }
                        }, 300L);
                    } else {
                        // An existing button only gets its new text and listener. Its position is
                        // not re-sorted.
                        btn.setText(text);
                        btn.setOnClickListener(listener);
                    }
                }


            }
        });
    }

    /**
     * Copies everything cached in one go. bytes must be at least that long, or arraycopy throws.
     * Returns 0 when no whole frame is cached.
     */
    @Override
    public int bleReadService(byte[] bytes) {
        // Returns the number of bytes copied. When the pool has nothing cached, bytes is left
        // untouched and the method returns 0.
        int len = 0;
        byte[] data = BufferCachePool.getInstance().readAllData();
        if (data != null) {
            System.arraycopy(data, 0, bytes, 0, data.length);
            len = data.length;
        }
        return len;
    }

    @Override
    public String replaceXmlById(String xmlPath) {
        // The lookup is handed to the XMLHelper singleton, and its result is returned as it is.
        return XMLHelper.getInstance().replaceXmlById(xmlPath);
    }

}

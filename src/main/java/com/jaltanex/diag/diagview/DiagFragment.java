/*
 * Hosts a native diagnosis engine inside an Android fragment and turns the engine's calls into
 * Java screens. onCreate packs the launch Bundle into "key:value" strings. onCreateView starts a
 * short timer whose task, on the fragment's own handler, reads the OBD voltage, loads the DTC help
 * list and prepares the feedback log. It then starts three threads: one running nativeInit, one
 * that waits for it and ends the diagnosis, and a "GUI" HandlerThread. The engine calls the public
 * init, set and get methods from its own thread: setters post to the UI thread, while creators and
 * getters wrap their work in a FutureTask and block until the UI thread has run it. User actions
 * go the other way through the listener from setBaseMethod, which posts clicks to the GUI thread
 * where the matching native method runs; the view fields are the state both directions share, and
 * reInitCarDiagView clears them before each new screen.
 */
package com.jaltanex.diag.diagview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.data.FaultCodeItem;
import com.jaltanex.diag.data.ObdVoltage;
import com.jaltanex.diag.diagview.autoscan.IAutoScanInterface;
import com.jaltanex.diag.diagview.datastream.UIActStream;
import com.jaltanex.diag.diagview.datastream.UIStreamListView;
import com.jaltanex.diag.diagview.ifunc.IStreamInterface;
import com.jaltanex.diag.diagview.kmsflush.GUITableView;
import com.jaltanex.diag.diagview.lengthcoding.GUIDiagLengthCodingView;
import com.jaltanex.diag.diagview.onlinefile.FileManagerForSubProgram;
import com.jaltanex.diag.diagview.onlinefile.GetFileTask;
import com.jaltanex.diag.diagview.report.ReportDialogCallback;
import com.jaltanex.diag.diagview.report.ReportItem;
import com.jaltanex.diag.dict.DictHolder;
import com.jaltanex.diag.pdf.TableInfoProvider;
import com.jaltanex.diag.task.TimerProxy;
import com.jaltanex.diag.utils.FileUtil;
import com.jaltanex.diag.utils.Helper;
import com.jaltanex.diag.utils.Hex;
import com.jaltanex.diag.utils.SaveBySPUtils;
import com.jaltanex.diag.utils.SysUtil;
import com.google.gson.Gson;

import fcar.Openssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Subclasses supply the device side (VCI read and write, voltage, unit type, pad type), the
 * report, webview and feedback screens, and the exit path onDiagnosisBack; the diagnosis flow
 * between engine and views lives here.
 */
public abstract class DiagFragment extends Fragment{
    final static boolean DEBUG_PROGRAM = false;

    protected static final String TAG = "DiagFragment";

    static {
        // Runs once, when the class is first initialized, so the native methods declared below are
        // bound before any instance exists; if a library is missing, loading the class fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("mainframe");
        System.loadLibrary("UCGUI");
        System.loadLibrary("SDL2");
    }

    /**
     * Each view field holds the screen of that kind while it is on mCarDiagLayout and is null
     * otherwise. The init methods create a view only while its field is null, and
     * reInitCarDiagView nulls them all, so at most one instance of each kind exists per screen.
     */
    protected GUIDiagStream guiDiagStream;
    protected GUIMsgBox guiMsgBox;
    protected GUIDiagEdit guiDiagEdit;
    protected GUIDiagVWStream guiDiagVWStream;
    protected GUIDiagInfo guiDiagInfo;
    protected GUIDiagMenu guiDiagMenu;
    protected GUIPowerBalance powerBalance;
    protected GUIAutoScan guiAutoScanView;
    protected UIMenu uiMenu;
    protected UIECUInfo uiEcuInfo;
    protected UIDTCInfo uidtcInfo;
    protected UIDTCSwm swmDtc;
    protected UISpecFuncView uiSpecFuncView;
    protected UIActStream uiActStream;
    protected GUIDiagAct guiDiagAct;
    protected GUIDiagDropDown guiDiagDropDown;
    protected GUIDiagTable guiDiagTable;
    protected GUIDiagSelect guiDiagSelect;
    protected GUITableView guiTableView;
    protected GUIDiagLengthCodingView guiDiagLengthCodingView;
    protected GUIDiagAcquireVin guiDiagAcquireVin;

    /**
     * Set in onAttach and used for runOnUiThread by most engine calls, so those calls need the
     * fragment to have been attached first.
     */
    protected FragmentActivity mActivity;
    /**
     * Handler and looper of the "GUI" HandlerThread made in initThread; clicks are posted here so
     * native callbacks run off the UI thread. initialize sets both to null and onDestroy quits the
     * looper.
     */
    protected Handler mGuiHandler;
    protected Looper mGuiLooper;
    /**
     * Title of the current screen, set at once on the calling thread by reInitCarDiagView and
     * handed to each view created afterwards.
     */
    protected String mCarDiagTitle;
    /**
     * mCarDiagLayout hosts the current screen, mUnderLayout the row of bottom buttons, and
     * mLoadingView is hidden once beginRun runs.
     */
    protected FrameLayout mCarDiagLayout;
    protected LinearLayout mUnderLayout;
    protected LinearLayout mLoadingView;
    /**
     * Static, so it is shared by every instance of any subclass; maps a bottom button id to its
     * inflated item view and is the source from which mUnderLayout is rebuilt in ascending id
     * order.
     */
    protected static HashMap<Integer, View> underBtns = new HashMap<Integer, View>();
    protected HashMap<Integer, View> mUnderBtns = new HashMap<Integer, View>();
    /**
     * Static reference set in onAttach and cleared by initialize; handed to GUIDiagListMenu so
     * that view can reach the fragment.
     */
    public static DiagFragment mInstance;
    /**
     * When true the voltage query is skipped, an existing feedback log is kept and beginRun shows
     * no voltage notice.
     */
    protected boolean autoLocation = false;
    /**
     * File name of the feedback log inside feedbackpath; initDiagArguments falls back to
     * feedback.log when the Bundle gives none.
     */
    protected String logName = null;

    /**
     * A non-empty value makes the instruction button visible and is the address opened by
     * onInstructionClick.
     */
    protected String htmlInstruction = null;
    protected boolean hasDictMenu = false;
    protected String menuNode = null;
    protected boolean dictEncrypted = false;
    protected boolean ecuBrushOnline = false;
    protected String[] arguments = null;
    /**
     * Voltage read before the native thread starts; the first old-style menu displays it and then
     * sets it to 0, so later menus show 0.
     */
    protected float mOBDVoltage = 0;
    protected ObdVoltage obdVoltage = null;

    /**
     * Thread that runs nativeInit; when it ends, the waiting thread started in initThread calls
     * onDiagnosisBack.
     */
    protected Thread mSDLThread;
    /**
     * Car folder name taken from cardbpath by initCarPathName; passed first to every
     * FileManagerForSubProgram call, and empty when it could not be derived.
     */
    protected String carPathName;

    /**
     * Set by onClickMenuButton and consumed by the next reInitCarDiagView, which then records that
     * screen's title in dtcDiagTitle.
     */
    protected boolean menuOnclick = false;
    /**
     * Destination text set by sendLogByEmail; while it is null setSendFlag writes nothing.
     */
    protected String addrProfessionalLog = null;

    protected IStreamInterface IStreamInterface;
    protected IAutoScanInterface autoScanInterface;

    protected String carDbBase; // 车型库
    protected String carLang; // 语言
    protected String simulator; // 模拟器文件
    /**
     * Read from the Bundle with a default of true; only when true, and autoLocation is false, does
     * beginRun call decRegTag and check the voltage.
     */
    protected boolean enterSubProgramDirect;

    /**
     * Only stored and returned by its setter and getter.
     */
    private List multipleSelection;

    /**
     * Click throttling in milliseconds: an accepted click must come TIME_CLICK_DUR (700) after the
     * previous accepted one, and button id 100 must also come TIME_INTERVAL_DUR (500) after the
     * last screen reset stored in TIME_INTERVAL.
     */
    final long TIME_CLICK_DUR;
    long TIME_CLICK_LAST;
    long TIME_INTERVAL;
    final long TIME_INTERVAL_DUR;

    /**
     * Both timestamps start at construction, so a click within 700 ms of creating the fragment is
     * dropped.
     */
    public DiagFragment() {
        TIME_CLICK_DUR = 700;
        TIME_CLICK_LAST = System.currentTimeMillis();
        TIME_INTERVAL = System.currentTimeMillis();
        TIME_INTERVAL_DUR = 500;
    }

    public void setMultipleSelection(List list) {
        multipleSelection = list;
    }

    public List getMultipleSelection() {
        return multipleSelection;
    }

    /**
     * Called from onCreate with the fragment's arguments, which must be non-null since
     * arg.toString() runs first. The flags are read before initDiagArguments because their values
     * are written into the argument strings.
     */
    private void initParamFromBundle(Bundle arg) {
        Log.d(TAG, arg.toString());
        hasDictMenu = arg.getBoolean("has_menu_dict");
        dictEncrypted = arg.getBoolean("dict_encrypt");
        ecuBrushOnline = arg.getBoolean("ecu_brush_online");
        diagAction = arg.getString("diag_action");

        htmlInstruction = arg.getString("html_instruction");
        // A missing key yields true, so entering the sub program directly is the default.
        enterSubProgramDirect = arg.getBoolean("Extra_EnterSubProgramDirect", true);
        // Needs the cardbpath and dbver entries; see initCarPathName for how the folder name is
        // cut out.
        carPathName = initCarPathName(arg);
        autoLocation = arg.getBoolean("auto_location");
        carLang = arg.getString("car_lang");
        initDiagArguments(arg);
    }

    /**
     * Builds the "key:value" strings later handed to nativeInit. A missing Bundle key becomes the
     * literal text null after the colon, for example "vin:null", because string concatenation
     * renders a null reference that way.
     */
    private void initDiagArguments(Bundle arg) {
        // 给arguments数组赋值
        ArrayList<String> list = new ArrayList<String>();
        // cardbpath must stay the first entry: doGetCurrFile in setBaseMethod strips the
        // "cardbpath:" prefix from arguments[0].
        list.add("cardbpath:" + arg.getString("cardbpath"));
        list.add("carid:" + arg.getString("carid"));
        list.add("dbver:" + arg.getString("dbver"));
        list.add("sdpath:" + arg.getString("sdpath"));
        list.add("sn:" + arg.getString("sn"));
        list.add("apkver:" + arg.getString("apkver"));
        list.add("vin:" + arg.getString("vin"));
        // mSysUnitType is set in onCreate before this method runs, so the current unit choice is
        // passed on.
        list.add("unittype:" + mSysUnitType);
        list.add("logpath:" + arg.getString("feedbackpath"));
        logName = arg.getString("feedbacklogname");
        // TextUtils.isEmpty covers both null and the empty string here.
        if (TextUtils.isEmpty(logName)) {
            logName = "feedback.log";
        }
        list.add("logname:" + logName);
        list.add("appdatapath:" + arg.getString("appdatapath"));
        // car_lang wins over lang; when both are missing the entry reads "lang:null".
        String lang = arg.getString("car_lang");
        if (lang == null || lang.isEmpty()) {
            lang = arg.getString("lang");
        }
        list.add("lang:" + lang);
        // Reports true or false from the FLAG_DEBUGGABLE bit of the running application.
        list.add("debug:" + isApkInDebug(getActivity()));
        list.add("newstyle:" + arg.getString("newstyle"));
        list.add("pkgName:" + getActivity().getPackageName());
        list.add("hw_sn:" + arg.getString("hw_sn"));
        // Local time in yyyy-MM-dd HH:mm:ss at the moment onCreate builds the list.
        list.add("test_time:" + getTimeStr());
        String vciInfo = arg.getString("vci_info");
        if (vciInfo == null || vciInfo.isEmpty()) {
            vciInfo = "none";
        }
        list.add("vci_info:" + vciInfo);
        // When the launcher passed a measured voltage it is written as text here and later also
        // replaces the live reading in collectObdVoltage.
        obdVoltage = (ObdVoltage) arg.getSerializable("obd_voltage");
        String voltageStr = "none";
        if (obdVoltage != null) {
            voltageStr = obdVoltage.getString();
        }
        list.add("dict_encrypt:" + dictEncrypted);
        list.add("obd_voltage:" + voltageStr);
        list.add("has_menu_dict:" + hasDictMenu);
        list.add("ecu_brush_online:" + ecuBrushOnline);
        // dbase and menunode are appended only when non-empty, so the array holds between 22 and
        // 24 entries.
        String dbase = arg.getString("dbase");
        if (dbase != null && !dbase.isEmpty()) {
            list.add("dbase:" + dbase);
        }

        String menunode = arg.getString("menunode");
        if (menunode != null && !menunode.isEmpty()) {
            list.add("menunode:" + menunode);
        }

        // toArray with a zero-length array returns a new array sized to the list.
        this.arguments = list.toArray(new String[0]);

        argumentsLogPrint();
    }

    /**
     * Logs the entry count followed by each entry on its own tab-indented line.
     */
    private void argumentsLogPrint() {
        StringBuilder sb = new StringBuilder();
        sb.append("arguments count=").append(String.valueOf(this.arguments.length));
        for (String arg : this.arguments) {
            sb.append("\n\t\t").append(arg);
        }
        Log.d(TAG, "onCreate: " + sb.toString());
    }

    /**
     * Visible only when htmlInstruction is non-null and non-empty; the state goes through a static
     * BaseView method rather than a view instance.
     */
    private void updateHtmlInstructionBtn() {
        boolean visible = (htmlInstruction != null && !htmlInstruction.isEmpty());
        BaseView.setInstructionBtnVisible(visible);
    }

    /**
     * Formatted with the device's default locale, so digits follow that locale.
     */
    private String getTimeStr() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * Each setter in this group updates its field and mirrors the value into the arguments Bundle,
     * when one exists, under the key onCreate reads, so a re-created fragment starts with it. The
     * argument strings for nativeInit are built only in onCreate, so a value set afterwards does
     * not reach the running engine through them.
     */
    public void setAutoLocation(boolean auto) {
        autoLocation = auto;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putBoolean("auto_location", auto);
        }
    }

    public void setCarLang(String lang) {
        carLang = lang;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("car_lang", lang);
        }
    }

    public void setCarDbBase(String base) {
        carDbBase = base;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("dbase", carDbBase);
        }
    }

    public void setSimulator(String path) {
        simulator = path;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("simulator", simulator);
        }
    }

    public void setEnterSubProgramDirect(boolean enterDirect) {
        this.enterSubProgramDirect = enterDirect;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putBoolean("Extra_EnterSubProgramDirect", enterDirect);
        }
    }

    public void setMenuNode(String path) {
        this.menuNode = path;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("menunode", menuNode);
        }
    }

    /**
     * Also refreshes the instruction button, which the other setters do not.
     */
    public void setHtmlInstruction(String htmlInstruction) {
        this.htmlInstruction = htmlInstruction;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("html_instruction", this.htmlInstruction);
        }
        updateHtmlInstructionBtn();
    }

    public void setHasDictMenu(boolean dictMenu) {
        hasDictMenu = dictMenu;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putBoolean("has_menu_dict", hasDictMenu);
        }
    }

    public void setDictEncrypted(boolean dictEncrypted) {
        this.dictEncrypted = dictEncrypted;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putBoolean("dict_encrypt", this.dictEncrypted);
        }
    }

    public void setDiagAction(String diagAction) {
        this.diagAction = diagAction;
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("diag_action", this.diagAction);
        }
    }


    /**
     * Any exception while reading the application info, such as one caused by a null context,
     * yields false.
     */
    private static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Started from onCreateView with task and the value 150; the task does no work itself but
     * sends message 1 so the startup work below runs on myHandler's thread.
     */
    TimerProxy timer = new TimerProxy();
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };
    /**
     * Created without a looper argument, so it uses the looper of the thread constructing the
     * fragment. Message 1 runs the startup sequence: voltage first, then the DTC help list and the
     * feedback log, and initThread last so the native engine starts only after these are ready.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                collectObdVoltage();
                // 解析dtcfile=====================
                File dtcFile = new File(getArguments().getString("cardbpath"), "dtchelp.txt");
                if (dtcFile.exists()) {
                    dtcItems = FileUtil.readDTCFile(dtcFile);
                } else {
                    dtcItems = null;
                }
                //=================================
                //==============feedback.log==================
                File log = new File(getArguments().getString("feedbackpath"), DiagFragment.this.logName);
                // A missing folder is created; if the folder already exists the previous log is
                // deleted unless autoLocation is set, so a new session starts without the old log.
                if (!log.getParentFile().exists()) {
                    log.getParentFile().mkdirs();
                } else if (!autoLocation) {
                    if (log.exists()) {
                        log.delete();
                    }
                }
                //================================
                initThread();
            }
        }
    };

    /**
     * Holds the voltage dialog shown by beginRun so onDestroy can dismiss it.
     */
    private AlertDialog obdVoltageDialog = null;

    protected String diagAction;

    /**
     * initialize runs before mInstance is set, clearing handlers and static state left from an
     * earlier attachment. The cast needs a FragmentActivity host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initialize();
        mActivity = (FragmentActivity) activity;
        mInstance = this;
    }

    /**
     * The static absolute path of FileManagerForSubProgram is reset to null so a path set in an
     * earlier session is not reused. The unit type is read before initParamFromBundle because it
     * goes into the argument strings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileManagerForSubProgram.setAbsPath(null);
        mSysUnitType = getmSysUnitType();
        Bundle arg = getArguments();
        initParamFromBundle(arg);
        updateHtmlInstructionBtn();
    }

    /**
     * True while a newer-style view is showing; it switches back handling in onDiagGoBack and
     * hides default bottom buttons. reInitCarDiagView resets it to false.
     */
    protected boolean isNewUI = false;

    /**
     * The startup timer starts only after the layout fields are set, because the native engine,
     * launched from that timer, begins calling methods that add views to mCarDiagLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diag_main, container, false);
        mCarDiagLayout = (FrameLayout) v.findViewById(R.id.car_diag_layout);
        mUnderLayout = (LinearLayout) v.findViewById(R.id.car_diag_under);
        mLoadingView = (LinearLayout) v.findViewById(R.id.load_display);
        timer.start(task, 150);
        return v;
    }

    /**
     * The unit type may have changed while paused, so it is re-read and pushed into the stream
     * views that exist before the engine resumes.
     */
    public void onResume() {
        super.onResume();
        mSysUnitType = getmSysUnitType();
        if (guiDiagStream != null) {
            guiDiagStream.setSysUnitType(mSysUnitType);
        }
        if (IStreamInterface != null) {
            IStreamInterface.setSysUnitType(mSysUnitType);
        }
        nativeResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        nativePause();
    }

    /**
     * The GUI looper is quit first so no further clicks reach native code; then the message box is
     * closed, the engine told to quit, the VCI sent its disable frame and the log copied out by
     * setSendFlag. initialize runs after super.onDestroy to clear the handler and static instance.
     */
    @Override
    public void onDestroy() {
        if (mGuiLooper != null) {
            mGuiLooper.quit();
        }
        messageBoxDismiss();
        nativeQuit();
        disableVci();
        setSendFlag();
        if (obdVoltageDialog != null) {
            obdVoltageDialog.dismiss();
            obdVoltageDialog = null;
        }
        super.onDestroy();
        initialize();
    }

    public abstract int getmSysUnitType();

    /**
     * Path of the file the engine is currently on; doGetCurrFile turns it into a path relative to
     * cardbpath.
     */
    public native String getCurrFile();

    public abstract byte[] getInfo(int fcmd, String jStr);

    protected int mSysUnitType;

    /**
     * Sends one fixed six-byte frame through the subclass's writeService; onDestroy calls it right
     * after nativeQuit.
     */
    protected void disableVci() {
        Log.d("VCI", "\r\n\r\ndisableVci 444");
        writeService(new byte[]{(byte) 0xa5, (byte) 0xa5, 0, 1, (byte) 0xfa, 4});
    }

    /**
     * Called both on attach and on destroy. After it, mGuiHandler is null until initThread runs
     * again, and the click methods that post to it need that handler.
     */
    public void initialize()  // 置空所有与MainActivity有关的成员
    {
        mSDLThread = null;

        mGuiHandler = null;
        mGuiLooper = null;

        mInstance = null;
        guiMsgBox = null;
    }

    /**
     * Returns the name of the folder that holds the dbver folder. Example: cardbpath
     * "/data/cars/Alpha/V2.1/" with dbver "V2.1" is cut before "V2.1" to "/data/cars/Alpha/", the
     * trailing slash is stripped, and the text after the last remaining slash, "Alpha", is
     * returned.
     */
    public String initCarPathName(Bundle arg) {
        String cardbPath = arg.getString("cardbpath");
        // No cardbpath means no folder name, so the ECU file calls get an empty car name.
        if (null == cardbPath)
            return "";

        // Concatenation turns a missing dbver into the text "null", which is then searched for
        // like any other version string.
        String targetStr = "" + arg.getString("dbver");

        int Index = cardbPath.indexOf(targetStr);
        if (Index < 0 || Index >= cardbPath.length())
            return "";

        cardbPath = cardbPath.substring(0, Index);

        int startPos = cardbPath.lastIndexOf("/");

        // Strips trailing slashes one at a time, so "/a/Alpha//" also ends as "/a/Alpha".
        while (startPos == cardbPath.length() - 1 && startPos >= 0 && startPos < cardbPath.length()) {
            cardbPath = cardbPath.substring(0, startPos);
            startPos = cardbPath.lastIndexOf("/");
        }

        // Without any slash left there is no parent folder: "Alpha/V2.1" becomes "Alpha", finds no
        // slash, and the empty string is returned.
        if (startPos >= 0 && startPos < cardbPath.length())
            return cardbPath.substring(startPos + 1);
        else
            return "";
    }

    /**
     * Hook run on the native thread right before nativeInit; empty here.
     */
    protected void doFirstInThread() {
    }

    /**
     * Starts the native engine on its own thread, plus a second thread that joins it and calls
     * onDiagnosisBack when the engine returns, provided the fragment is still attached;
     * onDiagnosisBack therefore runs on that waiting thread, not the UI thread. Last, the GUI
     * HandlerThread starts; getLooper blocks until its looper exists, so mGuiHandler is ready when
     * this method returns.
     */
    public void initThread() {
        mSDLThread = new Thread
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                doFirstInThread();
                                nativeInit(arguments);
                            }
                        },
                        "ThreadCallBack"
                );

        mSDLThread.start();
        Thread waitThread = new Thread // 用于在SDL线程结束后，结束Activity
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSDLThread.join();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // getActivity() is null once the fragment has been detached,
                                    // and then no exit callback is made.
                                    if (getActivity() != null) {
                                        Log.d(TAG, "SDLActivity finish because native thread exit");
                                        onDiagnosisBack();
                                    }
                                }
                            }
                        }
                );
        waitThread.start();

        HandlerThread guiLooperThread = new HandlerThread("GUI");
        guiLooperThread.start();
        mGuiLooper = guiLooperThread.getLooper();
        mGuiHandler = new Handler(mGuiLooper);
    }

    public abstract float getOBDVoltage();

    /**
     * A voltage supplied in the Bundle wins; otherwise the subclass is asked, unless autoLocation
     * is set, in which case mOBDVoltage keeps its current value, 0 at startup.
     */
    private void collectObdVoltage() {
        if (obdVoltage != null) {
            mOBDVoltage = obdVoltage.getObdVoltage();
        } else if (!autoLocation) {
            mOBDVoltage = getOBDVoltage();
        }
    }

    public abstract void decRegTag();

    /**
     * Maps the voltage to a band, shows at most one dialog and returns it, or null when the band
     * needs none. Bands: at or below 0 none; below 10 abnormal; 10 to under 12 confirm; 12 to
     * under 15 normal; 15 to under 20 abnormal; 20 to under 24 confirm; 24 to under 30 normal; 30
     * and above abnormal. Example: 11.4 gives step 2 and a confirm dialog, 13.8 gives step 3 and
     * returns null.
     */
    public static AlertDialog checkOBDVoltage(float obdVol, final Activity activity) {
        // 0 none;  1 exception;  2 warning; 3 normal
        int step;
        if (obdVol <= 0) {
            step = 0;
        } else if (obdVol < 10) {
            step = 1;
        } else if (obdVol < 12) {
            step = 2;
        } else if (obdVol < 15) {
            step = 3;
        } else if (obdVol < 20) {
            step = 1;
        } else if (obdVol < 24) {
            step = 2;
        } else if (obdVol < 30) {
            step = 3;
        } else {
            step = 1;
        }

        AlertDialog dialog = null;
        switch (step) {
            case 1:
                // The abnormal case plays the warning tone in a loop at half volume until the
                // dialog goes away; the dismiss listener stops and releases the player.
                final MediaPlayer player = MediaPlayer.create(activity, R.raw.warnning_tone);
                player.setLooping(true);
                player.setVolume(0.5f, 0.5f);
                player.start();
                // Not cancelable, so only the button closes it; a dialog button dismisses the
                // dialog by itself, which is why its click listener can stay empty while the tone
                // still stops through the dismiss listener.
                dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(activity.getString(R.string.obd_voltage_abnormal))
                        .setCancelable(false)
                        .setNegativeButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                player.stop();
                                player.release();
                            }
                        }).show();
                break;
            case 2:
                // Confirm case: the same non-cancelable dialog with one button and no sound.
                dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(activity.getString(R.string.obd_voltage_confirm))
                        .setCancelable(false)
                        .setNegativeButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
            default:
                break;
        }
        return dialog;
    }

    public abstract int getPadType();

    /**
     * 诊断页面初始化完毕，给出电压提示。
     */
    public void beginRun() {
        // Posted to the UI thread so it can be called from any thread. The loading view is hidden
        // and history saved on every call; decRegTag and the voltage check happen only when
        // entering directly without autoLocation.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
                saveHistory();
                if (enterSubProgramDirect && !autoLocation) {
                    decRegTag();  //直接进入系统
                    if (showObdVoltageNotice()) {
                        // The voltage read at startup is checked; the returned dialog, or null, is
                        // kept so onDestroy can dismiss it.
                        obdVoltageDialog = checkOBDVoltage(mOBDVoltage, getActivity());
                    }
                }
            }
        });
    }

    public abstract void saveHistory();


    /**
     * Hook for subclasses; returning false suppresses the voltage dialog in beginRun.
     */
    protected boolean showObdVoltageNotice() {
        return true;
    }

    /**
     * Stores 1 under the key showODBTips through SaveBySPUtils, using the host activity.
     */
    public void setShowODBTips() {
        SaveBySPUtils.put(mActivity, "showODBTips", 1);
    }

    /**
     * Converts a value and unit using the unit type read in onCreate or onResume.
     */
    public String[] getMetricOrInch(String itemVal, String unit) {
        return Helper.getMetricOrInch(itemVal, unit, mSysUnitType);
    }

    protected abstract boolean supportAutoScanReport();

    public abstract void showFeedbackDialog();

    /**
     * Default does nothing; reached from a view's OBD position click through the listener set in
     * setBaseMethod.
     */
    public void showObdPosition() {

    }

    public abstract View.OnClickListener getDtcIndexListener();

    /**
     * Default does nothing; reached from a view's create button through the listener set in
     * setBaseMethod.
     */
    public void handleCreateButton() {

    }

    public abstract void scanVin(TextView vinText);

    public void onNativeCrash() {

    }

    /**
     * Callback for takeScreenShot, called once the image has been encoded.
     */
    public abstract class ScreenShotFallback {
        public abstract void onSuccess();
    }

    public abstract void showWebview(String url);

    public abstract void showWebview(String title, String url);

    public void dataFileErr() {

    }

    /**
     * Must be called on the UI thread, since it reads the drawing cache of mCarDiagLayout's
     * parent. The background is set first so transparent areas come out gray, and only the PNG
     * encoding and file write run on a new thread.
     */
    public void takeScreenShot(final String saveFullFilePath, final ScreenShotFallback fb) {
        final View v = (View) mCarDiagLayout.getParent();
        v.setBackgroundResource(R.color.bg_Gray_light);
        v.setDrawingCacheEnabled(true);
        // getDrawingCache returns a bitmap owned by the view that destroyDrawingCache releases, so
        // the copy made here is what survives for the writer thread.
        final Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        // Missing parent folders are created on the calling thread before the writer starts.
        File targetFile = new File(saveFullFilePath).getParentFile();
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveFullFilePath);
                    if (null != fos) {
                        // For PNG the quality value is ignored by Bitmap.compress, since the
                        // format is lossless. onSuccess is called on the writer thread right after
                        // compress returns, before the stream is flushed and closed.
                        bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
                        if (null != fb) {
                            fb.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Runs doWork on the UI thread and blocks the caller until it finishes. Called from the UI
     * thread itself, runOnUiThread runs the task at once, so get() returns without waiting; that
     * is what lets the add methods nest it inside their own runOnUiThread block. An exception from
     * doWork surfaces as ExecutionException and is only printed.
     */
    public void runFutureTaskOnUI(final MyFutureTask function) {
        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                function.doWork();
                return null;
            }
        });
        mActivity.runOnUiThread(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unit of UI work handed to runFutureTaskOnUI.
     */
    protected interface MyFutureTask {
        void doWork();
    }


    // ==================以下为诊断库调用java端函数======================================

    /**
     * 刷新诊断界面标题
     *
     * @param title
     */
    public void reInitCarDiagView(final String title) {
        // Called by the engine when it moves to a new screen. The title and throttling timestamp
        // change at once on the calling thread, while removal of the old views is queued to the UI
        // thread; later engine calls from the same thread queue their runnables behind it, so a
        // new screen is built only after the old one is gone.
        isNewUI = false;
        // Restarts the 500 ms window in which back button id 100 is ignored.
        TIME_INTERVAL = System.currentTimeMillis();
        mCarDiagTitle = title;
        // Only a screen reached by a menu click updates dtcDiagTitle, which isDtc compares against
        // later.
        if (menuOnclick) {
            dtcDiagTitle = mCarDiagTitle;
            menuOnclick = false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCarDiagLayout != null) {
                    mCarDiagLayout.removeAllViews();
                }
                if (mUnderLayout != null) {
                    mUnderLayout.removeAllViews();
                }
                // The static map is emptied too, so a rebuild still pending from the previous
                // screen finds no old buttons to re-add.
                underBtns.clear();
                guiDiagMenu = null;
                // A stream screen stops its playback before being dropped; the other views are
                // only released.
                if (guiDiagStream != null) {
                    guiDiagStream.onStopPlayback();
                    guiDiagStream = null;
                }
                guiDiagVWStream = null;
                guiDiagAct = null;
                guiDiagEdit = null;
                guiDiagDropDown = null;
                guiDiagTable = null;
                guiDiagSelect = null;
                guiDiagInfo = null;
                guiTableView = null;
                guiDiagLengthCodingView = null;
                guiAutoScanView = null;
                guiDiagAcquireVin = null;
                uiMenu = null;
                uiEcuInfo = null;
                uidtcInfo = null;
                uiActStream = null;
                uiSpecFuncView = null;
                uidtcTree = null;
                guiDiagListMenu = null;
                IStreamInterface = null;

                autoScanInterface = null;
                swmDtc = null;
                powerBalance = null;
            }
        });
    }

    /**
     * 菜单，添加按钮
     *
     * @param text    按钮文本
     * @param id      按钮ID
     * @param scrolly 按钮的滚动位置
     */
    public void addMenuButton(final String text, final int id, final int scrolly) {
        // Adds a menu item, creating the old-style menu first when none is present. The menu is
        // only created when no stream, actuator or variable stream screen occupies the layout, and
        // in that case the item is dropped. runFutureTaskOnUI runs inline here because this block
        // is already on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu == null) {
                    runFutureTaskOnUI(new MyFutureTask() {
                        @Override
                        public void doWork() {
                            if (guiDiagStream == null && guiDiagAct == null && guiDiagVWStream == null) {
                                if (guiDiagMenu == null) {
                                    guiDiagMenu = new GUIDiagMenu(mActivity, mCarDiagTitle);
                                    guiDiagMenu.setOBDVolText(mOBDVoltage);
                                    setBaseMethod(guiDiagMenu);
                                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and
                                    // height, as in the other three-argument addView calls below.
                                    mCarDiagLayout.addView(guiDiagMenu, -1, -1);
                                    // The startup voltage is shown on the first menu only; zeroing
                                    // it makes later menus show 0.
                                    if (mOBDVoltage != 0) {
                                        mOBDVoltage = 0;
                                    }
                                }
                                if (guiDiagMenu != null) {
                                    guiDiagMenu.insertMenu(text, id, scrolly);
                                }
                            }
                        }
                    });
                } else {
                    guiDiagMenu.insertMenu(text, id, scrolly);
                }
            }
        });
    }

    public void addMenuButton(final FaultCodeItem faultCodeItem) {
        // Same path as the text overload, with item text and scroll position taken from the
        // FaultCodeItem.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu == null) {
                    runFutureTaskOnUI(new MyFutureTask() {
                        @Override
                        public void doWork() {
                            if (guiDiagStream == null && guiDiagAct == null && guiDiagVWStream == null) {
                                if (guiDiagMenu == null) {
                                    guiDiagMenu = new GUIDiagMenu(mActivity, mCarDiagTitle);
                                    guiDiagMenu.setOBDVolText(mOBDVoltage);
                                    setBaseMethod(guiDiagMenu);
                                    mCarDiagLayout.addView(guiDiagMenu, -1, -1);
                                    if (mOBDVoltage != 0) {
                                        mOBDVoltage = 0;
                                    }
                                }
                                if (guiDiagMenu != null) {
                                    guiDiagMenu.insertMenu(faultCodeItem.getDiagMenuItem(), faultCodeItem.getScroPos());
                                }
                            }
                        }
                    });
                } else {
                    guiDiagMenu.insertMenu(faultCodeItem.getDiagMenuItem(), faultCodeItem.getScroPos());
                }
            }
        });
    }

//    ******************************************-----------UIMENU菜单------------------********************************

    /**
     * C++启动侧菜单
     */
    protected GUIDiagListMenu guiDiagListMenu;

    /**
     * Switches to the list-style menu: the first call clears the layout and adds the view, later
     * calls reuse it. Uses getActivity(), so it needs the fragment attached.
     */
    public void initMenuList(final String firstChild, final String Appendix, final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNewUI = true;
                if (guiDiagListMenu == null) {
                    mCarDiagLayout.removeAllViews();
                    guiDiagListMenu = new GUIDiagListMenu(getContext(), mInstance);
                    mCarDiagLayout.addView(guiDiagListMenu);
                }
                guiDiagListMenu.initMenuList(firstChild, Appendix, type);
            }
        });
    }

    /**
     * Same creation rule as initMenuList, then fills the list for the given child.
     */
    public void setMenuList(final String child, final String[] dataList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNewUI = true;
                if (guiDiagListMenu == null) {
                    mCarDiagLayout.removeAllViews();
                    guiDiagListMenu = new GUIDiagListMenu(getContext(), mInstance);
                    mCarDiagLayout.addView(guiDiagListMenu);
                }
                guiDiagListMenu.setmenulist(child, dataList);
            }
        });
    }

    /**
     * 设置按钮文本
     *
     * @param text 按钮文本
     * @param id   按钮ID
     */
    public void setMenuText(final String text, final int id) {
        // Like most setters below: posted to the UI thread without waiting, and ignored when the
        // target view does not exist.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu != null) {
                    guiDiagMenu.setMenuText(text, id);
                }
            }
        });
    }

    /**
     * 设置菜单底部信息
     *
     * @param msg 菜单底部信息
     */
    public void setMenuMessage(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu != null) {
                    guiDiagMenu.setMenuMessage(msg);
                }
            }
        });
    }

    /**
     * 清除菜单
     */
    public void cleanMenuLayout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagMenu != null) {
                    guiDiagMenu.deleteAllItem();
                }
            }
        });
    }

    /**
     * 显示或更新 消息提示框
     *
     * @param title 提示框标题
     * @param text  提示框文本
     */
    public void messageBox(final String title, final String text) {
        // Blocks until the box is shown or updated. The box is built once and reused until
        // messageBoxDismiss; the button listener is replaced on every call and forwards presses to
        // onClickMsgBoxButton, which posts them to native code on the GUI thread. Any exception is
        // only printed.
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                try {
                    if (guiMsgBox == null) {
                        guiMsgBox = new GUIMsgBox(mActivity);
                        guiMsgBox.init();
                    }
                    // A null title is shown as empty text.
                    guiMsgBox.setTitle(title == null ? "" : title);
                    guiMsgBox.setMessage(text);
                    guiMsgBox.setBtnOnClickListent(new GUIMsgBox.BtnClickListener() {
                        @Override
                        public void doBtnClick(int id) {
                            onClickMsgBoxButton(id);
                        }
                    });
                    // show() is skipped when the box is already showing, so repeated calls only
                    // update its text.
                    if (guiMsgBox != null && !guiMsgBox.isShowing()) {
                        guiMsgBox.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 消息提示框，设置编辑框
     *
     * @param text      编辑框默认文本
     * @param inputType 编辑框输入类型
     */
    public void messageBoxSetEdit(final String text, final int inputType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.setEdit(text, inputType);
                }
            }
        });
    }

    /**
     * Adds a VIN scan button to an existing message box; nothing happens without one.
     */
    public void messageBoxAddVinScan(final String vinBtnText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.addScanBtn(vinBtnText);
                }
            }
        });
    }

    /**
     * 消息提示框，获取编辑框文本
     *
     * @return 编辑框文本
     */
    public String messageBoxGetEditText() {
        // Blocks until the UI thread returns the edit text; gives the empty string when no box
        // exists or the task fails.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiMsgBox == null ? "" : guiMsgBox.getEditText();
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 消息提示框，插入按钮
     *
     * @param text 按钮文本
     * @param id   按钮ID
     */
    public void messageBoxAddBtn(final String text, final int id) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.addButton(text, id);
                }
            }
        });
    }

    /**
     * Overload whose button runs the given listener instead of the id-based native callback.
     */
    public void messageBoxAddBtn(final String text, final View.OnClickListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.addButton(text, listener);
                }
            }
        });
    }

    /**
     * 消息提示框，设置按钮文本
     *
     * @param id   按钮ID
     * @param text 按钮文本
     */
    public void messageBoxBtnSetText(final int id, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.setMsgBtnText(id, text);
                }
            }
        });
    }

    /**
     * 设置消息提示框内容
     *
     * @param text 消息文本
     */
    public void messageBoxSetText(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.setMessage(text);
                }
            }
        });
    }

    /**
     * 设置消息提示框标题
     *
     * @param title 标题
     */
    public void messageBoxSetTitle(final String title) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiMsgBox != null) {
                    guiMsgBox.setMsgTitle(title);
                }
            }
        });
    }

    /**
     * 卸载消息提示框，释放内存
     */
    public void messageBoxDismiss() {
        // guiMsgBox is set to null even when dismiss throws, so the next messageBox builds a fresh
        // box.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (guiMsgBox != null && guiMsgBox.isShowing()) {
                        guiMsgBox.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                guiMsgBox = null;
            }
        });
    }

    /**
     * 底部按钮，显示或删除
     *
     * @param text
     * @param id
     */
    public void setUnderButton(final String text, final int id) {
        // Old-style screens only; in new UI mode the call is ignored. The default listener sends
        // presses through onClickUnderButton, which throttles them.
        if (!isNewUI) {
            View.OnClickListener listener = new View.OnClickListener(){//底部默认事件
                @Override
                public void onClick(View v) {
                    onClickUnderButton(id);
                }
            };
            setUnderButton(text, id, listener, true);
        }
    }

    /**
     * Creates, updates or removes the bottom button with this id on the UI thread; null or empty
     * text removes it from the layout and the static map. A new button is stored in underBtns and
     * shown by a rebuild queued through TimerProxy with the value 300, which empties mUnderLayout
     * and re-adds every stored view sorted by id; ids added as 3, 1, 2 appear as 1, 2, 3.
     */
    public void setUnderButton(final String text, final int id, final View.OnClickListener listener, final boolean isDefaultEvent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because isNewUI may have changed since the call
                // was queued.
                if (isDefaultEvent && isNewUI) return;//默认事件，且在新版本UI上时返回，不显示底部按钮
                Button b = null;
                int i, count = mUnderLayout.getChildCount();
                // Looks for an existing child of the row whose view id equals the button id.
                for (i = 0; i < count; ++i) {
                    View v = mUnderLayout.getChildAt(i);
                    if (v.getId() == id) {
                        b = (Button) v;
                        break;
                    }
                }
                if (text != null && (!text.isEmpty())) {
                    if (b == null) {
                        View v = LayoutInflater.from(mActivity).inflate(R.layout.underbutton_item, null, false);
                        b = (Button) v.findViewById(R.id.under_button);
                        b.setText(text);
                        // The text size is given in pixels from a dimension resource, so it is not
                        // scaled again.
                        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_under_button_text_size));
                        b.setId(id);
                        b.setMinWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
                        // One LayoutParams object is shared by every view re-added in the rebuild:
                        // wrap-content width, act_btn_height high and an act_btn_padding margin on
                        // all four sides.
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                getResources().getDimensionPixelOffset(R.dimen.act_btn_height));
                        int padding = getResources().getDimensionPixelSize(R.dimen.act_btn_padding);
                        params.setMargins(padding, padding, padding, padding);
                        b.setOnClickListener(listener);
                        underBtns.put(id, v);
                        TimerProxy.create(new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUnderLayout.removeAllViews();
                                        Set<Integer> keySet = underBtns.keySet();
                                        Integer keys[] = new Integer[keySet.size()];
                                        keySet.toArray(keys);
                                        Arrays.sort(keys);
                                        for (Integer key : keys) {
                                            if (underBtns.containsKey(key)) {
                                                mUnderLayout.addView(underBtns.get(key), params);
                                            }
                                        }
                                    }
                                });
                            }
                        }, 300);
                    } else {
                        // Existing button: only its text and listener change, and the row is not
                        // rebuilt.
                        b.setText(text);
                        b.setOnClickListener(listener);
                    }
                } else {
                    if (b != null) {
                        mUnderLayout.removeView(b);
                    }
                    if (underBtns.containsKey(id)) {
                        underBtns.remove(id);
                    }
                }
            }
        });
    }

    /**
     * 数据流界面->初始化
     */
    public void streamTableInit() {
        // Blocks until the stream screen exists, so the setData calls that follow find it.
        FutureTask<Void> future = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (guiDiagStream == null) {
                    guiDiagStream = new GUIDiagStream(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagStream);
                    mCarDiagLayout.addView(guiDiagStream, -1, -1);
                }
                return null;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 数据流界面->设置数据
     *
     * @param index 序号
     * @param name  名称
     * @param val   数据文本
     */
    public void streamSetData(final int index, final String name, final String val) {
        // Blocks for each value until the UI thread has applied it, so the engine cannot send data
        // faster than the screen takes it.
        FutureTask<Void> future = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (guiDiagStream != null) {
                    guiDiagStream.setData(index, name, val);
                }
                return null;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 数据流界面->判断当前界面
     *
     * @param index
     * @return false 不是当前界面
     */
    public boolean streamIsCurrentWin(final int index) {
        // Reports true when there is no stream screen and also when the query fails; the null test
        // runs first on the calling thread, then again on the UI thread.
        if (guiDiagStream == null) {
            return true;
        }
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return guiDiagStream != null && guiDiagStream.isCurrentWin(index);
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 执行器界面，初始化
     */
    public void actInit() {
        // Blocks until the actuator screen exists; an existing one is kept.
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                if (guiDiagAct == null) {
                    guiDiagAct = new GUIDiagAct(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagAct);
                    mCarDiagLayout.addView(guiDiagAct, -1, -1);
                }
            }
        });
    }

    /**
     * Called on the GUI thread when an actuator button is clicked, through doClickActButton.
     */
    public native void actOnButton(int id);

    /**
     * 执行器界面，插入按钮
     *
     * @param text 按钮文本
     * @param id   按钮ID
     */
    public void actAddButton(final String text, final int id) {
        // The actuator setters act only on a screen built by actInit.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.addButton(text, id);
                }
            }
        });
    }

    public void actBtnSetText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.setActBtnText(index, text);
                }
            }
        });
    }

    /**
     * 执行器界面，重新setData
     *
     * @param id   数据ID
     * @param name 数据名字
     * @param data 数据内容
     */
    public void actSetData(final int id, final String name, final String data) {
        // The value is converted for the current unit type before display.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.setData(id, name, Helper.metricOrInch(data, mSysUnitType));
                }
            }
        });
    }

    /**
     * 执行器界面，重新setName
     *
     * @param name 新的数据名字
     */
    public void actSetName(final String name) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.setName(name);
                }
            }
        });
    }

    /**
     * 执行器界面，重新setValue
     *
     * @param val 新的数据值
     */
    public void actSetValue(final String val) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.setValue(val);
                }
            }
        });
    }

    /**
     * 执行器界面，重新setInfo
     *
     * @param info 信息提示文本
     */
    public void actSetInfo(final String info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAct != null) {
                    guiDiagAct.setInfo(info);
                }
            }
        });
    }


    /**
     * 数据流界面->初始化
     */
    public void vwStreamInit(final int count) {
        // count is used only when the view is created; later calls before the next screen reset
        // change nothing.
        runFutureTaskOnUI(new MyFutureTask(){
            @Override
            public void doWork() {
                if (guiDiagVWStream == null) {
                    guiDiagVWStream = new GUIDiagVWStream(mActivity, count, mCarDiagTitle);
                    setBaseMethod(guiDiagVWStream);
                    mCarDiagLayout.addView(guiDiagVWStream, -1, -1);
                }
            }
        });
    }

    /**
     * 数据流界面->设置数据
     *
     * @param index 序号
     * @param name  名称
     * @param val   数据文本
     */
    public void vwStreamSetData(final int index, final String name, final String val) {
        // Converted for the current unit type, as in actSetData.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagVWStream != null) {
                    guiDiagVWStream.setData(index, name, Helper.metricOrInch(val, mSysUnitType));
                }
            }
        });
    }

    /**
     * 可变数据流界面，普通数据和曲线数据间切换
     *
     * @param count 0-普通界面 	!=0曲线界面
     */
    public void vwStreamSetGroup(final int count) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagVWStream != null) {
                    guiDiagVWStream.setGroup(count);
                }
            }
        });
    }

    /**
     * 获取可变数据流当前显示状态；由VwStreamSetGroup切换
     *
     * @return 0-普通界面	!=0曲线界面
     */
    public int vwStreamGetGroup() {
        // 0 when no such screen exists or the query fails, which reads the same as the normal
        // view.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return (guiDiagVWStream == null) ? 0 : guiDiagVWStream.getGroup();
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void vwStreamSetName(final String name) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagVWStream != null) {
                    guiDiagVWStream.setName(name);
                }
            }
        });
    }

    public void vwStreamSetInfo(final String info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagVWStream != null) {
                    guiDiagVWStream.setInfo(info);
                }
            }
        });
    }

    /**
     * 编辑框界面，插入Edit框
     *
     * @param text    Edit默认文本
     * @param maxChar Edit最大长度
     * @param typeinput Edit输入类型
     */
    public void editInsertItem(final String text, final int maxChar, final int typeinput) {
        // Creates the edit screen on first use, then inserts the item; the nested
        // runFutureTaskOnUI runs inline on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagEdit == null) {
                    runFutureTaskOnUI(new MyFutureTask() {
                        @Override
                        public void doWork() {
                            if (guiDiagEdit == null) {
                                guiDiagEdit = new GUIDiagEdit(mActivity, mCarDiagTitle);
                                setBaseMethod(guiDiagEdit);
                                mCarDiagLayout.addView(guiDiagEdit, -1, -1);
                            }
                            guiDiagEdit.insertItem(text, maxChar, typeinput);
                        }
                    });
                } else {
                    guiDiagEdit.insertItem(text, maxChar, typeinput);
                }
            }
        });
    }

    /**
     * 编辑框界面，插入按钮
     *
     * @param index 按钮ID
     * @param text  按钮文本
     */
    public void editInsertActBtn(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagEdit != null) {
                    guiDiagEdit.insertActBtn(index, text);
                }
            }
        });
    }

    public void editSetItemText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guiDiagEdit.setText(index, text);
            }
        });
    }

    public void editActBtnSetText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guiDiagEdit.setActBtnText(index, text);
            }
        });
    }

    /**
     * Called on the GUI thread through doEditActOnButton.
     */
    public native void editActOnButton(int id);

    /**
     * Called by doSetInputResult directly on the caller's thread, not posted.
     */
    public native void setInputResult(String vin);

    /**
     * 编辑框界面，获取编辑框文本
     *
     * @param index 编辑框ID
     * @return 返回文本
     */
    public String editGetItemText(final int index) {
        // Empty string when there is no edit screen or the query fails.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiDiagEdit == null ? "" : guiDiagEdit.getText(index);
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 列表菜单界面中，插入列表项
     *
     * @param text     列表项目标题文本
     * @param itemtext 列表项目文本，包含多个时用分号分开 小分号;
     */
    public void insertDiagDropDownItem(final String text, final String itemtext, final int def_index) {
        // Creates the drop-down screen on first use, then adds the item with its default index.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown == null) {
                    runFutureTaskOnUI(new MyFutureTask() {
                        @Override
                        public void doWork() {
                            if (guiDiagDropDown == null) {
                                guiDiagDropDown = new GUIDiagDropDown(mActivity, mCarDiagTitle);
                                setBaseMethod(guiDiagDropDown);
                                mCarDiagLayout.addView(guiDiagDropDown, -1, -1);
                            }
                            guiDiagDropDown.insertDropDownItem(text, itemtext, def_index);
                        }
                    });
                } else {
                    guiDiagDropDown.insertDropDownItem(text, itemtext, def_index);
                }
            }
        });
    }

    /**
     *
     * @param text 列表项目标题文本
     */
    public void removeDiagDropDownItem(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.removeDropDownItem(text);
                }
            }
        });
    }

    /**
     * Called on the GUI thread through doDropDownActOnButton.
     */
    public native void dropDownActOnButton(int id);

    /**
     * 列表菜单，设置按钮文本
     *
     * @param index 列表菜单中ID
     * @param text  按钮文本
     */
    public void dropDownActBtnSetText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.setActBtnText(index, text);
                }
            }
        });
    }

    /**
     * 列表菜单，插入列表项的按钮
     *
     * @param itemindex 列表项目ID
     * @param text      按钮文本
     */
    public void dropDownInsertActBtn(final int itemindex, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.insertActBtn(itemindex, text);
                }
            }
        });
    }

    /**
     * 列表菜单，获取列表项目中文本
     *
     * @param id 列表项目ID
     * @return 文本
     */
    public String getDropDownItemText(final int id) {
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiDiagDropDown == null ? "" : guiDiagDropDown.getDropDownItemText(id);
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 列表菜单，添加一项列表中的项目
     *
     * @param id   列表项目ID
     * @param text 文本
     */
    public void addString2DropDownItem(final int id, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.addString2DropDownItem(id, text);
                }
            }
        });

    }

    /**
     * 列表菜单，插入一项
     */
    public void insertString2DropDownItem(final int id, final String text, final int pos) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.insertString2DropDownItem(id, text, pos);
                }
            }
        });
    }

    /**
     * 列表菜单，删除项目中的字符串
     *
     * @param id        列表项目ID
     * @param itemindex pos
     */
    public void removeString2DropDownItem(final int id, final int itemindex) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.removeStringFromDropDownItem(id, itemindex);
                }
            }
        });
    }

    /**
     * 多选列表菜单，设置选中项
     */
    public void setDropDownItemSelectCell(final int index, final int selected) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagDropDown != null) {
                    guiDiagDropDown.setDropDownItemSelectCell(index, selected);
                }
            }
        });
    }

    /**
     * 获取列表菜单多选中选中项的数量
     */
    public int getDropDownItemSelCount(final int id) {
        // -1 when no drop-down screen exists, 0 when the query fails, otherwise the view's count.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return guiDiagDropDown == null ? -1 : guiDiagDropDown.getDropDownItemSelCount(id);
            }
        });
        mActivity.runOnUiThread(future);
        int result = 0;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 列表菜单，获取选中项目的编号
     */
    public int getDropDownItemSelectCell(final int index) {
        // Same convention: -1 with no screen, 0 on failure.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return guiDiagDropDown == null ? -1 : guiDiagDropDown.getDropDownItemSelectCell(index);
            }
        });
        mActivity.runOnUiThread(future);
        int result = 0;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called on the GUI thread through doDropDownItemClick.
     */
    public native void dropDownItemClick(int id);

    /**
     * @param row    总行数
     * @param column 总列数
     * @param flush  表格类型
     * @param width  表格文本
     */
    public void insertDiagTable(final int row, final int column, final int flush, final String width) {
        // Only the first call before a screen reset creates and sizes the table, with insertTable
        // running before the view is added. Later calls with other sizes are ignored until
        // reInitCarDiagView clears guiDiagTable.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runFutureTaskOnUI(new MyFutureTask() {
                    @Override
                    public void doWork() {
                        if (guiDiagTable == null) {
                            guiDiagTable = new GUIDiagTable(mActivity, mCarDiagTitle);
                            setBaseMethod(guiDiagTable);
                            guiDiagTable.insertTable(row, column, flush, width);
                            mCarDiagLayout.addView(guiDiagTable, -1, -1);
                        }
                    }
                });
            }
        });
    }


    /**
     * @param row  行号
     * @param col  列号
     * @param text 设置内容的文本
     */
    public void setDiagTableCellText(final int row, final int col, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagTable != null) {
                    guiDiagTable.setCellText(row, col, text);
                }
            }
        });
    }

    public String getDiagTableCellText(final int row, final int col) {
        // Empty string with no table or on failure.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiDiagTable == null ? "" : guiDiagTable.getCellText(row, col);
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param index 次序
     * @param text  文本内容
     */
    public void tableInsertActBtn(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagTable != null) {
                    guiDiagTable.insertActBtn(index, text);
                }
            }
        });
    }

    /**
     * @param index 序号
     * @param text  文本内容
     */
    public void tableActBtnSetText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagTable != null) {
                    guiDiagTable.setActBtnText(index, text);
                }
            }
        });
    }

    /**
     * @param union 选择窗口类型
     */
    public void insertSelectWin(final int union) {
        // union is read only when the select screen is created.
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                if (guiDiagSelect == null) {
                    guiDiagSelect = new GUIDiagSelect(mActivity, union, mCarDiagTitle);
                    setBaseMethod(guiDiagSelect);
                    mCarDiagLayout.addView(guiDiagSelect, -1, -1);
                }
            }
        });
    }

    /**
     * @param text 列表项目文本
     */
    public void insertSelectItem(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagSelect != null) {
                    guiDiagSelect.insertSelectItem(text);
                }
            }
        });
    }

    /**
     * -1 with no select screen, 0 when the query fails.
     */
    public int getSelectFirstCheck(){
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return (guiDiagSelect == null) ? -1 : guiDiagSelect.getSelectFirstCheck();
            }
        });
        mActivity.runOnUiThread(future);
        int result = 0;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param index 项目序号
     */
    public int getSelectItemState(final int index) {
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return guiDiagSelect == null ? -1 : guiDiagSelect.getSelectItemState(index);
            }
        });
        mActivity.runOnUiThread(future);
        int result = 0;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param index 按钮序号
     * @param text  文本
     * @return 按钮ID, 若出现错误 则返回-1
     */
    public int setSelectBun(final int index, final String text) {
        // Returns the index it was given once the button is set, -1 without a select screen and 0
        // when the task fails.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if(guiDiagSelect == null) return -1;
                guiDiagSelect.setButton(index, text);
                return index;
            }
        });
        mActivity.runOnUiThread(future);
        int result = 0;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    public native void messageBoxOnButton(int id);

    /**
     * @param title  信息界面标题
     * @param notice 信息界面顶部提示文本，可为空
     */
    public void infoInit(final String title, final String notice) {
        // Resets the screen first, then builds the info view with the given title and notice but
        // does not add it to the layout; infoShow does that after text, pictures and buttons have
        // been added.
        reInitCarDiagView(title);
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                if(guiDiagInfo==null){
                    guiDiagInfo = new GUIDiagInfo(mActivity, title);
                    setBaseMethod(guiDiagInfo);
                    guiDiagInfo.setMessage(notice);
                }
            }
        });
    }

    /**
     * @param text
     */
    public void infoAddText(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    guiDiagInfo.addText(text);
                }
            }
        });
    }

    /**
     * @param align 对齐方式 0x00 水平靠 左  0x01 水平靠 右 0x02 水平居中 0x00 竖直靠 上 0x04 竖直靠 下 0x0C 竖直居中
     */
    public void infoSetTextAlign(final int align) {
        // Bits 0 and 1 choose horizontal alignment (1 right, 2 centre, 0 or 3 left) and bits 2 and
        // 3 vertical (4 bottom, 12 centre, 0 or 8 top). Example: 0x0E gives 2 and 12, so
        // CENTER_HORIZONTAL combined with CENTER_VERTICAL.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    int flag = 0;
                    if ((align & 3) == 1) {
                        flag = flag | Gravity.RIGHT;
                    } else if ((align & 3) == 2) {
                        flag = flag | Gravity.CENTER_HORIZONTAL;
                    } else {
                        flag = flag | Gravity.LEFT;
                    }

                    if ((align & 12) == 4) {
                        flag = flag | Gravity.BOTTOM;
                    } else if ((align & 12) == 12) {
                        flag = flag | Gravity.CENTER_VERTICAL;
                    } else {
                        flag = flag | Gravity.TOP;
                    }
                    guiDiagInfo.setTextAlign(flag);
                }
            }
        });
    }

    /**
     * @param path 界面显示图片
     * @param msg  图片说明
     */
    public void infoAddPic(final String path, final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    guiDiagInfo.addPic(path, msg);
                }
            }
        });
    }

    /**
     * 调整信息界面中插入图片的处理方式
     *
     * @param flag 后续对图片的处理方式
     */
    public void infoSetPicShowType(final int flag) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    guiDiagInfo.setPicShowType(flag);
                }
            }
        });
    }

    /**
     * Called on the GUI thread through doInfoOnButton.
     */
    public native void infoOnButton(int id);

    /**
     * @param text
     * @param id
     */
    public void infoInsertButton(final String text, final int id) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    guiDiagInfo.addButton(text, id);
                }
            }
        });
    }

    /**
     * The view is added only when it has no parent yet, so calling infoShow again does not add it
     * twice, which addView would reject.
     */
    public void infoShow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagInfo != null) {
                    guiDiagInfo.show();
                    if (guiDiagInfo.getParent() == null) {
                        mCarDiagLayout.addView(guiDiagInfo);
                    }
                }
            }
        });
    }

    /**
     * 设置进度条（%）
     * @param per
     */
    public void infoSetProgress(final int per)
    {
        // The percent value is forwarded as given.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(guiDiagInfo !=null)
                {
                    guiDiagInfo.setProgress(per);
                }
            }
        });
    }

    /**
     * @param per 进度条上的提示文本
     */
    public void infoSetProgressTotle(final String per)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(guiDiagInfo !=null)
                {
                    guiDiagInfo.setProgressTotle(per);
                }
            }
        });
    }

    /**
     * @param columnsPercents 存各列宽度的百分比
     */
    public void createGuiTable(final int columnsPercents[]) {
        // Creates the table view on the first call; the column weights are applied on every call.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView == null) {
                    guiTableView = new GUITableView(getActivity(), mCarDiagTitle);
                    setBaseMethod(guiTableView);
                    mCarDiagLayout.addView(guiTableView);
                }
                guiTableView.setColumnsWeights(columnsPercents);
            }
        });
    }

    /**
     * Uses getActivity(), so like the other table calls it needs the fragment attached.
     */
    public void addGuiTableItem(final int row, final int column, final int type, final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.addItem(row, column, type, text);
                }
            }
        });
    }

    public void setGuiTableTitle(final String[] titles) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.setTableTitle(titles);
                }
            }
        });
    }

    public void notifyGuiTableItemChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.tableItemChanged();
                }
            }
        });
    }

    /**
     * add button to bottom of tableview
     * @param id button identify
     * @param text button text
     */
    public void addGuiTableButton(final int id, final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.addButton(id, text);
                }
            }
        });
    }

    /**
     * Read on the calling thread, not through the UI thread; "err" when no table exists.
     */
    public String getGuiTableItemText(int row, int column) {
        return guiTableView == null ? "err":guiTableView.getItemText(row, column);
    }

    public void setGuiTableItemText(final int row, final int column, final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.setItemText(row, column, text);
                }
            }
        });
    }

    /**
     * Also read directly on the calling thread; -1 when no table exists.
     */
    public int getGuiTableItemType(int row, int column) {
        return guiTableView == null ? -1:guiTableView.getItemType(row, column);
    }

    public void setGuiTableViewType(final int row, final int column, final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.setItemType(row, column, type);
                }
            }
        });
    }

    public void setGuiTableViewSelection(final int row) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiTableView != null) {
                    guiTableView.setCurrPos(row);
                }
            }
        });
    }

    /**
     * Called on the GUI thread through doTableviewButtonClicked and doTableviewItemClciked.
     */
    public native void tableviewButtonClicked(int id);
    public native void tableviewItemClciked(int row, int column);

    /**
     * Called on the GUI thread through the DTC info listener methods.
     */
    public native void dtcInfoBtnClick(int index);
    public native boolean dtcInfoItemClick(int select);
    public native void dtcInfoNormalClick(int type, int index);

    /**
     * 编码窗口初始化
     */
    public void diagLengthCodeViewInit() {
        // Not blocking: later calls from the engine thread queue behind it and find the view.
        // isNewUI is set only when the view is created.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagLengthCodingView == null) {
                    isNewUI = true;
                    guiDiagLengthCodingView = new GUIDiagLengthCodingView(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagLengthCodingView);
                    mCarDiagLayout.addView(guiDiagLengthCodingView);
                }
            }
        });
    }

    /**
     * 插入一个bytes编码
     *
     * @param id    此字节在字节序列的序号
     * @param value 字节值
     */
    public void addLCodeBytes(final int id, final byte value) {
        // The byte value is passed as given; addLCodeBits adds bit rows to the same view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagLengthCodingView != null) {
                    guiDiagLengthCodingView.addBytes(id, value);
                }
            }
        });
    }

    /**
     * 插入一个bit编码
     *
     * @param id      这一位在字节序列中的ID
     * @param bindex  这一位在字节序列中的bit位序号
     * @param itemtag 标示这一个bit位中的具体功能的文本串
     */
    public void addLCodeBits(final int id, final int bindex, final int biterSize, final int colCount, final int colWidth, final String itemtag) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagLengthCodingView != null) {
                    guiDiagLengthCodingView.addBits(id, bindex, biterSize, colCount, colWidth, itemtag);
                }
            }
        });
    }

    /**
     * 设置底部文本或单位
     *
     * @param tipsinfo 文本or单位
     */
    public void setLengthCodeViewTips(final String tipsinfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagLengthCodingView != null) {
                    guiDiagLengthCodingView.setTips(tipsinfo);
                }
            }
        });
    }

    /**
     * 获得当前选择的编码
     *
     * @param data 传入的数组
     */
    public int getLengthCode(final byte[] data) {
        // Fills data with the bytes Hex.parse reads from the view's text and returns the parsed
        // count, which can exceed what was copied. Example: 5 parsed bytes into a 4-byte array
        // copy 4 and return 5. Any failure leaves result null and returns 0, and the return inside
        // finally keeps exceptions from reaching the caller.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiDiagLengthCodingView == null ? "" : guiDiagLengthCodingView.LengthCodeText();
            }
        });
        mActivity.runOnUiThread(future);
        byte[] result = null;
        try {
            try {
                result = Hex.parse(future.get());
                System.arraycopy(result, 0, data, 0, result.length < data.length ? result.length : data.length);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (result == null) return 0;
            return result.length;
        }
    }

    /**
     * Called on the GUI thread through doLenthCodeViewButtonClick.
     */
    public native void lengthCodeButtonClick(int id);

    public void vinDiagInit() {
        // Blocks until the VIN screen exists.
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                if (guiDiagAcquireVin == null) {
                    isNewUI = true;
                    guiDiagAcquireVin = new GUIDiagAcquireVin(mActivity, mCarDiagTitle);
                    setBaseMethod(guiDiagAcquireVin);
                    mCarDiagLayout.addView(guiDiagAcquireVin);
                }
            }
        });
    }

    public String vinGetText() {
        // Empty string with no VIN screen or on failure.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return guiDiagAcquireVin != null ? guiDiagAcquireVin.getVinText() : "";
            }
        });
        String result = "";
        mActivity.runOnUiThread(future);
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void vinSetText(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAcquireVin != null) {
                    guiDiagAcquireVin.setVinText(text);
                }
            }
        });
    }

    public void vinSetInfo(final String vinInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAcquireVin != null) {
                    guiDiagAcquireVin.setVinInfo(vinInfo);
                }
            }
        });
    }

    public void vinAddItem(final String items) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiDiagAcquireVin != null) {
                    guiDiagAcquireVin.addVinItem(items);
                }
            }
        });
    }

    /**
     * Called on the GUI thread through doVinViewButtonClick.
     */
    public native void vinOnButtonClick(int id) ;

    /**
     * 自动扫描界面
     * 初始化界面
     *
     * @param total 传给自动扫描界面的参数
     */
    public void initAutoScan(final int total) {
        // Unlike the other init methods it always clears the layout and builds a new scan view,
        // even when one exists. Report support comes from the subclass and the car info starts
        // empty.
        runFutureTaskOnUI(new MyFutureTask() {
            @Override
            public void doWork() {
                mCarDiagLayout.removeAllViews();
                isNewUI = true;
                guiAutoScanView = new GUIAutoScan(mActivity, mCarDiagTitle, total, supportAutoScanReport());
                setBaseMethod(guiAutoScanView);
                mCarDiagLayout.addView(guiAutoScanView);
                guiAutoScanView.setCarInfo("", "");
            }
        });
    }

    /**
     * 设置扫描的步骤状态
     */
    public void setAutoScanItemEx(final int type, final String msg, final DtcInfo[] dtcArray) {
        // The type, message and DTC array go unchanged to the scan view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setScanedItemEx(type, msg, dtcArray);
                }
            }
        });
    }

    public void addAutoScanReportHead(final int key, final String value) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.addReportHead(key, value);
                }
            }
        });
    }

    /**
     * 设置测试项状态
     *
     * @param msg  检查项描述
     * @param json 结果描述
     */
    public void setAutoScanItem(final int result, final String msg, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setScanedItem(result, msg, json);
                }
            }
        });
    }

    /**
     * 设置各按钮上文本
     *
     * @param index 第几个按钮
     * @param text 按钮上文本
     */
    public void setAutoScanText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setScanText(index, text);
                }
            }
        });
    }
    /**
     * 设置各按钮的状态
     * <p>
     *
     * @param erase_able 清除报告是否可点
     * @param scan_able  开始扫描是否可点
     * @param stop_able  停止扫描是否可点
     * @param exit_able  退出扫描是否可点
     */
    public void setAutoScanBtnEnable(int erase_able, int scan_able, int stop_able, int exit_able, int state) {
        // The int flags become booleans on the calling thread, any non-zero value meaning enabled.
        // The array order is erase, scan, stop, exit, and state likewise becomes a boolean.
        final boolean[] able = new boolean[4];
        able[0] = (erase_able != 0);
        able[1] = (scan_able != 0);
        able[2] = (stop_able != 0);
        able[3] = (exit_able != 0);
        final boolean bScanState = (state != 0);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setBtnEnable(able, bScanState);
                }
            }
        });
    }

    /**
     * 设置自动扫描car信息
     */
    public void setAutoScanCarInfo(final String info, final String info2) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setCarInfo(info, info2);
                }
            }
        });
    }

    /**
     * C++调用，更新进度条位置
     *
     * @param num 百分值
     */
    public void setAutoScanProgress(final int num) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setTotleProgress(num);
                }
            }
        });
    }

    /**
     * C++动态更新Tips
     *
     * @param tips 传入的文本TIPS
     */
    public void setAutoScanTips(final String tips) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setAutoScanTips(tips);
                }
            }
        });
    }


    /**
     * C++更新首个选定
     *
     * @param num 第几个item
     */
    public void setAutoScanItemSelected(final int num) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guiAutoScanView != null) {
                    guiAutoScanView.setItemSelected(num);
                }
            }
        });
    }

    /**
     * Called on the GUI thread through doAutoScanBtnClick.
     */
    public native void autoScanButtonClick(int index, int state);

    public abstract void pushMsg(final int type, final String json);

    public abstract int clearInput();

    public abstract void autoScanReportCreate(GUIAutoScan.Head head, List<GUIAutoScan.Item> scanItems);

    public abstract void dtcTreeReportCreate(UIDTCTree.ReportBean report);

    //=====ecu files======//
    public void setEcuAbsPath(String abspath) {
        // Sets a static path in FileManagerForSubProgram that onCreate resets to null for each new
        // session.
        FileManagerForSubProgram.setAbsPath(abspath);
    }

    /**
     * 创建文件夹，返回绝对路径
     *
     * @param path
     * @return
     */
    public String createEcuFile(String path) {
        // The ECU file calls in this group all pass carPathName first, so they depend on
        // initCarPathName having found a folder name.
        return FileManagerForSubProgram.createFile(carPathName, path);
    }

    /**
     * 是否存在文件
     *
     * @param path
     * @return
     */
    public boolean isEcuFileAvalid(String path) {
        return FileManagerForSubProgram.isFileAvalid(carPathName, path);
    }

    /**
     * 写验证头 MD5
     *
     * @param path
     */
    public void writeMd5ToEcuFile(String path) {
        FileManagerForSubProgram.writeMd5ExitHeadToFile(carPathName, path);
    }

    /**
     * 获取本地文件列表
     *
     * @param path
     * @return
     */
    public String[] getEcuFileList(String path) {
        return FileManagerForSubProgram.getLocalFile(carPathName, path);
    }

    /**
     * The download task is created and started on the UI thread; its result is posted to the GUI
     * thread, so native ecuFileDownLoadCallback runs there.
     */
    public void ecuFileDownLoad(final String path) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GetFileTask(getActivity(), path, carPathName, new GetFileTask.DownloadFileCallback() {
                    @Override
                    public void callback(final int result) {
                        mGuiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ecuFileDownLoadCallback(result);
                            }
                        });
                    }
                })
                        .start();
            }
        });
    }

    /**
     * 异步回调
     * @param result 下载结果
     */
    public native void ecuFileDownLoadCallback(final int result);

    public String getEcuFileAbsolutePath(String path) {
        return FileManagerForSubProgram.getFileWholePath(carPathName, path);
    }

    /**
     * @param path 文件相对路径
     * @return 获取文件修改时间
     */
    public String getEcuFileModifyTime(String path) {
        return FileManagerForSubProgram.getFileModifyTime(carPathName, path);
    }

    /**
     * 删除老文件处理
     *
     * @param path 文件相对路径
     */
    public void ecuDeletOldFile(String path) {
        FileManagerForSubProgram.deleteOldFile(carPathName, path);
    }

    public void ecuFileNotExist() {
    }
//******************************************-----------DTC故障码列表------------------********************************

    public String xmlName;
    /**
     * xmlName, xmlNode and xmlNodeEx are set by the engine; isDtc reads the first two and clears
     * xmlNode after each use.
     */
    public String xmlNode;
    public String xmlNodeEx;
    /**
     * Entries read from dtchelp.txt at startup; null when the file is missing.
     */
    protected List<String> dtcItems;
    /**
     * Title of the last screen reached through a menu click.
     */
    protected String dtcDiagTitle;

    /**
     * Keeps only the text after the last slash: "menu/sub/engine.xml" becomes "engine.xml", and a
     * name without a slash is kept whole.
     */
    public void setXmlName(String name) {
        int pos = name.lastIndexOf("/");
        xmlName = name.substring(pos + 1);
    }

    public void setXmlNode(String Node) {
        xmlNode = Node;
    }

    public void setXmlNodeEx(String node) {
        xmlNodeEx = node;
    }

    /**
     * 确定当前所在的dtc分支，请在获取当前所在文件之后调用
     *
     * @return 当前dtc所在的分支, 若不在dtc则返回null
     */
    public String isDtc() {
        // Builds "xmlName/xmlNode", collapses double slashes, lowercases it and cuts at the last
        // occurrence of xmlName. Example: xmlName "Engine.xml" with xmlNode "Body/Engine.xml"
        // gives "engine.xml/body/engine.xml", cut to "engine.xml/body/". That text is returned
        // only when dtchelp.txt lists it and the current title equals dtcDiagTitle; xmlNode is
        // cleared each time, so a second call without setXmlNode returns null.
        String result = null;
        if (dtcItems != null && dtcItems.size() > 0 && xmlName != null) {
            if(xmlNode == null) {
                return result;
            }
            String temp = xmlName + "/" + xmlNode;
            temp = temp.replace("//", "/");//sys/ddt/TP/Sim -->  sys/ddt/TP/Sim....
            temp = temp.toLowerCase();
            String temp2 = temp.substring(0, temp.lastIndexOf(xmlName.toLowerCase()));// sys/ddt/
            xmlNode = null;
            if (dtcItems.contains(temp2) && mCarDiagTitle.equals(dtcDiagTitle)) {
                result = temp2;
            }
        }
        return result;
    }

//******************************************-----------UI对接------------------********************************

    public boolean uiMenuInit(String title, final String json) {
        // Blocks and returns the menu's own init result when it creates the menu; returns false
        // when a menu already exists or the task fails. Unlike addMenuButton, mOBDVoltage is left
        // unchanged.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (uiMenu == null) {
                    isNewUI = true;
                    uiMenu = new UIMenu(getContext());
                    uiMenu.setOBDVolText(mOBDVoltage);
                    setBaseMethod(uiMenu);
                    boolean ret = uiMenu.uiMenuInit(mCarDiagTitle, json);
                    mCarDiagLayout.addView(uiMenu);
                    return ret;
                }
                return false;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().booleanValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * uiMenuShow and uiMenuInsertItem act only on a menu built by uiMenuInit.
     */
    public void uiMenuShow(final int scroll) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiMenu != null) {
                    uiMenu.uiMenuShow(scroll);
                }
            }
        });
    }

    public void uiMenuInsertItem(final int index, final String text, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiMenu != null) {
                    uiMenu.uiMenuInsertItem(index, text, json);
                }
            }
        });
    }

    /**
     * Connects a view to the fragment: the launch Bundle, the unit type and one listener. Listener
     * methods that reach native code mostly post to mGuiHandler, so native handlers run one at a
     * time on the GUI thread and the UI thread does not wait for them. doSetInputResult and
     * doGetLastNode call native code directly on the caller's thread, and doClickUnderButton and
     * doMenuClick go through the throttled click methods.
     */
    protected void setBaseMethod(BaseView view) {
        view.setDiagBundle(getArguments());
        view.setSysUnitType(mSysUnitType);
        view.setDiagClickListener(new BaseView.DiagOnClickListener(view) {
            @Override
            public void doFeedbackClick() {
                showFeedbackDialog();
            }

            @Override
            public void onObdPositionClick() {
                showObdPosition();
            }

            @Override
            public void onCreateButtonClick() {
                handleCreateButton();
            }

            @Override
            public void doMenuClick(int id, int scrollY) {
                onClickMenuButton(id, scrollY);
            }

            @Override
            public String doGetLastNode() {
                return getLastDoingNode();
            }

            @Override
            public String doGetCurrFile() {
                // Strips the cardbpath prefix from the engine's current file. Example: file
                // "/data/cars/Alpha/V2.1/menu/a.xml" with cardbpath "/data/cars/Alpha/V2.1" gives
                // "/menu/a.xml"; when the prefix is not found the full absolute path is returned.
                // arguments[0] must be the cardbpath entry.
                File file = new File(getCurrFile());
                String file1 = file.getAbsolutePath();

                File file2 = new File(arguments[0].substring("cardbpath:".length()));
                String file1Lower = file2.getAbsolutePath();
                int index = file1.indexOf(file1Lower);
                if (index >= 0) {
                    file1 = file1.substring(index + file1Lower.length());
                }
                return file1;
            }

            @Override
            public void doSetUnderButton(String text, int id, View.OnClickListener listener) {
                // isDefaultEvent is false, so views can add bottom buttons even in new UI mode.
                setUnderButton(text, id, listener, false);
            }

            @Override
            public void doDropDownItemClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dropDownItemClick(index);
                    }
                });
            }

            @Override
            public void doDropDownActOnButton(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dropDownActOnButton(id);
                    }
                });
            }

            @Override
            public void doClickActButton(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        actOnButton(id);
                    }
                });
            }

            @Override
            public void doEditActOnButton(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        editActOnButton(id);
                    }
                });
            }

            @Override
            public void doSetInputResult(String text) {
                setInputResult(text);
            }

            @Override
            public void doInfoOnButton(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        infoOnButton(id);
                    }
                });
            }

            @Override
            public void doClickUnderButton(final int id) {
                onClickUnderButton(id);
            }

            @Override
            public void doTableActOnButton(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tableActOnButton(id);
                    }
                });
            }

            @Override
            public void doEnterNextMenu(final String file) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterNextMenu(file);
                    }
                });
            }

            @Override
            public String doGetDTCItem() {
                return isDtc();
            }

            @Override
            public void doCreateReport(BaseView view) {
                int type;
                // Menu-like views and the DTC info view create report type 1, every other view
                // type 3.
                if (view instanceof GUIDiagMenu || view instanceof UIMenu || view instanceof UIDTCInfo) {
                    type = 1;
                } else {
                    type = 3;
                }
                showReportDialog(type, view.getDataForReport());
            }

            @Override
            public void doTableviewButtonClicked(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tableviewButtonClicked(id);
                    }
                });
            }

            @Override
            public void doTableviewItemClciked(final int row, final int column) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tableviewItemClciked(row, column);
                    }
                });
            }

            @Override
            public void doAutoScanBtnClick(final int index, final int state) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        autoScanButtonClick(index, state);
                    }
                });

            }

            @Override
            public void doLenthCodeViewButtonClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lengthCodeButtonClick(index);
                    }
                });

            }

            @Override
            public void doVinViewButtonClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vinOnButtonClick(index);
                    }
                });
            }

            @Override
            public void doShowWebview(String url) {
                showWebview(url);
            }

            @Override
            public void doDtcInfoItemClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         dtcInfoItemClick(index);
                    }
                });
            }

            @Override
            public void onDtcPartsInfoClick(String hardwarePartNo, String softwarePartNo) {
                showDtcPartsInfo(hardwarePartNo, softwarePartNo);
            }

            @Override
            public void doDtcInfoBtnClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         dtcInfoBtnClick(index);
                    }
                });
            }

            @Override
            public void doDtcInfoNormalClick(final int select, final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dtcInfoNormalClick(select, index);
                    }
                });
            }

            @Override
            public void doEcuInfoBtnClick(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         ecuInfoBtnClick(id);
                    }
                });
            }

            @Override
            public void doSaveToExcelClick(BaseView view) {
                // Exports with type 3 for every view.
                saveDateToExcel(3, view.getDataForReport());
            }

            @Override
            public void doActStreamBtnClick(final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         actStreamOnBtnClick(id);
                    }
                });
            }

            @Override
            public void doSpecFuncBtnClick(final int index, final int id) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         specFuncOnBtnClick(index, id);
                    }
                });
            }

            @Override
            public void doUiMenuClick(final int type, final int index, final int axis) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         uiMenuOnClick(type, index, axis);
                    }
                });
            }

            @Override
            public void doUiStreamClick(final int axis) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         uiStreamOnClick(axis);
                    }
                });
            }

            @Override
            public void doUIDTCTreeBtnClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiDTCTreeButtonOnClick(index);
                    }
                });
            }

            @Override
            public void doSaveDTCToPDF(List<List<String>> infoList) {
                saveDTCToPDF(infoList);
            }

            @Override
            public void doSelectBtnClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectButtonOnClick(index);
                    }
                });
            }

            @Override
            public void doSwmDtcBtnClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiSwmDtcBtnClick(index);
                    }
                });
            }

            @Override
            public void doPowerBalanceBtnClick(final int index) {
                mGuiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        powerBalanceClick(index);
                    }
                });
            }
        });
    }

    public abstract void saveDateToExcel(int type, List<String> data);

    public abstract void showReportDialog(int type, List<String> data);

    public abstract void saveDTCToPDF(List<List<String>> data);

    /**
     * 数据流界面
     * 初始化界面
     *
     * @param title 标题
     * @param info  界面参数
     */
    public boolean uiDataStreamInit(String title, final String info) {
        // Blocks; true only when it created the stream list view, false when one already existed
        // or the task failed. Afterwards the view is reached through IStreamInterface.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (IStreamInterface == null) {
                    isNewUI = true;
                    IStreamInterface = new UIStreamListView(getContext());
                    setBaseMethod((BaseView) IStreamInterface);
                    IStreamInterface.init(mCarDiagTitle, info);
                    mCarDiagLayout.addView((View) IStreamInterface);
                    return true;
                }
                return false;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 数据流界面 设置数据和单位
     *
     * @param id   条目ID
     * @param name 条目标题
     * @param unit 条目单位
     * @param val  数据流动态信息值
     */
    public void uiDataStreamSetContent(final int id, final String name, final String unit, final String val) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IStreamInterface != null) {
                    IStreamInterface.addItem(id, name, unit, val);
                }
            }
        });

    }

    /**
     * 数据流界面 设置数据
     *
     * @param id  条目ID
     * @param val 条目数据流动态信息判断值
     */
    public void uiDataStreamSetValue(final int id, final String val) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IStreamInterface != null) {
                    IStreamInterface.setItemValue(id, val);
                }
            }
        });
    }

    /**
     * 判断当前条目是否可见
     *
     * @param id 条目ID
     * @return true：可见
     */
    public boolean uiDataStreamIsVisible(final int id) {
        // false with no stream view or on failure.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (IStreamInterface != null) {
                    return IStreamInterface.isItemVisible(id);
                }
                return false;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * synchronized on the fragment, so two callers cannot run this native handler at the same
     * time.
     */
    public synchronized native void uiMenuOnClick(int type, int id, int xPos);

    public native void uiStreamOnClick(int axis);

    public native void uiListMenuButtonOnClick(int index);

    public native void ecuInfoBtnClick(int id);

    public native void actStreamOnBtnClick(int id);

    public native void specFuncOnBtnClick(int type, int id);

    public native void uiDTCTreeButtonOnClick(int index);

    public native void selectButtonOnClick(int id);

    public native void uiSwmDtcBtnClick(int index);

    public native void powerBalanceClick(int index);

    /**
     * ecu 信息展示
     *
     * @param title   title
     * @param hasUnit 是否有单位
     * @param count   条目
     * @param tips    提示
     */
    public int ecuInfoInit(final String title, final int hasUnit, final int count, final String tips, final String info) {
        // Blocks; returns 1 whether the ECU info view was created now or already existed, and 0
        // only when the task fails. A non-zero hasUnit becomes true for the view.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uiEcuInfo == null) {
                    isNewUI = true;
                    uiEcuInfo = new UIECUInfo(getContext());
                    setBaseMethod(uiEcuInfo);
                    uiEcuInfo.infoInit(mCarDiagTitle, (hasUnit != 0), count, tips, info);
                    mCarDiagLayout.addView(uiEcuInfo);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(future);
        try {
        	return future.get().intValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * ecu 信息 添加数据
     *
     * @param index 条目ID
     * @param group 名称
     * @param value 数据流动态信息值
     * @param unit  单位
     */
    public void ecuInfoSetContent(final int index, final String group, final String value, final String unit) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiEcuInfo != null) {
                    uiEcuInfo.addInfoItem(index, group, value, unit);
                }
            }
        });
    }

    /**
     * ecu 信息 设置显示文案
     *
     * @param name 第一列
     * @param val  第二列
     * @param unit 第三列
     */
    public void ecuInfoSetColName(final String name, final String val, final String unit) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiEcuInfo != null) {
                    uiEcuInfo.setInfoColName(name, val, unit);
                }
            }
        });
    }

    /**
     * 界面初始化
     *
     * @param title    标题
     * @param hasState 是否有状态列
     * @param json     界面参数
     */

    public int dtcInfoInit(final String title, final int hasState, final String json) {
        // Same return convention as ecuInfoInit: 1 when the view exists after the call, 0 when the
        // task fails.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uidtcInfo == null) {
                    isNewUI = true;
                    uidtcInfo = new UIDTCInfo(getContext());
                    uidtcInfo.setDiagBundle(getArguments());
                    setBaseMethod(uidtcInfo);
                    uidtcInfo.infoInit(mCarDiagTitle, hasState != 0, json);
                    mCarDiagLayout.addView(uidtcInfo);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().intValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param index 数据
     * @param text_1 展示文本1
     * @param text_2 展示文本2
     * @param text_3 展示文本3
     */
    public void dtcInfoSetContent(final int index, final String text_1, final String text_2, final String text_3,final String text_4) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcInfo != null) {
                    uidtcInfo.addInfoItem(index, text_1, text_2, text_3,text_4);
                }
            }
        });
    }

    /**
     * Overload taking a ready InfoItem together with the workPress text.
     */
    public void dtcInfoSetContent(final UIDTCInfo.InfoItem item,final String workPress) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcInfo != null) {
                    uidtcInfo.addInfoItem(item,workPress);
                }
            }
        });
    }


    /**
     * The int array goes to the DTC info view as given.
     */
    public void dtcInfoSetBtnEnable(final int[] able) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcInfo != null) {
                    uidtcInfo.setBtnEnable(able);
                }
            }
        });
    }

    //*******************执行器界面********************************************//

    /**
     * @param title 标题
     * @param tips  辅助信息，界面和步骤帮助
     * @param json  界面参数
     */
    public int actStreamInit(final String title, final String tips, final String json) {
        // Blocks until the view exists and returns 1 in every case, including a failed task.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (uiActStream == null) {
                    isNewUI = true;
                    uiActStream = new UIActStream(getContext());
                    setBaseMethod(uiActStream);
                    uiActStream.actStreamInit(mCarDiagTitle, tips, json);
                    mCarDiagLayout.addView(uiActStream);
                }
                return 1;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * @param index 条目位置
     * @param text  条目主文本
     * @param unit  单位
     * @param vtext 条目副文本
     */
    public void actStreamSetItem(final int index, final String text, final String unit, final String vtext, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiActStream != null) {
                    // vtext is passed before unit in this call.
                    uiActStream.setStreamItem(index, text, vtext, unit, json);
                }
            }
        });
    }

    /**
     * @param index json.p
     * @param text  json.n
     */
    public void actStreamAddItem(final int index, final String text, final String vtext) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiActStream != null) {
                    uiActStream.addStreamItem(index, text, vtext);
                }
            }
        });
    }

    /**
     * @param index json.id
     * @param text  json.btn
     * @param unit  json.u
     */
    public void actStreamInsertBtn(final int index, final String text, final String unit) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiActStream != null) {
                    uiActStream.addActBtn(index, text, unit);
                }
            }
        });
    }

    /**
     * false with no view or on failure.
     */
    public boolean actStreamItemVisible(final int index) {
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return uiActStream != null ? uiActStream.isStreamItemVisible(index) : false;
            }
        });
        boolean v = false;
        mActivity.runOnUiThread(future);
        try {
            v = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * @param index 按钮的序号
     * @param able  0 不可点 非0可点
     */
    public void actStreamItemSetBtnState(final int index, final int able) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiActStream != null) {
                    // Any non-zero able enables the button.
                    uiActStream.setActBtnEnable(index, able != 0);
                }
            }
        });
    }

    /**
     * @param index 设置信息的类型
     * @param text  设置信息的文本
     */
    public void actStreamSetInfo(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiActStream != null) {
                    uiActStream.setActInfo(index, text);
                }
            }
        });
    }

    //*******************特殊空间界面********************************************//

    /**
     * 界面初始化
     *
     * @param title 标题
     * @param json  界面参数
     */
    public void specFuncInit(final String title, final String json) {
        // Not blocking, unlike most new-style init methods; engine calls that follow from the same
        // thread are queued behind it and find the view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView == null) {
                    isNewUI = true;
                    uiSpecFuncView = new UISpecFuncView(getContext());
                    setBaseMethod(uiSpecFuncView);
                    uiSpecFuncView.specFuncInit(mCarDiagTitle, json);
                    mCarDiagLayout.addView(uiSpecFuncView);
                }
            }
        });
    }

    public void specFuncShow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncShow();
                }
            }
        });
    }

    /**
     * @param id         按钮功能编号
     * @param text       按钮文本
     * @param uniquename 按钮唯一标识
     */
    public void specFuncInsertBtn(final int id, final String text, final String uniquename) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertBtn(id, text, uniquename);
                }
            }
        });
    }

    /**
     * @param type     按钮数量
     * @param jsonText json串
     */
    public void specFuncInsertBtnGroup(final int type, final String jsonText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertBtnGroup(type, jsonText);
                }
            }
        });
    }

    /**
     * @param id         下拉框功能编号
     * @param text       下拉框文本
     * @param defaultsel 下拉框项目文本
     * @param width      宽度
     * @param uniquename 下拉唯一标识
     */
    public void specFuncInsertDropDown(final int id, final String text, final String defaultsel, final int width, final String uniquename) {
        // Blocks until the drop-down is inserted; the Boolean result is discarded.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertDropDown(id, text, defaultsel, width, uniquename);
                }
                return false;
            }
        });
        mActivity.runOnUiThread(future);
        try {
        	future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param text
     * @param type      下拉框数量
     * @param jsonDrops
     */
    public void specFuncInsertDropDownGroup(final String text, final int type, final String jsonDrops) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertDropDownGroup(text, type, jsonDrops);
                }
            }
        });
    }

    /**
     * @param def
     * @param id
     */
    public void specFuncSetDropDownInfo(final int def, final String id) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetDropDownInfo(def, id);
                }
            }
        });
    }

    /**
     * @param id
     * @return -1 失败 >=0  正确
     */
    public int specFuncGetCurSelOfDrop(final int id) {
        // -1 with no view or when the task fails.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return uiSpecFuncView != null ? uiSpecFuncView.specFuncGetCurSelOfDrop(id) : -1;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().intValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @param id
     */
    public String specFuncGetCurSelItemTextOfDrop(final int id) {
        // Empty string with no view or on failure.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return uiSpecFuncView != null ? uiSpecFuncView.specFuncGetCurSelItemTextOfDrop(id) : "";
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param index
     * @param item
     */
    public void specFuncSetSelOfDrop(final int index, final int item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetSelOfDrop(index, item);
                }
            }
        });
    }

    /**
     * @param id
     * @param text
     * @param Index 插入位置
     */
    public void specFuncInsertString2Drop(final int id, final String text, final int Index) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertString2Drop(id, text, Index);
                }
            }
        });
    }

    /**
     * @param id
     * @param text
     */
    public void specFuncAddString2Drop(final int id, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncAddString2Drop(id, text);
                }
            }
        });
    }

    /**
     * @param id
     * @param index
     */
    public void specFuncDeleteItemOfDrop(final int id, final int index) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncDeleteItemOfDrop(id, index);
                }
            }
        });
    }

    /**
     * @param id
     * @return 下拉项数量，界面不存在时为0
     */
    public int specFuncGetDropItemNum(final int id) {
        // 0 with no view or on failure.
        FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return uiSpecFuncView != null ? uiSpecFuncView.specFuncGetDropItemNum(id) : 0;
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().intValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param text
     * @param flag
     * @param notice
     */
    public void specFuncInsertText(final String text, final int flag, final String notice) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertText(text, flag, notice);
                }
            }
        });
    }

    /**
     * @param index
     * @param msg
     * @param text
     * @param maxLen
     * @param type
     * @param width
     * @param json
     */
    public void specFuncInsertEdit(final int index, final String msg, final String text, final int maxLen, final int type, final int width, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertEdit(index, msg, text, maxLen, type, width, json);
                }
            }
        });
    }

    /**
     * @param index
     * @param text
     * @param editMaxLen
     * @param edittype
     */
    public void specFuncInsertSetEditInfo(final int index, final String text, final int editMaxLen, final int edittype) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertSetEditInfo(index, text, editMaxLen, edittype);
                }
            }
        });
    }

    /**
     * @param index
     * @param enable
     */
    public void specFuncInsertSetEditEnable(final int index, final int enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertSetEditEnable(index, enable);
                }
            }
        });
    }

    /**
     * @param textmsg
     * @param editcount
     * @param jsonStr
     */
    public void specFuncInsertEditGroup(final String textmsg, final int editcount, final String jsonStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertEditGroup(textmsg, editcount, jsonStr);
                }
            }
        });
    }

    /**
     * @param textmsg
     * @param editcount
     * @param jsonStr
     * @param width
     */
    public void specFuncInsertEditGroupWithWidth(final String textmsg, final int editcount, final String jsonStr, final int width) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertEditGroup(textmsg, editcount, jsonStr, width);
                }
            }
        });
    }

    /**
     * @param index
     */
    public String specFuncInsertGetEditValue(final int index) {
        // Empty string with no view or on failure.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return uiSpecFuncView != null ? uiSpecFuncView.specFuncInsertGetEditValue(index) : "";
            }
        });
        mActivity.runOnUiThread(future);
        String result = "";
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param textmsg
     * @param radiocount
     * @param jsonStr
     */
    public void specFuncInsertRadioGroup(final String textmsg, final int radiocount, final String jsonStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertRadioGroup(textmsg, radiocount, jsonStr);
                }
            }
        });
    }

    /**
     * @param index
     * @param text
     */
    public void specFuncSetRadioText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetRadioText(index, text);
                }
            }
        });
    }

    /**
     * @param index
     * @return true 已经选择
     */
    public boolean specFuncIsRadioSelected(final int index) {
        // false with no view or on failure.
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return uiSpecFuncView != null && uiSpecFuncView.specFuncIsRadioSelected(index);
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().booleanValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param index
     * @param text
     * @param checkname
     * @param title
     */
    public void specFuncInsertCheckBox(final int index, final String text, final String checkname, final String title) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertCheckBox(index, text, checkname, title);
                }
            }
        });
    }

    /**
     * @param textmsg
     * @param checkboxcount
     */
    public void specFuncInsertCheckBoxGroup(final String textmsg, final int checkboxcount, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncInsertCheckBoxGroup(textmsg, checkboxcount, json);
                }
            }
        });
    }

    /**
     * @param index
     * @param text
     */
    public void specFuncSetCheckBoxText(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetCheckBoxText(index, text);
                }
            }
        });
    }

    /**
     * @param index
     * @param enable
     */

    public void specFuncSetCheckBoxEnable(final int index, final int enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    // Any non-zero enable becomes true.
                    uiSpecFuncView.specFuncSetCheckBoxEnable(index, (enable != 0));
                }
            }
        });
    }

    /**
     * @param index
     * @return true 已经选择
     */
    public boolean specFuncIsCheckBoxSelected(final int index) {
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return uiSpecFuncView != null && uiSpecFuncView.specFuncIsCheckBoxSelected(index);
            }
        });
        mActivity.runOnUiThread(future);
        try {
            return future.get().booleanValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param btnId
     * @param text
     */
    public void specFuncSetUnderButton(final int btnId, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetUnderButton(btnId, text);
                }
            }
        });
    }

    /**
     * @param id
     * @param text
     */
    public void specFuncSetText(final int id, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetText(id, text);
                }
            }
        });
    }


    /**
     * @param index
     * @param check
     */
    public void specFuncSetCheckBoxSelected(final int index, final boolean check) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetCheckBoxSelected(index, check);
                }
            }
        });
    }

    /**
     * @param index
     */
    public void specFuncSetRadioSelected(final int index) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.specFuncSetRadioSelected(index);
                }
            }
        });
    }

    /**
     * @param id
     * @param enable
     */
    public void specFuncSetButtonEnable(final int id, final boolean enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.setButtonEnable(id, enable);
                }
            }
        });
    }

    public void specFuncSetDropDownDefaultText(final int id, final String text, final boolean needShow) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiSpecFuncView != null) {
                    uiSpecFuncView.setDropDownDefaultText(id, text, needShow);
                }
            }
        });
    }

    /**
     * 判断当前的String是否 匹配给定的正则表达式
     *
     * @param regex
     * @param itemVal
     * @return
     */
    public boolean regexMatches(String regex, String itemVal) {
        // String.matches tests the whole string: "\\d{3}" matches "123" but not "1234". A null
        // pattern or value gives false; an invalid pattern throws PatternSyntaxException to the
        // caller.
        return (regex != null && itemVal != null) ? itemVal.matches(regex) : false;
    }
	

    /**
     * Reached by views through doGetLastNode, called directly on the caller's thread.
     */
    public native String getLastDoingNode();

    /**
     * dtc树形界面
     */
    protected UIDTCTree uidtcTree;

    /**
     * Not blocking; isNewUI is set only when the tree is created.
     */
    public void uiDTCTreeInit(final String title, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcTree == null) {
                    isNewUI = true;
                    uidtcTree = new UIDTCTree(getContext());
                    setBaseMethod(uidtcTree);
                    uidtcTree.uiDTCTreeInit(mCarDiagTitle, json);
                    mCarDiagLayout.addView(uidtcTree);
                }
            }
        });
    }

    /**
     * uiDTCTreeAddGroup
     *
     * @param gid
     * @param groupname
     * @param param
     */
    public void uiDTCTreeAddGroup(final int gid, final String groupname, final String param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcTree != null) {
                    uidtcTree.uiDTCTreeAddGroup(gid, groupname, param);
                }
            }
        });
    }

    /**
     * uiDTCTreeAddChildItem
     *
     * @param groupid
     * @param desc
     */
    public void uiDTCTreeAddChildItem(final int groupid, final String desc, final String name, final String svalue) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcTree != null) {
                    uidtcTree.uiDTCTreeAddChildItem(groupid, desc, name, svalue);
                }
            }
        });
    }

    /**
     * dtc树形界面添加报告描述信息
     *
     * @param type
     * @param param
     */
    public void uiDtcTreeSetReportHeadInfo(final int type, final String param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcTree != null) {
                    uidtcTree.addDtcTreeReportHead(type, param);
                }
            }
        });
    }


    /**
     * uiDTCTreeShow
     */
    public void uiDTCTreeShow() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uidtcTree != null) {
                    uidtcTree.uiDTCTreeShow();
                }
            }
        });

    }

    /**
     * max is the response length limit; the two-argument handleAppMsg fills it from
     * appMsgRspMaxLen.
     */
    public native String handleAppMsg(int func, String json, int max);

    public abstract void saveAutoReport(String carInfoJson, String json, File file);

    /**
     * Report groups collected between autoReportInit and saveReport; index 0 holds the header
     * info.
     */
    protected List<ReportItem> reportList;

    /**
     * The list is created once and emptied for each new report. The dialog runs on the UI thread;
     * when a folder is picked it is stored and startAutoReport is posted to the GUI thread.
     */
    public void autoReportInit() {
        if (reportList == null) {
            reportList = new ArrayList<>();
        }
        reportList.clear();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                autoReportInitDialog(new ReportDialogCallback() {
                    @Override
                    public void onClick(File file) {
                        autoReportDir = file;
                        onStartAutoReport();
                    }
                });
            }
        });
    }

    /**
     * Folder chosen in the report dialog; cleared after a save.
     */
    private File autoReportDir;

    public abstract void autoReportInitDialog(ReportDialogCallback callback);

    /**
     * Ignored until autoReportInit has created the list.
     */
    public void addReportGroup(String group) {
        if (reportList != null) {
            reportList.add(new ReportItem(group));
        }
    }

    /**
     * Group 0 receives header info, higher ids receive children of that group, and an id at or
     * beyond the list size is dropped. Example: with two groups, id 1 adds to the second group and
     * id 2 is ignored.
     */
    public void addReportChild(int groupId, String child) {
        if (reportList != null && groupId < reportList.size()) {
            if (groupId == 0) {
                reportList.get(0).addInfo(child);
            } else {
                reportList.get(groupId).addChild(child);
            }
        }
    }

    public void saveReport() {
        // Saves only when a folder was chosen and still exists and the list holds items. The first
        // item's info is passed as car info and the whole list as Gson JSON; the list and folder
        // are then cleared, so a repeat call saves nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (autoReportDir != null && autoReportDir.exists() && reportList != null && !reportList.isEmpty()) {
                    saveAutoReport(reportList.get(0).getInfo(), new Gson().toJson(reportList), autoReportDir);
                    reportList.clear();
                    autoReportDir = null;
                }
            }
        });
    }

    /**
     * Posted to the GUI thread by onStartAutoReport.
     */
    public native void startAutoReport();

    //*******************功率平衡界面********************************************//

    public void powerBalanceInit(final String title) {
        // Uses the given title, not mCarDiagTitle; not blocking.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance == null) {
                    isNewUI = true;
                    powerBalance = new GUIPowerBalance(getContext(), title);
                    setBaseMethod(powerBalance);
                    mCarDiagLayout.addView(powerBalance);
                }
            }
        });
    }

    /**
     * Each power balance setter is ignored until powerBalanceInit has built the view.
     */
    public void powerBalanceSetVatIndexs(final int[] indexs) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.setVatIndexes(indexs);
                }
            }
        });
    }

    public void powerBalanceAddVatData(final float[] values) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.setVatData(values);
                }
            }
        });
    }

    public void powerBalanceSetRpm(final int rpm) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.setRpm(rpm);
                }
            }
        });
    }

    public void powerBalanceAddBtn(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.addButton(index, text);
                }
            }
        });
    }

    public void powerBalanceClearHistory() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.clearHistory();
                }
            }
        });
    }

    public void powerBalanceSetYText(final float max, final float min) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerBalance != null) {
                    powerBalance.setYTexts(max, min);
                }
            }
        });
    }

    /**
     * Opens the instruction page only when one is set.
     */
    public void onInstructionClick() {
        if (htmlInstruction != null && !htmlInstruction.isEmpty()) {
            showWebview(htmlInstruction);
        }
    }

    /**
     * Same value as the subclass's pad type.
     */
    public int getMachineType() {
        return getPadType();
    }

    /**
     * Returns what the Openssl call returns, or -1 when it throws.
     */
    public int rsaEncrypt(byte[] prikey, byte[] pubkey, byte[] mod, byte[] in, byte[] out) {
        int ret = -1;
        try {
            Openssl openssl = new Openssl();
            ret = openssl.RSAPrikeyEncrypt(pubkey, prikey, mod, in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 返回键：新版UI交给当前界面处理，旧版UI按底部返回按钮(100)处理
     */
    public void onDiagGoBack() {
        // New UI: the first non-null view in this fixed order handles back, so with several fields
        // set only the first sees it. Old UI: back is sent as bottom button 100 and is subject to
        // its throttling.
        if (isNewUI) {
            if (uidtcInfo != null) {
                uidtcInfo.onBack();
            } else if (uiEcuInfo != null) {
                uiEcuInfo.onBack();
            } else if (guiDiagAcquireVin != null) {
                guiDiagAcquireVin.onBack();
            } else if (guiAutoScanView != null) {
                guiAutoScanView.onBack();
            } else if (guiDiagLengthCodingView != null) {
                guiDiagLengthCodingView.onBack();
            } else if (uiActStream != null) {
                uiActStream.onBack();
            } else if (uiMenu != null) {
                uiMenu.onBack();
            } else if (IStreamInterface != null) {
                IStreamInterface.goBack();
            } else if (guiDiagListMenu != null) {
                guiDiagListMenu.onBackDown();
            } else if (uiSpecFuncView != null) {
                uiSpecFuncView.onBack();
            } else if (uidtcTree != null) {
                uidtcTree.onBack();
            } else if (swmDtc != null) {
                swmDtc.onBack();
            } else if (powerBalance != null) {
                powerBalance.onBack();
            }
        } else {
            onClickUnderButton(100);
        }
    }

    /**
     * Example: after a screen reset at 0 ms, back pressed at 300 ms is dropped because 300 < 500;
     * pressed at 600 ms it passes if the last accepted click was at least 700 ms earlier. Accepted
     * presses update TIME_CLICK_LAST and reach native underOnButton on the GUI thread.
     */
    public void onClickUnderButton(final int id) {
        // 防止连续点击；返回按钮(100)在界面刷新后短时间内不响应
        if ((id != 100 || System.currentTimeMillis() - TIME_INTERVAL >= TIME_INTERVAL_DUR)
                && System.currentTimeMillis() - TIME_CLICK_LAST >= TIME_CLICK_DUR) {
            TIME_CLICK_LAST = System.currentTimeMillis();
            mGuiHandler.post(new Runnable() {
                @Override
                public void run() {
                    underOnButton(id);
                }
            });
        }
    }

    public void onClickMenuButton(final int id, final int scrollPos) {
        // Same throttling as onClickUnderButton; an accepted click also sets menuOnclick so the
        // next screen's title becomes dtcDiagTitle.
        if ((id != 100 || System.currentTimeMillis() - TIME_INTERVAL >= TIME_INTERVAL_DUR)
                && System.currentTimeMillis() - TIME_CLICK_LAST >= TIME_CLICK_DUR) {
            TIME_CLICK_LAST = System.currentTimeMillis();
            menuOnclick = true;
            mGuiHandler.post(new Runnable() {
                @Override
                public void run() {
                    menuOnButton(id, scrollPos);
                }
            });
        }
    }

    /**
     * Message box buttons are not throttled.
     */
    public void onClickMsgBoxButton(final int id) {
        mGuiHandler.post(new Runnable() {
            @Override
            public void run() {
                messageBoxOnButton(id);
            }
        });
    }

    /**
     * Called from the report dialog callback on the UI thread; moves startAutoReport to the GUI
     * thread.
     */
    public void onStartAutoReport() {
        mGuiHandler.post(new Runnable() {
            @Override
            public void run() {
                startAutoReport();
            }
        });
    }

    /**
     * Runs on mSDLThread; when it returns, the waiting thread calls onDiagnosisBack.
     */
    public native void nativeInit(String[] arguments);

    /**
     * nativePause and nativeResume follow onPause and onResume; nativeQuit is called from
     * onDestroy.
     */
    public native void nativePause();

    public native void nativeQuit();

    public native void nativeResume();

    /**
     * Called on the GUI thread through doEnterNextMenu.
     */
    public native void enterNextMenu(String nextFile);

    public native void menuOnButton(int id, int scrolly);

    public native void underOnButton(int id);

    public native void tableActOnButton(int id);

    public native void saveToLog(String log);

    public native void GetXMLString(String name, String node);

    public native void GotoXMLPoint(String name, String node, String point);


    public abstract void showDtcPartsInfo(String hrPartNo, String swPartNo);

    public abstract void onDiagnosisBack();

    public abstract void loadImage(ImageView imageView, String path);

    public abstract void printInfoToPdf(TableInfoProvider provider);

    /**
     * Default response limit of 1024 for every message id; subclasses can choose one per id.
     */
    protected int appMsgRspMaxLen(int msgid) {
        return 1024;
    }

    /**
     * Uses the per-id limit from appMsgRspMaxLen.
     */
    public String handleAppMsg(int msgid, String json) {
        return handleAppMsg(msgid, json, appMsgRspMaxLen(msgid));
    }

    public abstract void switchLinkMode(int mode);

    /**
     * The value goes straight to Thread.sleep; an interruption is printed and ends the wait early.
     */
    public void systemThreadSleep(int sec) {
        try {
            Thread.sleep(sec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Device I/O supplied by the subclass; writeService also carries the disable frame sent on
     * destroy.
     */
    public abstract int readService(byte[] vciData, int offset, int len);

    public abstract int writeService(byte[] vciData);

    /**
     * Defaults return 0 and do nothing else.
     */
    public int bleReadService(byte[] buffer) {
        return 0;
    }

    public int postSwmData(String itemName) {
        return 0;
    }

    /**
     * Looks the file up through DictHolder for the host activity.
     */
    public String replaceXmlById(String file) {
        return DictHolder.get(getActivity()).replaceXmlById(file);
    }

    // ==================以下为C接口调用java端函数结束======================================
    // 以下为发送log至 网盘/邮箱

    public void sendLogByEmail(String url) {
        // Only stores the destination; the log is copied out when the fragment is destroyed.
        addrProfessionalLog = url;
    }

    /**
     * null when the Bundle has no feedbackpath.
     */
    protected String getLogPath() {
        String logPath = getArguments().getString("feedbackpath");
        return (logPath == null) ? null : new File(logPath, logName).getAbsolutePath();
    }

    /**
     * Example: with professionalpath "/p" and current time T in milliseconds, the feedback log is
     * copied to "/p/T/T.log", and "/p/T/sendto.ttt" receives the destination text encoded with the
     * platform default charset. The marker file is written even when the log does not exist.
     */
    private void setSendFlag() {
        String logPath = getArguments().getString("feedbackpath");
        if (logPath == null) return;
        File log = new File(logPath, logName);
        String professionalPath = getArguments().getString("professionalpath");
        if (professionalPath == null || addrProfessionalLog == null) return;
        final File professionalFile = new File(professionalPath);
        String nowTime = System.currentTimeMillis() + "";
        final File proLog = new File(professionalFile, nowTime + "/" + nowTime + ".log");
        proLog.getParentFile().mkdirs();
        if (log.exists()) {
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                fos = new FileOutputStream(proLog);
                fis = new FileInputStream(log);
                // available() is used as the end test, and each read copies at most 1024 bytes.
                while (fis.available() > 0) {
                    byte[] data = new byte[1024];
                    int len = fis.read(data);
                    if (len > 0) {
                        fos.write(data, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        File send = new File(professionalFile, nowTime + "/sendto.ttt");
        FileOutputStream tz = null;
        try {
            if (!send.exists()) {
                send.createNewFile();
            }
            tz = new FileOutputStream(send);
            tz.write(addrProfessionalLog.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (tz != null) {
                try {
                    tz.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Format: yyyy:MM:dd:HH:mm:ss, then the day of the week from Date.getDay (0 for Sunday), then
     * milliseconds since the epoch, all joined by colons.
     */
    public String getAndroidDate() {
        final Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        StringBuilder sb = new StringBuilder(sdf.format(new Date()));

        sb.append(":").append(date.getDay()).append(":").append(date.getTime());
        return sb.toString();
    }

    //*******************SWM故障码界面********************************************//

    public void swmDTCInit(String title, String json) {
        // Not blocking; the view is built with mCarDiagTitle.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc == null) {
                    isNewUI = true;
                    swmDtc = new UIDTCSwm(getContext(), mCarDiagTitle);
                    setBaseMethod(swmDtc);
                    mCarDiagLayout.addView(swmDtc);
                }
            }
        });
    }

    /**
     * These setters act only on the view made by swmDTCInit.
     */
    public void swmDtcAddInfo(final String producing, final String terminal) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc != null) {
                    swmDtc.addDtcInfo(producing, terminal);
                }
            }
        });
    }

    public void swmDtcSetFrameTitle(final String frameTitle) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc != null) {
                    swmDtc.setFrameTitle(frameTitle);
                }
            }
        });
    }

    public void swmDtcSetFrameItem(final int index, final String name, final String content, final String unit) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc != null) {
                    swmDtc.setFrameItem(index, name, content, unit);
                }
            }
        });
    }

    public void swmDtcSetAddtionInfo(final String addition) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc != null) {
                    swmDtc.setAdditionInfo(addition);
                }
            }
        });
    }

    public void swmDtcAddButton(final int index, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swmDtc != null) {
                    swmDtc.addButton(index, text);
                }
            }
        });
    }

    /**
     * Default VCI style 0.
     */
    public int getVciStyle() {
        return 0;
    }

    /**
     * Delegates to SysUtil.
     */
    public String getSystemInfo() {
        return SysUtil.getSystemInfo();
    }

    /**
     * Runs a prepared Boolean task on the UI thread and blocks for it; false on failure.
     */
    public boolean executeBooleanFutureTask(FutureTask<Boolean> future) {
        mActivity.runOnUiThread(future);
        try {
            return future.get().booleanValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取平板编号，硬件SN为空时使用sn
     *
     * @return
     */
    public String getDeviceSn() {
        // Falls back to sn when hw_sn is null or empty; returns null when both are missing.
        String deviceSn = getArguments().getString("hw_sn");
        if (TextUtils.isEmpty(deviceSn)) {
            deviceSn = getArguments().getString("sn");
        }
        return deviceSn;
    }

    /**
     * Resolves a colour resource through ContextCompat with the fragment's context.
     */
    public int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * Title set by the last reInitCarDiagView.
     */
    public String getCarDiagTitle(){
        return mCarDiagTitle;
    }
}

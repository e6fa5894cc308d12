/*
 * Abstract base for an update job whose progress is tracked as integer state codes. Subclasses
 * supply the serial check, file fetch, install, start, cancel and current-state steps. Shared
 * static helpers read a version name from package XML given as a file path or as text, turn
 * "v"-prefixed version strings into numbers, and hand work to the shared upgrade thread pool. The
 * constructor builds the file provider authority from the application package name. install()
 * passes that authority to the subclass install step unless setFileProvider has replaced it.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.FileInputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class UpdateTask {
    public static final int STATE_Newest = 0;
    public static final int STATE_Expired = 1;
    /**
     * 需要升级
     */
    public static final int STATE_NeedUpdate = 2;
    /**
     * isUpdateing treats codes from STATE_Wait (3) up to but not including STATE_Fail (13) as in
     * progress, so any new in-progress state must keep its value inside that range.
     */
    public static final int STATE_Wait = 3;
    public static final int STATE_CheckSn = 4;
    public static final int STATE_GetPkgFile = 5;
    public static final int STATE_GetLicenceFile = 6;
    public static final int STATE_InstallPkg = 7;
    public static final int STATE_InstallLicence = 8;
    public static final int STATE_GetFile = 9;
    public static final int STATE_Install = 10;
    public static final int STATE_Auth = 11;
    public static final int STATE_SavePkg = 12;
    public static final int STATE_Fail = 13;
    public static final int STATE_SavePkg_failed = 14;
    public static final int STATE_Success = 15;
    public static final int STATE_Canceled = 16;
    public static final int STATE_FunctionChecked = 17;
    public static final String MSG_InstallSuccess = "MSG_InstallSuccess";
    public static final String MSG_InstallErr = "MSG_InstallErr";
    public static final String MSG_NetErr = "MSG_NetErr";
    public static final String MSG_URLErr = "MSG_URL Error";
    public static final String MSG_StartedPkg = "MSG_StartedPkg";
    public static final String MSG_StartedLicence = "MSG_StartedLicence";
    public static final String MSG_VerifyErr = "MSG_VerifyErr";
    public static final String MSG_PartDone = "MSG_PartDone";
    public static final String MSG_CapacityErr = "MSG_CapacityErr";
    public static final String MSG_Started = "MSG_Started";
    public static final String MSG_Calc = "MSG_Calc";
    public static final String MSG_DownloadErr = "MSG_DownloadErr";
    public static final String MSG_Expired = "MSG_Expired";
    /**
     * The L suffix makes the product long: 3 * 1024 * 1024 * 1024 = 3,221,225,472 bytes, which is
     * above the int maximum.
     */
    public static final long SPACE_3G = 3 * 1024L * 1024L * 1024L;
    /**
     * 60 * 1000 milliseconds, which is one minute.
     */
    protected static final long Try_Wait_Time = 60 * 1000;
    static final long SIZE_100M = 100 * 1024 * 1024;
    static final long SIZE_200M = 200 * 1024 * 1024;
    static final long SIZE_300M = 300 * 1024 * 1024;
    static final long SIZE_500M = 500 * 1024 * 1024;
    static final int PROGRESS_REFRESH_TICK = 500;
    /**
     * This default is replaced in the constructor, so it only stands until the constructor body
     * runs.
     */
    protected String fileProvider = "com.jaltanex.fileProvider";
    long progressTick;
    private boolean hasNew = false;

    protected UpdateTask() {
        // The authority follows the running package: for example, package "com.example.app" gives
        // "com.example.app.fileProvider".
        fileProvider = FcarApplication.getInstence().getPackageName() + ".fileProvider";
    }

    /**
     * Returns the constant's name for a state code, for use in logs. Any value outside 0 to 17
     * gives "unknown".
     */
    public static String state2Str(int state) {
        switch (state) {
            case STATE_Newest:
                return "STATE_Newest";
            case STATE_Expired:
                return "STATE_Expired";
            case STATE_NeedUpdate:
                return "STATE_NeedUpdate";
            case STATE_Wait:
                return "STATE_Wait";
            case STATE_CheckSn:
                return "STATE_CheckSn";
            case STATE_GetPkgFile:
                return "STATE_GetPkgFile";
            case STATE_GetLicenceFile:
                return "STATE_GetLicenceFile";
            case STATE_InstallPkg:
                return "STATE_InstallPkg";
            case STATE_InstallLicence:
                return "STATE_InstallLicence";
            case STATE_GetFile:
                return "STATE_GetFile";
            case STATE_Install:
                return "STATE_Install";
            case STATE_Auth:
                return "STATE_Auth";
            case STATE_SavePkg:
                return "STATE_SavePkg";
            case STATE_Fail:
                return "STATE_Fail";
            case STATE_SavePkg_failed:
                return "STATE_SavePkg_failed";
            case STATE_Success:
                return "STATE_Success";
            case STATE_Canceled:
                return "STATE_Canceled";
            case STATE_FunctionChecked:
                return "STATE_FunctionChecked";
        }
        return "unknown";
    }

    protected abstract boolean checkSn();

    protected abstract boolean getFiles();

    protected abstract boolean install(String fileProvider);

    /**
     * Convenience overload that uses the current fileProvider field, so a value passed to
     * setFileProvider earlier applies here.
     */
    protected boolean install() {
        return install(fileProvider);
    }

    protected abstract void startTask();

    protected abstract void cancelUpdate();

    protected abstract int getTaskState();

    /**
     * For example, STATE_SavePkg (12) counts as updating, while STATE_NeedUpdate (2), STATE_Fail
     * (13) and STATE_Success (15) do not.
     */
    public boolean isUpdateing() {
        return getTaskState() >= STATE_Wait && getTaskState() < STATE_Fail;
    }

    protected void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean hasNew() {
        return hasNew;
    }

    /**
     * Treats the argument as a path and reads that file as UTF-8.
     */
    public static String parasPkgXmlFile(String pkgVerFilePath) {
        return parasPkgXml(pkgVerFilePath, true);
    }

    /**
     * Treats the argument as the XML text itself.
     */
    public static String parasPkgXmlStr(String pkgVerStr) {
        return parasPkgXml(pkgVerStr, false);
    }

    /**
     * Scans pull-parser events until it finds the first "ver" start tag that has a "name"
     * attribute, then returns that attribute's value. Any exception, or a document with no such
     * tag, gives "V1.0". For example, <pkg><ver name="V2.3"/></pkg> returns "V2.3".
     */
    private static String parasPkgXml(String xmlStr, boolean isFile) {
        java.io.FileInputStream inputStream = null;
        StringReader reader = null;
        String defaultVer = "V1.0";
        String curVer = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            if (isFile) {
                inputStream = new FileInputStream(xmlStr);
                // Only the file path needs an explicit encoding. The string branch hands the
                // parser characters that are already decoded.
                parser.setInput(inputStream, "UTF-8");
            } else {
                reader = new StringReader(xmlStr);
                parser.setInput(reader);
            }
            int evenType = parser.getEventType();
            loop:
            while (evenType != XmlPullParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A "ver" tag without a "name" attribute does not stop the scan, so a
                        // later "ver" tag can still supply the version.
                        if (parser.getName().equals("ver")) {
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("name")) {
                                    curVer = parser.getAttributeValue(i);
                                    // The labelled break leaves the whole while loop, so later
                                    // "ver" tags are ignored. The finally block still closes the
                                    // input.
                                    break loop;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                evenType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the opened input is closed on the
            // error path too.
            return defaultVer;
        } finally {
            // Only one of these two was opened, depending on isFile. The other is still null here.
            FcarCommon.closeIO(inputStream);
            FcarCommon.closeIO(reader);
        }
        if (curVer == null) {
            return defaultVer;
        }
        return curVer;
    }

    public String getFileProvider() {
        return fileProvider;
    }

    /**
     * Returns this so calls can be chained. The new authority affects later install() calls.
     */
    public UpdateTask setFileProvider(String fileProvider) {
        this.fileProvider = fileProvider;
        return this;
    }

    /**
     * Work submitted here shares the single UpgradeThreadMgr pool with every other caller.
     */
    protected static void taskRun(Runnable run) {
        UpgradeThreadMgr.getMgr().execute(run);
    }

    /**
     * A null input gives lowercase "v1.0", unlike the "V1.0" default from the XML parser. "2.1"
     * becomes "v2.1", and "V2.1" is returned unchanged.
     */
    protected String ver(String oldver) {
        if (oldver == null) {
            return "v1.0";
        }
        if (oldver.startsWith("v") || oldver.startsWith("V")) {
            return oldver;
        }
        return "v" + oldver;
    }

    /**
     * Strips one leading "v" or "V" and parses the rest as an integer. "v12" gives 12. "v1.2"
     * gives -1 because it is not an integer. A null input throws inside the try, so it also gives
     * -1.
     */
    public static int genIntVer(String oldver) {
        int ver = -1;
        try {
            ver = Integer.parseInt(oldver.startsWith("V") || oldver.startsWith("v") ? oldver.substring(1) : oldver);
        } catch (Exception e) {
        }
        return ver;
    }

    /**
     * Same prefix stripping as genIntVer, but parsed as a float. "V1.5" gives 1.5. Unparsable or
     * null input gives -1.
     */
    public static float genFloatVer(String oldver) {
        float ver = -1;
        try {
            ver = Float.parseFloat(oldver.startsWith("V") || oldver.startsWith("v") ? oldver.substring(1) : oldver);
        } catch (Exception e) {
        }
        return ver;
    }
}

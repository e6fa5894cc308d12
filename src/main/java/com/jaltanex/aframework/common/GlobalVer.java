/*
 * Holds application-wide state in static fields (the Context, device serial number, current
 * language and data directory) and builds from them the file paths the rest of the app uses,
 * mostly under the data directory, its sys/<language> folder or the primary external storage root.
 * init must run first: it stores the context and data path, creates the data directory and fills
 * the removable-card cache that later getters read through getExSdCardPath. Many getters create
 * their folder on demand before returning its absolute path. Storage volumes and system properties
 * are read through reflection on Android framework classes, with failures falling back to null, an
 * empty string or a default.
 */
package com.jaltanex.aframework.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.Http;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalVer {
    public static final String PATH_LEVEL = "/";
    public static final String BENZD_PATH = "europe/benzd";
    public static final String COMMERCIAL = "commer";
    public static final String PASSENGER = "passenger";
    public static final String ABI_X86 = "x86";
    public static final String GENERAL_SN = "0000000000000000";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds in one day.
     */
    public static final long   DAY_MIL_TICK = 86400000;
    public final static String CHANNEL_PRODUCTION = "production";
    /**
     * Evaluated once when the class is first loaded, from the application instance's channel name;
     * it is not recomputed later.
     */
    public static final boolean isProduction = CHANNEL_PRODUCTION.equals(FcarCommon.getChannelName(FcarApplication.getInstence()));
    public static boolean isX86() {
        // Compares only the primary ABI reported by Build.CPU_ABI, ignoring case.
        return Build.CPU_ABI.equalsIgnoreCase(ABI_X86);
    }

    public static String getSoTypeName() {
        // x86 devices get libprogram.so; every other ABI gets libprogram_f7s.so.
        return isX86() ? "libprogram.so" : "libprogram_f7s.so";
    }

    private static Context context;

    private static String serialNumber;
    /**
     * Language code that names the sys/<language> folder, the DTC file and the car database; null
     * until setCurrLang is called.
     */
    private static String currLang;
    /**
     * Root data directory set by init; getDataDirPath recreates it when missing.
     */
    private static String dataPath;

    // 初始化当前应用信息
    public static void init(Context context, String serialNumber, String dataPath) {
        // The context is stored before ExistSDCard runs because getStoragePaths obtains the
        // StorageManager through getAppContext.
        GlobalVer.context = context;
        GlobalVer.serialNumber = serialNumber;
        GlobalVer.dataPath = dataPath;
        // 初始化data目录
        FileTools.mkdirs(GlobalVer.dataPath);
        // Called to fill the sdExSdCardPath cache; the returned flag is not used here.
        ExistSDCard();
    }

    public static void setContext(final Context context) {
        // Replaces only the context; serial number, language and data path keep their values.
        GlobalVer.context = context;
    }

    /**
     * Cache for getExSdCardPath; it stays null while no removable volume is found.
     */
    private static String sdExSdCardPath;

    /**
     * 是否存在扩展卡存储空间
     *
     * @return 0 无 2 外卡
     */
    public static int ExistSDCard() {
        // getTotalSpace measures total capacity, not free space, so any existing removable
        // directory larger than 1024 bytes yields 2; a null path, missing folder or non-directory
        // yields 0.
        int result = 0;
        String sdCardPath = getExSdCardPath();
        if (!TextUtils.isEmpty(sdCardPath)) {
            File sdCard = new File(sdCardPath);
            if (sdCard.exists() && sdCard.isDirectory()) {
                long free = sdCard.getTotalSpace();
                if (free > 1024)
                    result = 2;
            }
        }
        return result;
    }

    public static Map<String, Boolean> getStoragePaths() {
        Map<String, Boolean> map = null;
        // Requires a context set by init or setContext; without one the service lookup throws
        // before the try block.
        StorageManager mStorageManager = (StorageManager) getAppContext().getSystemService(Context.STORAGE_SERVICE);
        // 获取StorageManager中的getVolumeList方法
        try {
            //获取StorageVolume类的中public String getPath()和 public boolean isRemovable()方法
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // getVolumeList returns an array, so elements are read through java.lang.reflect.Array
            // instead of a cast.
            Object result = getVolumeList.invoke(mStorageManager);

            final int length = Array.getLength(result);
            // LinkedHashMap keeps the system's volume order, which getStoragePath relies on when
            // it takes the first match; a repeated path keeps its first position but its last
            // flag.
            map = new LinkedHashMap<>();
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                map.put(path, removable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure yields null rather than a partly filled map.
            map = null;
        }

        return map;
    }

    /**
     * 得到storage path
     *
     * @param removable 取内卡或者外卡路径
     * @return 返回path
     */
    public static String getStoragePath(boolean removable) {
        String path = null;
        Map<String, Boolean> pathMap = getStoragePaths();
        if (pathMap != null && !pathMap.isEmpty()) {
            // Takes the first volume in list order whose removable flag equals the argument.
            for (String s : pathMap.keySet()) {
                if (removable == pathMap.get(s)) {
                    path = s;
                    break;
                }
            }
        } else {
            return null;
        }

        if (path == null) {
            return null;
        }

        // On boards whose platform property is mt6753, a matched path is replaced by the fixed
        // /storage/sdcard1/; the property is read only after a match.
        if (getprop("ro.board.platform", "").toLowerCase().equals("mt6753")) { //魅蓝6 处理URI为SDCARD1的特殊情况
            path = "/storage/sdcard1/";
        }

        return path;
    }

    public static String getprop(String key, String defaultValue) {
        // Calls android.os.SystemProperties.get(key, defaultValue) by reflection; if that cannot
        // be reached the default is returned unchanged.
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Walks StorageManager.getVolumes() by reflection and returns the absolute path of the first
     * volume whose getType() is 0 and whose disk is present and reports isUsb. Volumes with no
     * disk or no path are skipped. Returns an empty string when nothing matches or one of the four
     * caught reflection exceptions occurs.
     */
    public static String getUsbStoragePath(Context mContext, String keyword) {
        String targetpath = "";
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            //获取VolumeInfo和DiskInfo类的getPath()、getType()、getDisk()和isUsb()方法
            Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
            Method getPath = volumeInfoClazz.getMethod("getPath");
            List result = (List) getVolumes.invoke(mStorageManager);
            Method getType = volumeInfoClazz.getMethod("getType");
            Method getDiskInfo = volumeInfoClazz.getMethod("getDisk");
            Method isUsbMethod = diskInfoClazz.getMethod("isUsb");
            for (int i = 0; i < result.size(); i++) {
                Object storageVolumeElement = result.get(i);
                int volumeType = (Integer) getType.invoke(storageVolumeElement);
                if (volumeType == 0) {
                    Object diskInfo = getDiskInfo.invoke(storageVolumeElement);
                    if (diskInfo == null) {
                        continue;
                    }
                    boolean isUsb = (boolean) isUsbMethod.invoke(diskInfo);
                    if (isUsb == true) {
                        File path = (File) getPath.invoke(storageVolumeElement);
                        if (path == null) {
                            continue;
                        }
                        return path.getAbsolutePath();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return targetpath;
    }

    /**
     * Same search as the two-argument overload: the first type-0 volume on a USB disk, else an
     * empty string.
     */
    public static String getUsbStoragePath(Context mContext) {
        String usbStoragePath = "";
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            //获取VolumeInfo和DiskInfo类的getPath()、getType()、getDisk()和isUsb()方法
            Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
            Method getPath = volumeInfoClazz.getMethod("getPath");
            List result = (List) getVolumes.invoke(mStorageManager);
            Method getType = volumeInfoClazz.getMethod("getType");
            Method getDiskInfo = volumeInfoClazz.getMethod("getDisk");
            Method isUsbMethod = diskInfoClazz.getMethod("isUsb");
            for (int i = 0; i < result.size(); i++) {
                Object storageVolumeElement = result.get(i);
                int volumeType = (Integer) getType.invoke(storageVolumeElement);
                if (volumeType == 0) {
                    Object diskInfo = getDiskInfo.invoke(storageVolumeElement);
                    if (diskInfo == null) {
                        continue;
                    }
                    boolean isUsb = (boolean) isUsbMethod.invoke(diskInfo);
                    if (isUsb == true) {
                        File path = (File) getPath.invoke(storageVolumeElement);
                        if (path == null) {
                            continue;
                        }
                        usbStoragePath = path.getAbsolutePath();
                        return usbStoragePath;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return usbStoragePath;
    }

    /**
     * 获取经销商下载数据库存放路径
     *
     * @return 路径
     */
    public static String getExDBPath() {
        // Creates data/.dataBase under the primary storage root before its path is returned.
        FileTools.mkdirs(new File(getInnerSdCardPath(), "data/.dataBase"));

        return new File(getInnerSdCardPath(), "data/.dataBase").getAbsolutePath();
    }


    public static String getConfigPath() {
        // Uses the current language, so setCurrLang must have run; a null language makes the File
        // constructor throw.
        return getConfigPath(getCurrLang());
    }

    public static String getConfigPath(final String currLang) {
        File sysLang = new File(getSysPath(), currLang);
        // E.g. language "en" gives <data>/sys/en/config.xml.
        return new File(sysLang, "config.xml").getAbsolutePath();
    }

    public static String getUserInfoPath() {
        File sysLang = new File(getSysPath(), getCurrLang());
        return new File(sysLang, "user.xml").getAbsolutePath();
    }

    /**
     * 获取verlist路径
     */
    public static String getVerListPath() {
        String name;
        // The name depends on the server head from Http.getUriHead. The fixed external-server
        // prefix selects verlist_new.xml, any other head selects verlist.xml, and both live under
        // sys/<language>.
        if (Http.getUriHead().startsWith("http://en.vendor.example")) { //对外网使用新的verlist
            name = "verlist_new.xml";
        } else {
            name = "verlist.xml";
        }
        File sysLang = new File(getSysPath(), getCurrLang());
        return new File(sysLang, name).getAbsolutePath();
    }

    public static String getPackageVerPath() {
        File sysLang = new File(getSysPath(), getCurrLang());
        return new File(sysLang, "package_ver.xml").getAbsolutePath();
    }

    public static String getEcuDataPath() {
        // File drops the trailing slash from getEcuDataDir, giving <data>/ecudata, the same folder
        // getExECUDataDirPath returns.
        File ecuData = new File(getDataDirPath(),getEcuDataDir());
        return ecuData.getAbsolutePath();
    }

    public static String getEcuDataDir() {
        return "ecudata/";
    }


    /**
     * 对应配置的数据和解析所在目录。以后有该目录出现后，到这里添加名字即可
     */
    public static List<String> getValidEcuDataDir() {
        // Builds a new list on every call, so a caller may change it without affecting later
        // results.
        List<String> dirs = new ArrayList<>();
        dirs.add("buick_program/");
        dirs.add("fawgm/");
        dirs.add("hxqc/");
        dirs.add("keyprog/");
        dirs.add("odmeter/");
        dirs.add("pin_code/");
        dirs.add("suv/");
        dirs.add("tjyq/");
        dirs.add("zdd3/");
        return dirs;
    }

    public static String getFileListPath() {
        return new File(getSysPath(), "fileList.xml").getAbsolutePath();
    }

    /**
     * 获取data目录
     *
     * @return 路径
     */
    public static String getDataDirPath() {
        // dataPath comes from init; before init it is null and this constructor throws
        // NullPointerException. Every data-directory getter passes through here and so recreates
        // the folder if it was deleted.
        File dFile = new File(GlobalVer.dataPath);
        if (!dFile.exists())
            FileTools.mkdirs(dFile);
        return dFile.getAbsolutePath();
    }

    /**
     * 获取崩溃日志目录
     *
     * @return 路径
     */
    public static String getCrashLogPath() {
        return new File(getDataDirPath(), "crashlog").getAbsolutePath();
    }


    /**
     * 获取外部sd卡上data目录
     *
     * @return 路径
     */
    public static String getExDataDirPath() {
        // The parent is the cached removable card path; when none was found the parent is null and
        // File resolves "data" on its own, without a card prefix.
        return new File(getExSdCardPath(), "data").getAbsolutePath();
    }

    /**
     * 获取data目录下ECUDATA目录
     *
     * @return 路径
     */
    public static String getExECUDataDirPath() {
        return new File(getDataDirPath(), "ecudata").getAbsolutePath();
    }

    /**
     * 获取内部SD卡目录
     *
     * @return 路径
     */
    public static String getInnerSdCardPath() {
        // Primary shared storage root from Environment, used by the "data/..." folders that sit
        // outside the data directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取车型库目录
     *
     * @return 路径
     */
    public static String getCardbPath() {
        return new File(getDataDirPath(), "cardb").getAbsolutePath();
    }

    /**
     * 获取OBD报告目录
     *
     * @return 路径
     */
    public static String getOBDReportSoPath() {
        return new File(getDataDirPath(), "obd_report").getAbsolutePath();
    }

    /**
     * 获取data目录下sys目录
     *
     * @return 路径
     */
    public static String getSysPath() {
        // Does not create the folder; getters such as getDtcPath and getDictPath create
        // sys/<language> themselves.
        return new File(getDataDirPath(), "sys").getAbsolutePath();
    }

    /**
     * 获取data目录下Stream目录
     */
    public static String getStreamPath() {
        return new File(getDataDirPath(), "stream").getAbsolutePath();
    }

    /**
     * 获取tmp目录，用于数据传输
     *
     * @return 路径
     */
    public static String getTmpPath() {
        // Created on demand here; getCommerTmpPath builds on this, so calling it also creates tmp.
        File tmp = new File(getDataDirPath(), "tmp");
        if (!tmp.exists())
            FileTools.mkdirs(tmp);
        return tmp.getAbsolutePath();
    }

    /**
     * getApkTmpPath 获取大文件数据下载路径,方便客户数据存储
     */
    public static String getApkTmpPath() {
        // Lives on the primary storage root, unlike getResumableTmpPath, which sits under the data
        // directory.
        File tmp = new File(getInnerSdCardPath(), "tmp/resumable/apk");
        if (!tmp.exists())
            FileTools.mkdirs(tmp);
        return tmp.getAbsolutePath();
    }

    /**
     * 获取断点续传tmp目录
     *
     * @return 路径
     */
    public static String getResumableTmpPath() {
        File tmp = new File(getDataDirPath(), "tmp/resumable");
        if (!tmp.exists())
            FileTools.mkdirs(tmp);

        return tmp.getAbsolutePath();
    }

    /**
     * getCommerTmpPath 获取商用车升级客制化数据下载路径,为了方便客户数据存储
     */
    public static String getCommerTmpPath() {
        File tmp = new File(getTmpPath(), "commer_pkg");
        if (!tmp.exists())
            FileTools.mkdirs(tmp);

        return tmp.getAbsolutePath();
    }

    /**
     * getCommerResumableTmpPath 获取商用车升级,断点续传存储路径
     */
    public static String getCommerResumableTmpPath() {
        // Nested under the resumable folder, so getResumableTmpPath creates tmp/resumable first.
        File tmp = new File(getResumableTmpPath(), "commer_pkg");
        if (!tmp.exists())
            FileTools.mkdirs(tmp);

        return tmp.getAbsolutePath();
    }

    public static File getEcuBrushPkgFilterFile() {
        return new File(getSysPath(), "EcuBrushPkgFilter.txt");
    }

    //针对不同语言输出车型库名字
    public static String getSqlitDbName() {
        // E.g. language "en" gives "fcardb_en".
        return "fcardb_" + getCurrLang();
    }

    public static Context getAppContext() {
        return context;
    }

    /**     * @return 截图路径     */
    public static String getScreenShootPath() {
        File file = new File(Environment.getExternalStorageDirectory(), "data/pic/screenshot");
        if (!file.exists())
            FileTools.mkdirs(file);
        return file.getAbsolutePath();
    }

    public static String getEcuCmdLogPath() {
        File file = new File(Environment.getExternalStorageDirectory(), "data/ecu_cmd/");
        if (!file.exists()) {
            FileTools.mkdirs(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * @return 图片路径
     */
    public static String getPICPath() {
        File file = new File(Environment.getExternalStorageDirectory(), "data/pic/");
        if (!file.exists()) {
            FileTools.mkdirs(file);
        }

        return file.getAbsolutePath();
    }

    /**
     * @return 视频路径
     */
    public static String getVedioPath() {
        File file = new File(Environment.getExternalStorageDirectory(), "data/video/");
        if (!file.exists())
            FileTools.mkdirs(file);
        return file.getAbsolutePath();
    }

    /**
     * @return 视频指南文件路径
     */
    public static String getVideoGuidePath() {
        File file = new File(getDataDirPath(), "pic/guide/video.xml");
        // The file goes to FileTools.createFile only when its parent folder is missing; when the
        // parent exists the path is returned without checking the file.
        if (!file.getParentFile().exists())
            FileTools.createFile(file.getAbsoluteFile());
        return file.getAbsolutePath();
    }

    /**
     * @return 诊断报告保存路径
     */
    public static String getReportPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/report");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    public static String getCodeScanPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/codescan");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    /**
     * @return 在线反馈保存路径
     */
    public static String getFeedBackPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/feedback");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    public static String getAutoComplainAttachPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/AutoComplain");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    public static String getDiagPdfPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/DiagPdf");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    public static String getDiagLogPath() {
        File file = new File(getFeedBackPath(), "save");
        if (!file.exists())
            FileTools.mkdirs(file);
        return file.getAbsolutePath();
    }

    /**
     * @return 用户反馈信息邮箱地址
     */
    public static String getFeedBackMail() {
        return (FcarApplication.getInstence()).getFeedbackEmail();
    }

    /**
     * @return 数据流回放保存路径
     */
    public static String getDateReviewPath() {
        File report = new File(Environment.getExternalStorageDirectory(), "data/playback");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    /**
     * @return 帮助文件保存路径
     */
    public static String getFaqDirPath() {
        // Always uses the "en" folder, whatever the current language, and creates that folder but
        // not the faq entry.
        File syslang = new File(getSysPath(), "en");
        if (!syslang.exists())
            FileTools.mkdirs(syslang);
        return new File(syslang, "faq").getAbsolutePath();
    }

    public static String getDtcPath() {
        File syslang = new File(getSysPath(), getCurrLang());
        if (!syslang.exists())
            FileTools.mkdirs(syslang);
        // E.g. language "cn" gives <data>/sys/cn/dtc_cn.xml.
        String fileName = "dtc_" + getCurrLang() + ".xml";
        return new File(syslang, fileName).getAbsolutePath();
    }

    public static String getDictPath() {
        File syslang = new File(getSysPath(), getCurrLang());
        if (!syslang.exists())
            FileTools.mkdirs(syslang);
        return new File(syslang, "dict.txt").getAbsolutePath();
    }

    /**
     * @return 汽车锁码路径
     */
    public static String getPincodePath() {
        File report = new File(getDataDirPath(), "pic/pincode");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    /**
     * @return 汽车接线路径
     */
    public static String getSchematicPath() {
        File report = new File(getDataDirPath(), "pic/schematic");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    /**
     * @return 维修资料保存路径
     */
    public static String getRepairPath() {
        File report = new File(getDataDirPath(), "pic/repair");
        if (!report.exists())
            FileTools.mkdirs(report);
        return report.getAbsolutePath();
    }

    /**
     * @return 功能指南切换路径
     */
    public static String getHelpIndexPath() {
        File  helpDir = new File(getDataDirPath(), "help");
        if (!helpDir.exists())
            FileTools.mkdirs(helpDir);
        return helpDir.getAbsolutePath();
    }


    /**
     * @return 用户手册保存路径
     */
    public static String getManualPath() {
        String lan = getCurrLang();
        // Every language except "cn" falls back to "en"; e.g. "de" gives <data>/sys/en/ plus the
        // manual name from the application instance.
        if (!lan.equals("cn"))
            lan = "en";
        File langFile = new File(getSysPath(), lan);

        if (!langFile.exists())
            FileTools.mkdirs(langFile);

        return new File(langFile, FcarApplication.getInstence().getManualName()).getAbsolutePath();
    }

    /**
     * @return 返回工具下载地址
     */
    public static String getCustomerServicePath() {
        File file = new File(Environment.getExternalStorageDirectory(), "/data/FcarCustomerService/download");
        if (!file.exists() || !file.isDirectory()) {
            // Runs when the folder is missing or is not a directory; File joins the leading-slash
            // child onto the storage root.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getCurrLang() {
        return currLang;
    }

    public static void setCurrLang(String currLang) {
        GlobalVer.currLang = currLang;
    }

    public static String getSerialNumber() {
        return serialNumber;
    }

    public static void setSerialNumber(String serialNumber) {
        GlobalVer.serialNumber = serialNumber;
    }

    /**
     * 获取服务器头前缀文件
     *
     * @return path
     */
    public static String getHttpHeadFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/server.txt";
    }
    /**
     * 获取服务器日志上传OSS的前缀文件
     *
     * @return path
     */
    public static String getHttpHeadFilePathOss() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_server.txt";
    }

    /**
     * 获取外置扩展卡路径
     *
     * @return path
     */
    public static String getExSdCardPath() {
        // Only a non-null result is cached, so when no removable volume exists getStoragePath runs
        // again on every call.
        if(sdExSdCardPath == null){ //只实例化一次
            sdExSdCardPath = getStoragePath(true);
        }
        return sdExSdCardPath;
    }

    /**
     * 获取TF卡上儿车型文件夹路径
     *
     * @return path
     */
    public static String getEXCarDBPath() {
        File file = new File(getExDataDirPath(), "cardb");
        if (!file.exists())
            FileTools.mkdirs(file);
        return file.getAbsolutePath();
    }


    /**
     * 获取框架性程序存放路径
     *
     * @return path
     */
    public static String getPumpPath() {
        // Only the pump folder is created; program.prgrm itself is not.
        File file = new File(getDataDirPath(), "pump/program.prgrm");

        if (!file.getParentFile().exists())
            FileTools.mkdirs(file.getParentFile());

        return file.getAbsolutePath();
    }

    /**
     * 获取数据流的保存目录
     *
     * @return path
     */
    public static String getStreamToExcelDir() {
        File file = new File(getInnerSdCardPath(), "excelData");
        if (!file.exists()) {
            FileTools.mkdirs(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * @return 导出个人文件目录
     */
    public static String getEcuOnlineUserCopyPath() {
        File file = new File(getInnerSdCardPath(), "FCarEcuUserPkg");
        if (!file.exists()) {
            FileTools.mkdirs(file);
        }
        return file.getAbsolutePath();
    }


    /**
     * @return 单位文件路径
     */
    public static String getUnitFilePath() {
        return new File(getSysPath(), "unit.en").getAbsolutePath();
    }

    public static String getFcarMainPage() {
        // The domestic or international home page is chosen by isInternal.
        return  isInternal() ? "http://www.vendor-cn.example" : "http://www.vendor.example";
    }

    public static boolean isInternal() {
        // True when the marker file data/.InternalService exists on the primary storage root, or
        // when Chinese is the only supported language.
        return new File(getInnerSdCardPath(), "/data/.InternalService").exists() || onlySupportCn();
    }

    public static boolean onlySupportCn() {
        List<String>supportLang = LangHelper.getSupportLang();
        // Holds only for a list with exactly one entry, "cn"; an empty list or any second language
        // gives false.
        return supportLang.size() < 2 && supportLang.contains("cn");
    }


    public static int getLangId() {
        return LangHelper.getLangId(getCurrLang());
    }
    public static int getRegion() {
        // 1 when isInternal holds, 2 otherwise.
        return isInternal()? 1 : 2;
    }
    public static String getCarIconURL() {
       // Both icon URLs are built from Http.getUriHead on each call.
       return Http.getUriHead() + "/res/icons_an/";
    }
    // TODO:下载增量图标需要新建文件夹和软件下载做出区分
    public static String getCarIconCanDoCProURL() {
        return Http.getUriHead() + "/res/icons_cando/";
    }
    public static String getMotorLink() {
        return "https://vendor.motor.example/";
    }

    /**
     * 判断是不是C8产品
     */
    public static boolean isC8_w () {
        try {
            // Needs a "WS" or "8W" prefix and "8R" at positions 10 and 11, e.g. "WS" + eight
            // characters + "8R" + more. A null serial or one shorter than 12 characters throws,
            // and the catch turns that into false.
            String sn = GlobalVer.getSerialNumber();
            if ((sn.startsWith("WS") || sn.startsWith("8W"))
                    && sn.substring(10, 12).equals("8R")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();  
        }
        return false;
    }
}

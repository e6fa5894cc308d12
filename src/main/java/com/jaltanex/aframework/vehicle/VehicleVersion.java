/*
 * Describes one installed vehicle diagnostic version: its classification, group, car and version
 * identity, its folder on disk, and flags for ADAS, commercial, ECU-brush and tryout variants.
 * Instances are built by the static factories or filled through setters, and travel between
 * Android components as a Parcelable. Most checks look at files under versionPath. setVersionPath
 * derives hasDict from a dict folder, the validity checks look for data, license and dict files
 * per language, and checkVersionAuth combines those results with the device serial, the license
 * serial and CarVerAuthHelper to decide whether the version may run. compareTo orders versions by
 * their dotted numeric names, while equality depends on versionPath alone.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jaltanex.adiagf8.ApkTools;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.CommercialPkgParser;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class VehicleVersion implements Parcelable, Comparable<VehicleVersion> {
    // region 成員

    private String classicName;
    private String classicId;

    private String groupName;
    private String groupId;

    private String carId;
    private String carName;
    private String carPath;

    /**
     * Folder holding the version's data, license, dict and program files. equals, hashCode and
     * every file check resolve against it.
     */
    private String versionPath;
    private String versionName;
    private String func;
    private String log;
    private boolean isEcuBrush;

    private String primaryLang;
    /**
     * True when versionPath has a dict directory. It selects between the dict layout (data.dat,
     * license.dat, dict/dict.<lang>) and the per-language layout (data.<lang>, license.<lang>).
     */
    private boolean hasDict;

    private boolean isAdas;
    /**
     * When set, authorisation uses pkgName and pkgVer in place of carPath and versionName.
     */
    private boolean isCommer;
    private String pkgName;
    private String pkgVer;

    private boolean tryout;
    // endregion

    // region Getter & Setter

    public String getClassicName() {
        return classicName;
    }

    protected void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getClassicId() {
        return classicId;
    }

    protected void setClassicId(String classicId) {
        this.classicId = classicId;
    }


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    protected void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCarId() {
        return carId;
    }

    protected void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    protected void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarPath() {
        return carPath;
    }

    void setCarPath(String carPath) {
        this.carPath = carPath;
    }

    public String getVersionPath() {
        return versionPath;
    }

    /**
     * hasDict is recomputed from disk on every call, so it reflects the folder at the moment the
     * path is set, not later changes.
     */
    protected void setVersionPath(String versionPath) {
        this.versionPath = versionPath;
        this.setHasDict(hasMenuDict(versionPath));
    }

    public static VehicleVersion withVerPath(String versionPath) {
        VehicleVersion vehicleVersion = new VehicleVersion();
        vehicleVersion.setVersionPath(versionPath);

        return vehicleVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    protected void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFunc() {
        return func;
    }

    protected void setFunc(String func) {
        this.func = func;
    }

    public String getLog() {
        return log;
    }

    protected void setLog(String log) {
        this.log = log;
    }


    public String getPrimaryLang() {
        return primaryLang;
    }

    protected VehicleVersion setPrimaryLang(String primaryLang) {
        this.primaryLang = primaryLang;
        return this;
    }

    protected void setHasDict(boolean hasDict) {
        this.hasDict = hasDict;
    }

    public boolean getAdas() {
        return isAdas;
    }

    public VehicleVersion setAdas(boolean adas) {
        isAdas = adas;
        return this;
    }

    public boolean getCommer() {
        return isCommer;
    }

    public VehicleVersion setCommer(boolean commer) {
        isCommer = commer;
        return this;
    }

    public boolean getEcuBrush() {
        return isEcuBrush;
    }

    public VehicleVersion setEcuBrush(boolean ecuBrush) {
        isEcuBrush = ecuBrush;
        return this;
    }

    public String getPkgName() {
        return pkgName;
    }

    public VehicleVersion setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public VehicleVersion setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
        return this;
    }

    public boolean getTryout() {return tryout;}

    public VehicleVersion setTryout(boolean tryout) {
        this.tryout = tryout;
        return this;
    }

    // endregion

    // region Parcelable 操作

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, and booleans are written as 1 or
     * 0. A new field has to go in the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classicName);
        dest.writeString(this.classicId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.carId);
        dest.writeString(this.carName);
        dest.writeString(this.carPath);
        dest.writeString(this.versionPath);
        dest.writeString(this.versionName);
        dest.writeString(this.func);
        dest.writeString(this.log);
        dest.writeString(this.primaryLang);
        dest.writeInt(this.hasDict ? 1 : 0);

        dest.writeInt(this.isCommer ? 1 : 0);
        dest.writeString(this.pkgName);
        dest.writeString(this.pkgVer);
        dest.writeInt(this.isEcuBrush ? 1 : 0);
        dest.writeInt(this.tryout ? 1 : 0);
        dest.writeInt(this.isAdas ? 1 : 0);
    }

    public VehicleVersion() {
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. hasDict comes from the parcel
     * rather than being recomputed from versionPath.
     */
    protected VehicleVersion(Parcel in) {
        this.classicName = in.readString();
        this.classicId = in.readString();
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.carId = in.readString();
        this.carName = in.readString();
        this.carPath = in.readString();
        this.versionPath = in.readString();
        this.versionName = in.readString();
        this.func = in.readString();
        this.log = in.readString();
        this.primaryLang = in.readString();
        this.hasDict = in.readInt() > 0;

        this.isCommer = in.readInt() > 0;
        this.pkgName = in.readString();
        this.pkgVer = in.readString();
        this.isEcuBrush = in.readInt() > 0;
        this.tryout = in.readInt() > 0;
        this.isAdas = in.readInt() > 0;
    }

    public static final Parcelable.Creator<VehicleVersion> CREATOR = new Parcelable.Creator<VehicleVersion>() {
        @Override
        public VehicleVersion createFromParcel(Parcel source) {
            return new VehicleVersion(source);
        }

        @Override
        public VehicleVersion[] newArray(int size) {
            return new VehicleVersion[size];
        }
    };

    // endregion

    // region 附加功能实现
    public static VehicleVersion createEcuBrush(VehicleCar vehicleCar, String menuPathNewEcuBrush, String newVerName) {
        // Copies classification, group, car, func and log from the car. The version folder is
        // menuPathNewEcuBrush joined with the car's path, so "/menu" and "cars/a" give
        // "/menu/cars/a".
        VehicleVersion newVer = new VehicleVersion();
        newVer.setClassicId(vehicleCar.getClassicId());
        newVer.setClassicName(vehicleCar.getClassicName());
        newVer.setGroupId(vehicleCar.getGroupId());
        newVer.setGroupName(vehicleCar.getGroupName());

        newVer.setCarId(vehicleCar.getCarId());
        newVer.setCarName(vehicleCar.getCarName());
        newVer.setCarPath(vehicleCar.getPath());

        newVer.setVersionPath(new File(menuPathNewEcuBrush, vehicleCar.getPath()).getAbsolutePath());
        newVer.setVersionName(newVerName);
        newVer.setFunc(vehicleCar.getFunc());
        newVer.setLog(vehicleCar.getLog());
        newVer.setEcuBrush(true);

        return newVer;
    }

    /**
     * Builds an ADAS calibration entry under a fixed classification id and name, with the current
     * language as primary language. adasPathParam becomes the version path, and that is where
     * hasDict is checked.
     */
    public static VehicleVersion createAdas(String vehicleGroupId, String vehicleGroupName, String
            vehicleCarPath, String adasVer,
                                            String ecuMenuName, String adasPathParam, String
                                                    vehicleCarId) {
        VehicleVersion vehicleVersion = new VehicleVersion();
        vehicleVersion.setCarId(vehicleCarId);
        vehicleVersion.setCarName(ecuMenuName);

        vehicleVersion.setGroupId(vehicleGroupId);
        vehicleVersion.setGroupName(vehicleGroupName);
        vehicleVersion.setClassicId("999999999");
        vehicleVersion.setClassicName("Adas Calibration");

        vehicleVersion.setCarPath(vehicleCarPath);
        vehicleVersion.setVersionName(adasVer);
        vehicleVersion.setVersionPath(adasPathParam);

        vehicleVersion.setFunc(null);
        vehicleVersion.setLog(null);
        vehicleVersion.setPrimaryLang(GlobalVer.getCurrLang());
        vehicleVersion.setAdas(true);

        return vehicleVersion;
    }

    /**
     * Builds a commercial-vehicle entry. pkgName is vehicleCarPath passed through removePathLevel,
     * and pkgVer is that package's version for the current language from CommercialPkgParser.
     * versionName is first set to commerVer and then replaced by pkgVer. carPath is left unset.
     */
    public static VehicleVersion createCommer(String vehicleGroupId, String vehicleGroupName, String commerVer, String ecuMenuName,
                                              String vehicleCarPath, String commerPathParam, String vehicleCarId) {
        VehicleVersion vehicleVersion = new VehicleVersion();
        vehicleVersion.setCarId(vehicleCarId);
        vehicleVersion.setCarName(ecuMenuName);

        vehicleVersion.setGroupId(vehicleGroupId);
        vehicleVersion.setGroupName(vehicleGroupName);
        vehicleVersion.setClassicId("999999999");
        vehicleVersion.setClassicName("商用车");

        vehicleVersion.setVersionName(commerVer);
        vehicleVersion.setVersionPath(commerPathParam);

        vehicleVersion.setFunc(null);
        vehicleVersion.setLog(null);
        String lang = GlobalVer.getCurrLang();
        vehicleVersion.setPrimaryLang(lang);
        vehicleVersion.setCommer(true);
        String pkgName = FcarCommon.removePathLevel(vehicleCarPath);
        vehicleVersion.setPkgName(pkgName);
        vehicleVersion.setPkgVer(CommercialPkgParser.get().getPkgVer(pkgName).getLangVer(lang));
        vehicleVersion.setVersionName(vehicleVersion.getPkgVer());

        return vehicleVersion;
    }

    // endregion

    // region 版本号操作
    @Override
    public int compareTo(VehicleVersion o) {
        // Drops the first character of each name (such as a leading "V") and compares the
        // dot-separated parts as integers from left to right, so "V1.2" against "V1.10" gives -1
        // because 2 < 10. If every shared part matches, the name with more parts is greater, so
        // "V1.2.1" beats "V1.2". At each position the other version's part is parsed first: a
        // non-numeric part there returns 1, and a non-numeric part in this version returns -1.
        int result = 0;
        String[] oV = o.getVersionName().substring(1).split("\\.");
        String[] v = getVersionName().substring(1).split("\\.");
        int i = 0;
        {
            for (; i < Math.min(oV.length, v.length); i++) {
                int ovi, vi;
                try {
                    ovi = Integer.valueOf(oV[i]);
                } catch (NumberFormatException e) {
                    DebugLog.e("VersionCompare", "ov is not a number,ov:" + o.getVersionName());
                    return 1;
                }
                try {
                    vi = Integer.valueOf(v[i]);
                } catch (NumberFormatException e) {
                    DebugLog.e("VersionCompare", "v is not a number,v:" + getVersionName());
                    return -1;
                }
                if (vi > ovi) {
                    return 1;
                }
                if (vi < ovi) {
                    return -1;
                }
            }
        }
        if (oV.length != v.length) {
            DebugLog.e("VersionCompare",
                    "version not matched, oV:" + o.getVersionName() + " v:" + getVersionName());
            result = v.length > oV.length ? 1 : -1;
        }
        return result;
    }

    /**
     * Two versions are equal only when their versionPath strings match, and two null paths count
     * as equal. Names, ids and flags are ignored, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VehicleVersion that = (VehicleVersion) o;

        return versionPath != null ? versionPath.equals(that.versionPath) : that.versionPath ==
                null;

    }

    @Override
    public int hashCode() {
        return versionPath != null ? versionPath.hashCode() : 0;
    }

    /**
     * A name that matches matchVer after lowercasing is parsed without its first character, so
     * "V2.5" gives 2.5. Any other name is parsed whole, so "3" gives 3.0. Names that fail to
     * parse, such as "v1.2.3", fall back to 1.0. A null name throws.
     */
    public static float getVersionFloat(String verName) {
        float verFloat = 1;
        if (VehicleVersion.matchVer(verName.toLowerCase())) {
            verFloat = Float.valueOf(verName.substring(1));
        } else {
            try {
                verFloat = Float.valueOf(verName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return verFloat;
    }

    // 匹配版本号规则
    public static boolean matchVer(String verName) {
        // Accepts a lowercase "v" followed by digits and at most one dotted digit group, such as
        // "v12" or "v1.05", but not "v1.2.3" or "V1.2". The pattern is compiled on each call.
        String regex = "^v[0-9]+(\\.[0-9]+)?$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(verName).matches();
    }

    // endregion

    @Override
    public String toString() {
        return "\n    VehicleVersion{" +
                "\n        classicName=\"" + classicName + '"' +
                "\n        classicId=\"" + classicId + '"' +
                "\n        groupName=\"" + groupName + '"' +
                "\n        groupId=\"" + groupId + '"' +
                "\n        carId=\"" + carId + '"' +
                "\n        carName=\"" + carName + '"' +
                "\n        carPath=\"" + carPath + '"' +
                "\n        versionPath=\"" + versionPath + '"' +
                "\n        versionName=\"" + versionName + '"' +
                "\n        func=\"" + func + '"' +
                "\n        log=\"" + log + '"' +
                "\n        primaryLang=\"" + primaryLang + '"' +
                "\n        hasDict=" + hasDict +
                "\n        isCommer=" + isCommer +
                "\n        pkgName=\"" + pkgName + '"' +
                "\n        pkgVer=\"" + pkgVer + '"' +
                "\n    }VehicleVersion\n";
    }

    // 读取超级权限标记
    private boolean afcarSuper() {
        // True when data/afcar.super exists under the internal storage path. checkVersionAuth
        // combines it with the test-serial table to skip authorisation.
        final String sdCardPath;
        sdCardPath = GlobalVer.getInnerSdCardPath();

        String superPath = "data/afcar.super";
        File superFile = new File(sdCardPath, superPath);
        return superFile.exists();
    }

    /**
     * Starts from an unauthorised result and checks the current language's files. If they are
     * invalid and compatibleLang is non-empty, both checks are redone for that language, and the
     * result records whichever language was used. Authorisation is decided only when the data is
     * valid. The check is waived for a fixed device serial, when new menu authorisation is off,
     * for BENZ extension paths, or for a test serial with the super flag file. It is also waived
     * when the license serial differs from that fixed serial. Otherwise CarVerAuthHelper must
     * match.
     */
    public VersionAuth checkVersionAuth(String compatibleLang) {
        VersionAuth versionAuth = new VersionAuth().setAuth(false);
        String lang = GlobalVer.getCurrLang();
        String sn = GlobalVer.getSerialNumber();
        boolean dictLack = !checkDictValid(lang,hasDict);
        boolean dataValid = dataAndLicenseValid(lang, hasDict);
        if (!dataValid && compatibleLang != null && compatibleLang.length() > 0) {// 当前语言的数据不可用，则改用兼容语言
            lang = compatibleLang;
            dictLack = !checkDictValid(lang,hasDict);
            dataValid = dataAndLicenseValid(lang, hasDict);
        }
        versionAuth.setLang(lang).setDataValid(dataValid).setDictLack(dictLack);
        if (dataValid) {
            boolean auth = true; // 默认需要鉴权
            String checkVerVerName = getVersionName();
            String menuJsonPath = getCarPath();
            // Commercial versions are matched by package name and package version instead of car
            // path and version name.
            if (getCommer()) {
                checkVerVerName = getPkgVer();
                menuJsonPath = getPkgName();
            }
            if ("0000000000000000".equals(sn)) {
                auth = false;
            } else if (!FcarApplication.getInstence().isNewMenuAuth()) { // 不使用新鉴权
                auth = false;
            } else if (isBenzd()) { // BENZ扩展
                auth = false;
            }else if(afcarSuper() && TestSnDb.isTestSn(sn)){
                auth = false;
            }
            // The license serial is read whatever the earlier outcome, so the caller always
            // receives it, or null when it cannot be read.
            final String sn5 = readSnFromLicence(lang,hasDict);
            versionAuth.setLicenseSn(sn5);
            if(auth && !"0000000000000000".equals(versionAuth.getLicenseSn())){
                auth = false;
            }

            // 不需要鉴权或鉴权通过则授权
            if (!auth || CarVerAuthHelper.carVerAuthMatch(menuJsonPath, checkVerVerName,getVersionPath(), lang)) {
                versionAuth.setAuth(true);
            }
        }
        return versionAuth;
    }

    public boolean hasDict() {
        return hasDict;
    }

    public VersionAuth checkVersionAuth() {
        return checkVersionAuth(null);
    }

    // 帅选是否为BENZ
    public boolean isBenzd() {
        // True for any version path containing "europe/benzd". A null path makes contains throw,
        // which is caught and reported as false.
        boolean benzd = false;
        try {
            String benzdFile = "europe/benzd";
            benzd =  getVersionPath().contains(benzdFile);
        } catch (Exception e) {

        }
        return benzd;
    }

    private String readSnFromLicence(String lang,boolean hasDict) {
        return readSnFromLicence(getVersionPath(), lang,hasDict);
    }

    /**
     * Public variant that works out hasDict from the folder itself, for callers without an
     * instance.
     */
    public static String readSnFromLicence(String versionPath, String lang) {
        return readSnFromLicence(versionPath, lang,hasMenuDict(versionPath));
    }


    /**
     * APK versions delegate to ApkTools. Otherwise the first 48 bytes of license.dat (dict layout)
     * or license.<lang> are read as text and split on spaces, and the first 16 characters of the
     * sixth token are returned. A missing file, fewer than six tokens, or a token shorter than 16
     * characters is logged and yields null.
     */
    private static String readSnFromLicence(String versionPath,String lang,boolean hasDict) {
        String sn5 = null;
        if(isApkVersion(versionPath)){
            sn5 = ApkTools.getLicenseSn(versionPath, lang);
        }else {
            try {
                File licenseFile = new File(versionPath, "license." + (hasDict ? "dat" : lang));
                FileInputStream fis = new FileInputStream(licenseFile);
                byte bytes[] = FileTools.readBytes(fis, 0, 48);
                String format = new String(bytes);
                sn5 = format.split(" ")[5].substring(0, 16);
                DebugLog.v("DiagnosisEnterTask", "sn--" + sn5);
            } catch (Exception e) {
                DebugLog.v("DiagnosisEnterTask", "read license error: " + SLog.parseException(e));
                e.printStackTrace();
            }
        }

        return sn5;
    }

    /**
     * Bit flags combined by getVerType; VER_TYPE_SO_AND_APK equals VER_TYPE_SO | VER_TYPE_APK.
     */
    private static final int VER_TYPE_NONE = 0; // 未识别
    private static final int VER_TYPE_SO = 0x1; // SO版本
    private static final int VER_TYPE_APK = 0x2; // Apk版本
    private static final int VER_TYPE_SO_AND_APK = 0x3; // SO + Apk混合版本

    // 判断版本类型
    private static int getVerType(String versionPath) {
        // Builds a bitmask from the two checks: APK only gives 0x2, SO only gives 0x1, both give
        // 0x3, and neither gives 0.
        int verType = VER_TYPE_NONE;
        // 是否支持APK版本
        boolean isApkVer = isApkVersion(versionPath);
        if (isApkVer) {
            // 支持APK版本
            verType = verType | VER_TYPE_APK;
        }

        // 是否支持SO版本
        boolean isSOVer = isSoVersion(versionPath);
        if (isSOVer) {
            // 支持SO版本
            verType = verType | VER_TYPE_SO;
        }
        return verType;
    }

    /**
     * 版本是否支持APK版本
     */
    public boolean isApkVersion() {
        return isApkVersion(getVersionPath());
    }

    /**
     * 版本是否支持SO版本
     */
    public boolean isSoVersion() {
        return isSoVersion(getVersionPath());
    }

    // 是否支持APK版本
    private static boolean isApkVersion(String versionPath) {
        // An APK version is recognised by a program.prgrm file in the version folder.
        File zipFile = new File(versionPath, "program.prgrm");
        return zipFile.exists();
    }

    // 是否支持SO版本
    private static boolean isSoVersion(String versionPath) {
        // The SO marker's file name is supplied by GlobalVer.getSoTypeName rather than fixed here.
        return new File(versionPath, GlobalVer.getSoTypeName()).exists();
    }

    /**
     * 是否有菜单字典
     * @param versionPath 版本路径
     * @return 有则返回true，没有菜单字典返回false
     */
    public static boolean hasMenuDict(String versionPath){
        // A plain file named dict does not count; it must be a directory.
        File menuDict = new File(versionPath, "dict");
        return menuDict.exists() && menuDict.isDirectory();
    }

    // 检测字典是否可用 dat 可能不存在
    private boolean checkDictValid(String lang,boolean hasDict) {
        // With a dict folder, dict/dict.<lang> must exist, plus either data.dat or data.test.
        // Without one, data.<lang> or data.test must exist. In both layouts data.test is accepted
        // in place of the data file.
        boolean dictValid = true;
        File testDataFile = new File(getVersionPath(), "data.test");
        if (hasDict) {
            File dataFile = new File(getVersionPath(), "data.dat");
            File dictFile = new File(new File(getVersionPath(), "dict"), "dict." + lang);
            if (dictFile.exists()) {
                if (!dataFile.exists() && !testDataFile.exists()) { // data dat 文件可能不存在
                    dictValid = false;
                }
            } else {
                dictValid = false;
            }
        } else {
            File dataFile = new File(getVersionPath(), "data." + lang);
            if (!dataFile.exists()) {
                if (!testDataFile.exists()) {
                    dictValid = false;
                }
            }
        }
        return dictValid;
    }

    /**
     * Required only for mixed SO and APK versions: both license_apk.<lang> and data_apk.<lang>
     * must exist.
     */
    private boolean checkNewApkVersionValid(String lang) {
        // 判断相关文件是否存在
        File licenseFile = new File(getVersionPath(), "license_apk." + lang);
        File dataFile = new File(getVersionPath(), "data_apk." + lang);
        return licenseFile.exists() && dataFile.exists();
    }

    public boolean checkSoVersionValid(String lang) {
        boolean hasDict = hasDict();
        return checkSoVersionValid(lang,hasDict);
    }

    // 旧版检查（根据字典情况判断）
    private boolean checkSoVersionValid(String lang,boolean hasDict) {
        // The dict layout needs license.dat and dict/dict.<lang>, plus data.dat or data.test. The
        // per-language layout passes with license.<lang> and data.<lang> together, or with
        // data.test alone even when the license is absent.
        boolean so_ok = true;
        File testDataFile = new File(getVersionPath(), "data.test");
        if (hasDict) {
            File licenseFile = new File(getVersionPath(), "license.dat");
            File dataFile = new File(getVersionPath(), "data.dat");
            File dictFile = new File(new File(getVersionPath(), "dict"), "dict." + lang);

            if (licenseFile.exists() && dictFile.exists()) {
                if (!dataFile.exists()) {
                    if (!testDataFile.exists()) {
                        so_ok = false;
                    }
                }
            } else {
                so_ok = false;
            }
        } else {
            File licenseFile = new File(getVersionPath(), "license." + lang);
            File dataFile = new File(getVersionPath(), "data." + lang);

            if (licenseFile.exists() && dataFile.exists()) {
                //do nothing
            } else if (testDataFile.exists()) {
                //do nothing
            } else {
                so_ok = false;
            }
        }
        return so_ok;
    }

    public boolean dataAndLicenseValid(String langVer) {
        boolean hasDict = hasDict();
        return dataAndLicenseValid(langVer,hasDict);
    }

    /**
     * A null language is always invalid. The SO file check always applies. A folder holding both
     * the SO and APK markers must also pass the APK file check, so a mixed version with data.en
     * and license.en but no data_apk.en is rejected.
     */
    public boolean dataAndLicenseValid(String langVer,boolean hasDict) {
        boolean so_ok = false;

        if(langVer != null) {
            so_ok = checkSoVersionValid(langVer,hasDict);
            if (so_ok && getVerType(getVersionPath()) == VER_TYPE_SO_AND_APK) {
                so_ok = checkNewApkVersionValid(langVer);
            }
        }

        return so_ok;
    }

    /**
     * Returns null unless this is a BENZ extension version that has a pre_action.menu file. In
     * that case the list is parsed from the file for this car id.
     */
    public ArrayList<PreActionMenu> getPreActionMenu() {
        ArrayList<PreActionMenu> list = null;
        if (!isBenzd()) { // 非BENZ扩展菜单
            Log.d("BENZD","getPreActionMenu not benzd : ");
            return null;
        }
        File preMenuFile = new File(getVersionPath(), "pre_action.menu");
        if(!preMenuFile.exists()) { // 前置菜单不存在
            Log.d("BENZD","getPreActionMenu preMenuFile not exist");
            return null;
        }

        return PreActionMenu.parsePreActionMenuList(getCarId(),preMenuFile);
    }
}

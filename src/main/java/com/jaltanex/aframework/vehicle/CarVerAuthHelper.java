/*
 * Loads the car menu for a language and manages per-version authorization codes. getCarMenu tries
 * an existing language database, a menu JSON file and then a config file, and reads the database
 * whenever no menu was parsed directly. An authorization code is an MD5 over the license file's
 * hash, the device serial number, the version path, the version and the language. carVerAuthMatch
 * looks for a stored code in CarVerLicDb2 first and uses CarVerLicDb1 only when no Db2 database
 * exists; carAuthUpgrade copies Db1 entries into Db2.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class CarVerAuthHelper {

    /**
     * 获取车型菜单
     */
    public static VehicleMenu getCarMenu(String lang) {
        VehicleMenu menu = null;
        SLog.d("\r\n\r\ngetCarMenu lang = " + lang);
        // When the database file already exists, only its authorization data is refreshed; menu
        // stays null and is read from the database at the end.
        if (CarMenuDb.dbFileExist(lang)) {
            CarMenuDb.updateAuth(lang);
        } else {
            //检查是否有Menu.json文件，存在则建库
            File jsonFile = CarMenuDb.getJsonFile(lang);
            // The parsed JSON menu is written to the database, not returned, so this path also
            // ends in readVehicleMenu.
            if (jsonFile.exists()) {
                CarMenu vehicleMenu = CarMenu.parseMenuFromJson(jsonFile.getAbsolutePath(), true);
                //写到车型数据库
                CarMenuDb.reInsertCarMenu(vehicleMenu, lang);
            } else {
                //检查是否有config文件，存在则实时获取Menu
                File configFile = new File(GlobalVer.getConfigPath(lang));
                SLog.d("getCarMenu configFile = " + configFile);
                if (configFile.exists()) {
                    SLog.d("getCarMenu configFile exists ");
                    FileInputStream fis = null;
                    try {
                        SLog.d("getCarMenu configFile read start ");
                        fis = new FileInputStream(configFile);
                        // Only this branch sets menu directly. If the database insert that follows
                        // throws, the exception is caught and the parsed menu is still returned.
                        menu = VehicleHelper.getCarMenu(fis);
                        SLog.d("getCarMenu configFile read done ");

                        //将解析出来的车型列表添加到车型菜单数据库
                        VehicleHelper.insertConfigMenu2Db(menu, lang);
                        SLog.d("getCarMenu configFile insert 2 car menu db");
                    } catch (Exception e) {
                        SLog.d("CarVerAuthHelper error:" + SLog.parseException(e));
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the stream is not left open.
                        FcarCommon.closeIO(fis);
                    }
                }
            }
        }
        //如果前面的路径看到的menu为null
        if (menu == null) {
            // Reached after the database and JSON branches, after a failed config parse, or when
            // no source file exists; the result can still be null.
            menu = CarMenuDb.readVehicleMenu(lang);
        }
        return menu;
    }

    /**
     * 获取authCode
     */
    public static String getCarVerAuth(String carVerPath, String carVer, String carPath, String lang) {
        File licFile = getLicenseFile(carPath, lang);
        String fileMD5 = MD5Util.getFileMd5(licFile);
        String serialNumber = GlobalVer.getSerialNumber();
        // The parts are joined with "-" as fileMD5-serial-carVerPath-carVer-lang, so changing the
        // license file, the serial number or any argument changes the code.
        return MD5Util.getMd5String(fileMD5 + "-" + serialNumber + "-" + carVerPath + "-" + carVer + "-" + lang);
    }

    /**
     * 车型校验
     */
    static boolean carVerAuthMatch(String carVerPath, String carVer, String carPath, String lang) {
        // Stays true only when no Db2 database exists, which sends the lookup to Db1; once Db2
        // exists, Db1 is not consulted even if Db2 returns nothing.
        boolean savedlicAuthGot = true;
        String savedLicAuth = null;
        File licFile = getLicenseFile(carPath, lang);
        if (licFile.exists() && licFile.isFile()) {
            CarVerLicDb2 carVerLicDb2 = new CarVerLicDb2(carVerPath, carVer, carPath, lang);
            if (carVerLicDb2.dbExist()) {
                savedlicAuthGot = false;
                carVerLicDb2.openDb();
                savedLicAuth = carVerLicDb2.getLicAuth(lang);
                carVerLicDb2.closeDb();
            }
            if (savedlicAuthGot) {
                CarVerLicDb1 carVerLicDb1 = new CarVerLicDb1(carVerPath, carVer, carPath);
                carVerLicDb1.openDb();
                savedLicAuth = carVerLicDb1.getLicAuth(lang);
                carVerLicDb1.closeDb();
            }
            // Any non-empty stored code returns true. When it differs from the freshly computed
            // code, the Db2 entry is rewritten first.
            if (!TextUtils.isEmpty(savedLicAuth)) {
                String getSerialNumber = getCarVerAuth(carVerPath, carVer, carPath, lang);
                if (!TextUtils.equals(savedLicAuth, getSerialNumber)) {
                    updateVerAuth(carVerPath, carVer, carPath, lang);
                }
                return true;
            }
        }
        // false when the license file is missing or not a regular file, or when no stored code was
        // found.
        return false;
    }

    /**
     * 更新auth
     */
    public static void updateVerAuth(String carVerPath, String carVer, String carPath, String lang) {
        File licFile = getLicenseFile(carPath, lang);
        // Does nothing when the license file is missing or is not a regular file.
        if (licFile.exists() && licFile.isFile()) {
            CarVerLicDb2 carVerLicDb2 = new CarVerLicDb2(carVerPath, carVer, carPath, lang);
            carVerLicDb2.openDb();
            carVerLicDb2.updateLic(lang);
            carVerLicDb2.closeDb();
        }
    }


    /**
     * 获取license文件地址路径
     */
    public static File getLicenseFile(String carPath, String lang) {
        File licFile;
        //判断是否有字典
        if (VehicleVersion.hasMenuDict(carPath)) {
            licFile = new File(carPath, "license.dat");
        } else {
            licFile = new File(carPath, "license." + lang);
        }
        return licFile;
    }


    /**
     * 获取车型版本认证数据1
     */
    public static File getVerLicDb1File(VehicleVersion ver) {
        // The version's car path, name and version path fill the same positions as carVerPath,
        // carVer and carPath in carVerAuthMatch.
        return new CarVerLicDb1(ver.getCarPath(), ver.getVersionName(), ver.getVersionPath()).getDbFile();
    }

    /**
     * 获取字典文件
     */
    public static File getDictFile(String carPath, String lang) {
        // For lang "en" this gives carPath/dict/dict.en.
        File dictDir = new File(carPath, "dict");
        return new File(dictDir, "dict." + lang);
    }

    /**
     * 车型版本认证2
     */
    private static void updateCarAuth2(VehicleVersion ver, VerLicLang auths) {
        // Each language entry goes to its own Db2 database, chosen by the entry's language.
        CarVerLicDb2 carVerLicDb2 = new CarVerLicDb2(ver.getCarPath(), ver.getVersionName(), ver.getVersionPath(), auths.getLang());
        carVerLicDb2.openDb();
        carVerLicDb2.updateLic(auths);
        carVerLicDb2.closeDb();
    }

    /**
     * 车型版本认证2
     */
    private static void updateCarAuth2(VehicleVersion ver, List<VerLicLang> auths) {
        for (VerLicLang auth : auths) {
            updateCarAuth2(ver, auth);
        }
    }

    /**
     * 车型版本认证1
     */
    private static void updateCarAuth1(VehicleVersion ver, List<VerLicLang> auths) {
        CarVerLicDb1 carVerLicDb1 = new CarVerLicDb1(ver.getCarPath(), ver.getVersionName(), ver.getVersionPath());
        carVerLicDb1.openDb();
        carVerLicDb1.reInsertLic(auths);
        carVerLicDb1.closeDb();
    }

    /**
     * 车型版本认证
     */
    public static void updateCarAuth(VehicleVersion ver, List<VerLicLang> auths) {
        // Writes only Db2 databases, one per language entry in auths.
        updateCarAuth2(ver, auths);
    }

    /**
     * 将认证数据1中的授权迁移到指定路径的认证数据2
     */
    public static void carAuthUpgrade(VehicleVersion ver, String carPath) {
        // Reads every language entry from Db1 at the version's own path before any Db2 is written.
        CarVerLicDb1 srcCarVerLicDb1 = new CarVerLicDb1(ver.getCarPath(), ver.getVersionName(), ver.getVersionPath());
        srcCarVerLicDb1.openDb();
        List<VerLicLang> verLicList = srcCarVerLicDb1.getVerLicList();
        srcCarVerLicDb1.closeDb();

        for (VerLicLang verLicLang : verLicList) {
            CarVerLicDb2 srcCarVerLicDb2 = new CarVerLicDb2(ver.getCarPath(), ver.getVersionName(), ver.getVersionPath(), verLicLang.getLang());
            // Existence is checked at the source version path, but the copy is written under
            // carPath, so a language is copied only when the source has no Db2 for it.
            if (!srcCarVerLicDb2.dbExist()) {
                CarVerLicDb2 dstCarVerLicDb2 = new CarVerLicDb2(ver.getCarPath(), ver.getVersionName(), carPath, verLicLang.getLang());
                dstCarVerLicDb2.openDb();
                dstCarVerLicDb2.updateLic(verLicLang);
                dstCarVerLicDb2.closeDb();
            }
        }
    }

    /**
     * 升级
     */
    public static void carAuthUpgrade(VehicleVersion ver) {
        // Source and destination paths are the same here, so each language missing a Db2 gets one
        // built from its Db1 entry.
        carAuthUpgrade(ver, ver.getVersionPath());
    }
}

/*
 * Works out which commercial packages the device holds and which of them need upgrading. It
 * gathers package names from configured table columns in per-language databases under the public
 * data directory. It reads each package's local version file, trying JSON first and then XML, and
 * queries the server in batches of 100. For each package it picks a target version, preferring one
 * that is not expired. It also copies the source databases into an encrypted public copy, page by
 * page, and reads and writes the version files that record whether that copy is encrypted;
 * collectPkgName(lang) reads that flag back. The single instance captures its paths and parameter
 * maps from the application once, when first requested.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.JsonReaderHelper;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.GeneralDb;
import com.jaltanex.aframework.vehicle.TestSnDb;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommercialPkgParser {

    private static final String PUBLIC_PATH = "public";
    /**
     * Rows fetched per page when copying each record type in transEncryptDb.
     */
    private static final int COUNT_PER_READ = 500;
    private static final String VERSION_FILE_NAME = ".data.version";
    private static final String VERSION_INFO_FILE_NAME = ".data.verInfo";
    private static final String VER_TAG = "Version";
    private static final String VER_NAME = "name";
    private static final String VER_CODE = "code";
    private static final String SERVICE_DATA_PATH = "service_data/";

    /**
     * Root data directory; the public, service-data and per-package version paths are all resolved
     * beneath it.
     */
    private String dataPath;
    private String publicPath;
    /**
     * Maps a database file name to the second argument GeneralDb receives for that file; the keys
     * also decide which files count as databases.
     */
    private Map<String, String> dbParamMap;
    /**
     * Same keys as dbParamMap, used when opening the encrypted copies under the public directory.
     */
    private Map<String, String> dbEnCryptParamMap;
    /**
     * Table name to column name; every value in those columns is taken as a package name.
     */
    private Map<String, String> tbParamMap;
    /**
     * Record classes copied, in array order, from each source database to its encrypted copy.
     */
    private Class<?>[] typeList;

    /**
     * dataPath must be assigned before getPublicPath runs, because that path is built from
     * dataPath; values the application changes later are not picked up.
     */
    private CommercialPkgParser() {
        dataPath = getDefinedDataPath();
        publicPath = getPublicPath();
        dbParamMap = getDefinedDbParamMap();
        dbEnCryptParamMap = getDefinedDbEncryptParamMap();
        tbParamMap = getTbParamMap();
        typeList = getTypeList();
    }

    private String getDefinedDataPath(){
        return FcarApplication.getInstence().getCommercialDataPath();
    }

    private Map<String, String> getDefinedDbParamMap(){
        return FcarApplication.getInstence().getCommercialDbParam();
    }

    private Map<String, String> getDefinedDbEncryptParamMap(){
        return FcarApplication.getInstence().getCommercialDbEncryptParam();
    }

    private Map<String, String> getTbParamMap(){
        return FcarApplication.getInstence().getCommercialPkgTabParam();
    }

    private Class<?>[] getTypeList(){
        return FcarApplication.getInstence().getCommercialObjParam();
    }

    private static CommercialPkgParser instance;

    /**
     * Lazily built on first call with no locking, so the first caller pays the cost of reading the
     * application settings.
     */
    public static CommercialPkgParser get() {
        if (instance == null)
            instance = new CommercialPkgParser();
        return instance;
    }

    /**
     * Selects language subdirectories: with no language given it accepts any directory LangHelper
     * supports, otherwise only the one with exactly that name.
     */
    private class LangDirFilter implements FileFilter {
        private String lang;

        private LangDirFilter(String lang) {
            this.lang = lang;
        }

        @Override
        public boolean accept(File file) {
            return file.isDirectory() && langMatch(file.getName());
        }

        private boolean langMatch(String lang) {
            // && binds tighter than ||, so this reads as (no filter and supported) or exact match;
            // for example, filter "en" accepts only "en", while a null filter accepts every
            // supported language directory.
            return TextUtils.isEmpty(this.lang) && LangHelper.isSupportLang(lang) || TextUtils.equals(this.lang, lang);
        }
    }

    /**
     * listFiles returns null when the path is missing or not a directory; callers iterate it
     * inside a try, so that case ends in their catch block.
     */
    private File[] getPublicLangDir(String publicPath, String lang) {
        return new File(publicPath).listFiles(new LangDirFilter(lang));
    }

    private class DbFilter implements FileFilter {
        private Set<String> acceptDb;

        private DbFilter(Set<String> acceptDb) {
            this.acceptDb = acceptDb;
        }

        @Override
        public boolean accept(File file) {
            // Only regular files whose exact name is a key of the set pass; a null set passes
            // none.
            return file.isFile() && acceptDb != null && acceptDb.contains(file.getName());
        }
    }

    private File[] getDbFiles(File langDir, Set<String> dbNames) {
        return langDir.listFiles(new DbFilter(dbNames));
    }

    /**
     * Names are de-duplicated through the map keys, so the returned order follows HashMap
     * iteration and not database order; if an exception occurs partway through, the names gathered
     * so far are still returned.
     */
    private List<String> collectPkgName(String lang, String publicPath, Map<String, String> dbParam, Map<String, String> tableParam) {
        List<String> pkgNameList = new ArrayList<>();
        HashMap<String, Boolean> pkgNameMap = new HashMap<>();
        try {
            File[] langDirs = getPublicLangDir(publicPath, lang);
            for (File langDir : langDirs) {
                log("\r\ncollectPkgName lang : " + langDir.getName());
                File[] dbFiles = getDbFiles(langDir, dbParam.keySet());
                for (File dbFile : dbFiles) {
                    log("\tcollectPkgName dbFile : " + dbFile.getName());
                    GeneralDb generalDb = new GeneralDb(dbFile.getAbsolutePath(), dbParam.get(dbFile.getName()));
                    generalDb.openDb();
                    try {
                    for (Map.Entry<String, String> entry : tableParam.entrySet()) {
                        log("\t\tcollectPkgName column " + entry.getValue() + " in table " + entry.getKey());
                        // Reads every value of the given column; a package listed in several
                        // tables, databases or languages is kept once.
                        List<String> usedPkg = generalDb.getValue(entry.getKey(), entry.getValue());
                        for (String item : usedPkg)
                            pkgNameMap.put(item, true);
                    }
                    } finally {
                        generalDb.closeDb();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pkgNameList.addAll(pkgNameMap.keySet());
        return pkgNameList;
    }

    /**
     * Writes a fresh JSON version file only when none exists as a regular file, so an existing
     * version file is never overwritten.
     */
    void checkAndWriteVersion(String target, String verName) {
        File verFile = new File(target, PKG_VER_FILE_NAME);
        if (!verFile.exists() || !verFile.isFile()) {
            FileTools.writeStringToFile(JSON.toJSONString(new CommercialPkgVer().setVerName(verName)), verFile);
        }
    }

    /**
     * Rebuilds the whole public directory from dst: it deletes it, then copies every listed
     * database in every supported language directory with the encrypted parameters. Only after
     * every copy succeeds does it record the version marked encrypted and return true. Any
     * exception returns false and can leave a partial public directory.
     */
    boolean transEncryptDb(String dst, int verCode, String verName) {
        FileTools.delete(getPublicFile());
        boolean result = false;
        try {
            File[] langDirs = getPublicLangDir(dst, null);
            for (File langDir : langDirs) {
                File[] dbFiles = getDbFiles(langDir, dbParamMap.keySet());
                for (File dbFile : dbFiles) {
                    // Keeps the layout, so dst/en/a.db becomes <dataPath>/public/en/a.db.
                    File target = new File(new File(getPublicFile(), langDir.getName()), dbFile.getName());
                    File dir = target.getParentFile();
                    if (!dir.exists() || !dir.isDirectory())
                        dir.mkdirs();
                    GeneralDb generalDb = new GeneralDb(dbFile.getAbsolutePath(), dbParamMap.get(dbFile.getName()));
                    generalDb.openDb();
                    try {
                    GeneralDb targetDb = new GeneralDb(target.getAbsolutePath(), dbEnCryptParamMap.get(dbFile.getName()));
                    targetDb.openDb();
                    try {
                    for (Class<?> type : typeList) {
                        int offset = 0;
                        List list;
                        // Pages by offset until a null, empty or short page arrives; for example,
                        // 1200 rows are read as 500, 500 and 200, and the loop stops after the
                        // third page without an extra empty query.
                        while ((list = generalDb.getSelector(type).limit(COUNT_PER_READ).offset(offset).findAll()) != null
                                && !list.isEmpty()) {
                            targetDb.save(list);
                            offset += list.size();
                            if (list.size() < COUNT_PER_READ)
                                break;
                        }
                    }
                    } finally {
                        targetDb.closeDb();
                    }
                    } finally {
                        generalDb.closeDb();
                    }
                }
            }
            // The true flag marks the public copy as encrypted; collectPkgName(lang) checks it to
            // choose which parameter map opens these files.
            NewDieselVersion.writeVersionFile(
                    NewDieselVersion.getVersionFileContent(verCode, verName, true));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Chooses the encrypted parameters when the recorded version says the public databases are
     * encrypted, and always reads from the public path captured at construction.
     */
    public List<String> collectPkgName(String lang) {
        Map<String, String> paramMap = dbParamMap;
        VersionVer ver = NewDieselVersion.getVersionVerFromFile();
        if (ver.getEncrypt())
            paramMap = dbEnCryptParamMap;

        return collectPkgName(lang, publicPath, paramMap, tbParamMap);
    }

    /**
     * Always returns an object carrying pkgName; when no version file exists only the name is set.
     * A JSON file with a non-empty verName wins. Otherwise the file is pull-parsed as XML:
     * "version" gives name and optional code, "app" gives the dependent app version, and
     * "firmware" passes all its attributes. A parse error keeps whatever fields were set before
     * it.
     */
    public CommercialPkgVer getPkgVer(String pkgName) {
        long tick = SystemClock.elapsedRealtime();
        CommercialPkgVer pkgVer = new CommercialPkgVer().setPkgName(pkgName);
        InputStream inStream = null;
        File verFile = getPkgVerFile(pkgName);
        if (verFile.exists()) {
            CommercialPkgVer pkgVerJson = JsonReaderHelper.parseObject(verFile.getAbsolutePath(), CommercialPkgVer.class, true);
            if (pkgVerJson != null && !TextUtils.isEmpty(pkgVerJson.getVerName())) {
                // Only the JSON path calls updateFVer; the XML path sets the raw fields alone.
                pkgVerJson.setPkgName(pkgName).updateFVer();
                pkgVer = pkgVerJson;
            } else {
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    inStream = new FileInputStream(verFile);
                    parser.setInput(inStream, "UTF-8");

                    // Reads the current event first and advances with next() at the bottom, so the
                    // first event is handled as well.
                    while (true) {
                        int event = parser.getEventType();
                        if (event == XmlPullParser.END_DOCUMENT)
                            break;
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals(XML_KEY_VERSION)) {
                                    HashMap<String, String> attr = getAttr(parser);
                                    pkgVer.setVerName(attr.get(XML_KEY_NAME));
                                    // A bad code number is caught here so the version name already
                                    // set survives.
                                    try {
                                        if (attr.containsKey(XML_KEY_CODE))
                                            pkgVer.setVerCode(Integer.parseInt(attr.get(XML_KEY_CODE)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (parser.getName().equals(XML_KEY_APP))
                                    pkgVer.setDpdtAppVer(getAttr(parser).get(XML_KEY_NAME));
                                if (parser.getName().equals(XML_KEY_FIRMWARE))
                                    pkgVer.setDpdtFwVer(getAttr(parser));
                                break;
                        }
                        parser.next();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    FcarCommon.closeIO(inStream);
                }
            }
        }
        log("getPkgVer spent: " + (SystemClock.elapsedRealtime() - tick));
        return pkgVer;
    }

    /**
     * For a package name such as "a/b" it looks for <dataPath>/a/b/version.xml and, if that is
     * missing, falls back to <dataPath>/a/version.xml.
     */
    private File getPkgVerFile(String pkgName) {
        File pkgDir = new File(dataPath, pkgName);
        File verFile = new File(pkgDir, PKG_VER_FILE_NAME);
        if (!verFile.exists() && pkgName.contains("/"))//兼容区域包
            verFile = new File(pkgDir.getParentFile(), PKG_VER_FILE_NAME);

        return verFile;
    }

    private boolean isExpired(long carDate, long expiredDate) {
        return VehicleHelper.isCarExpired(carDate, expiredDate);
    }

    List<PkgVersion> collectPkgNeedUpdate() {
        return collectPkgNeedUpdate(null);
    }

    /**
     * Calls the listener in order: onStart, onQuery per batch, onCalculate every tenth item, then
     * onComplete(true). Returns null when no names are collected or the server returns nothing;
     * onComplete reports true in those cases too.
     */
    List<PkgVersion> collectPkgNeedUpdate(CommercialPkgVerQueryListener listener) {
        String lang = GlobalVer.getCurrLang();

        if (listener != null)
            listener.onStart();

        //收集区域包，服务端查询版本号
        List<String> pkgNameList = collectPkgName(lang);

        //测试序列号，收集到的部分区域包可能无法给终端更新，过滤掉
        if (TestSnDb.isTestSn(GlobalVer.getSerialNumber())) {
            // Test serial numbers keep only the packages named as keys in this file on external
            // storage; when the read returns null, no filtering is done.
            HashMap<String, Boolean> customMap = FileTools.readStringMap(new File(Environment.getExternalStorageDirectory(),
                    "/data/commer_custom_upgrade.txt"), true);
            if (customMap != null) {
                List<String> acceptPkg = new ArrayList<>();
                for (String item : pkgNameList) {
                    if (customMap.containsKey(item))
                        acceptPkg.add(item);
                }
                pkgNameList = acceptPkg;
            }
        }

        //查询版本
        List<PkgVerList> pkgVerList = queryPkgVerLists(lang, pkgNameList, listener);

        //计算需要更新的包
        List<PkgVersion> upgradeList = calcPkgUpgradeList(lang, pkgVerList, listener);

        if (listener != null)
            listener.onComplete(true);

        return upgradeList;
    }

    /**
     * Splits the names into ceil(size/100) batches; for example, 250 names query [0,100),
     * [100,200) and [200,250), and onQuery gets the start index and total before each. Returns
     * null for an empty input, and batches where the server returns nothing are skipped.
     */
    private List<PkgVerList> queryPkgVerLists(String lang, List<String> pkgNameList, CommercialPkgVerQueryListener listener) {
        List<PkgVerList> pkgVerList = null;
        int listSize = pkgNameList == null ? 0 : pkgNameList.size();
        if (listSize > 0) {
            pkgVerList = new ArrayList<>();
            int queryMax = 100;//单次查询最大值
            int loop = (listSize + queryMax - 1) / queryMax;//单次查询最多queryMax 个包，需要循环次数
            int startPos;
            int endPos;
            for (int i = 0; i < loop; i++) {
                startPos = i * queryMax;
                endPos = startPos + queryMax;
                if (endPos > listSize)
                    endPos = listSize;
                if (listener != null)
                    listener.onQuery(startPos, listSize);
                List<String> subList = pkgNameList.subList(startPos, endPos);
                List<PkgVerList> verList = Http.getCommerPkgVerList(subList, lang);
                if (verList != null && !verList.isEmpty())
                    pkgVerList.addAll(verList);
            }
        }

        return pkgVerList;
    }

    /**
     * A LinkedHashMap keyed by path keeps first-seen order, and a repeated path replaces the
     * earlier target in place. onCalculate fires at 10, 20 and so on, so fewer than ten entries
     * never report progress.
     */
    private List<PkgVersion> calcPkgUpgradeList(String lang, List<PkgVerList> pkgVerList, CommercialPkgVerQueryListener listener) {
        List<PkgVersion> upgradeList = null;
        if (pkgVerList != null && !pkgVerList.isEmpty()) {
            Map<String, PkgVersion> pkgVersionMap = new LinkedHashMap<>();
            long expiredTick = SpTools.getExpiredDate();
            int calcIndex = 0, verListSize = pkgVerList.size();
            for (PkgVerList item : pkgVerList) {
                if (listener != null && ++calcIndex % 10 == 0)
                    listener.onCalculate(calcIndex, verListSize);
                PkgVersion targetVer = checkUpgradeTarget(item, lang, expiredTick);
                if (targetVer != null)
                    pkgVersionMap.put(item.getPath(), targetVer);
            }
            upgradeList = new ArrayList<>(pkgVersionMap.values());
        }

        return upgradeList;
    }

    /**
     * Treats the first server entry as the newest. The local version for this language drops to 0
     * when the local data or licence is not valid, so any newer server version qualifies. If the
     * newest is expired, the first non-expired entry is used, but only when it is still newer than
     * local. For example, with local 1.2, an expired 1.5 and a valid 1.4, the target is 1.4 and
     * not expired. With local 1.4, it stays 1.5 and is flagged expired.
     */
    private PkgVersion checkUpgradeTarget(PkgVerList verList, String lang, long expiredTick) {
        PkgVersion pkgVerions = null;
        if (verList != null && verList.getVers() != null && !verList.getVers().isEmpty()) {
            PkgVer maxPkgVer = verList.getVers().get(0);
            boolean isExpired = false;
            PkgVer targetVer = null;
            float localLangVer = getPkgVer(verList.getPath()).getLangFVer(lang);
            if (!pkgDataValid(verList.getPath(), lang))
                localLangVer = 0;
            float maxFVer = maxPkgVer.getFver();
            if (localLangVer < maxFVer) {
                targetVer = maxPkgVer;
                isExpired = isExpired(targetVer.getMilDate(), expiredTick);
                if (isExpired && verList.getVers().size() > 1) {//这里做一次时间筛选
                    PkgVer notExpiredVer = null;
                    for (PkgVer pkgVer : verList.getVers()) {
                        if (!isExpired(pkgVer.getMilDate(), expiredTick)) {
                            notExpiredVer = pkgVer;
                            break;
                        }
                    }
                    if (notExpiredVer != null) {
                        float notExpiredFVer = notExpiredVer.getFver();
                        if (localLangVer < notExpiredFVer) {
                            targetVer = notExpiredVer;
                            isExpired = false;
                        }
                    }
                }
            }
            if (targetVer != null) {
                pkgVerions = new PkgVersion().setPkgName(verList.getPath())
                        .setVerName(targetVer.getVer()).setLang(lang).setExpired(isExpired);
            }
        }

        return pkgVerions;
    }

    /**
     * Checks data and licence validity of the package directory for the given language.
     */
    private boolean pkgDataValid(String pkgName, String lang) {
        return VehicleVersion.withVerPath(new File(dataPath, pkgName).getAbsolutePath()).dataAndLicenseValid(lang);
    }

    private HashMap<String, String> getAttr(XmlPullParser parser) {
        HashMap<String, String> attrMap = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return attrMap;
    }

    private void log(String msg) {
        SLog.d("COMMER", msg);
    }

    //包版本号文件
    public static final String PKG_VER_FILE_NAME = "version.xml";
    /**
     * Lowercase keys for the per-package version.xml, distinct from VER_TAG "Version" used in the
     * public version file.
     */
    private static final String XML_KEY_VERSION = "version";
    private static final String XML_KEY_APP = "app";
    private static final String XML_KEY_FIRMWARE = "firmware";
    private static final String XML_KEY_NAME = "name";
    private static final String XML_KEY_CODE = "code";

    public File getVersionFile() {
        return new File(getPublicFile(), VERSION_FILE_NAME);
    }

    public File getVersionInfoFile() {
        return new File(getPublicFile(), VERSION_INFO_FILE_NAME);
    }

    public File getServiceDataFile() {
        return new File(getDataFile(), SERVICE_DATA_PATH);
    }

    /**
     * Sizes the buffer from available() and parses it as UTF-8 JSON; returns null when the file is
     * missing, empty or unparsable.
     */
    public VersionData getVerInfo() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getVersionInfoFile());
            int len = inputStream.available();
            if (len > 0) {
                byte[] buf = new byte[len];
                if (inputStream.read(buf) > 0)
                    return JSON.parseObject(new String(buf, "utf-8"), VersionData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(inputStream);
        }
        return null;
    }

    /**
     * Deletes the old file before writing, through the static deleteVersionInfoFile.
     */
    public void setVerInfo(VersionData versionData) {
        deleteVersionInfoFile();
        FileTools.writeStringToFile(JSON.toJSONString(versionData), getVersionInfoFile());
    }

    public String getVersionFromFile() {
        VersionVer versionVer = getVersionVerFromFile();
        return versionVer == null ? null : versionVer.getName();
    }

    /**
     * Prefers the XML format and falls back to the older plain-number format.
     */
    private VersionVer getFileVersion() {
        VersionVer versionVer = getVersionVer();
        if (versionVer == null)
            versionVer = getFileVersionOld();

        return versionVer;
    }

    /**
     * The old format is a decimal code of at most 20 bytes, with the name built from it; for
     * example, "12" gives code 12 and name "V12.0". Larger files yield null. If the text is not a
     * number the error is logged, and the object already created is returned without its code set.
     */
    private VersionVer getFileVersionOld() {
        VersionVer versionVer = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getVersionFile());
            int len = inputStream.available();
            if (len <= 20) {
                byte[] buf = new byte[len];
                if (inputStream.read(buf) > 0) {
                    versionVer = new VersionVer();
                    versionVer.setCode(Integer.parseInt(new String(buf)));
                    if (TextUtils.isEmpty(versionVer.getName()))
                        versionVer.setName("V" + versionVer.getCode() + ".0");
                }
            }
        } catch (Exception e) {
            SLog.d("getFileVersion error: " + SLog.parseException(e));
        } finally {
            FcarCommon.closeIO(inputStream);
        }
        return versionVer;
    }

    /**
     * Never returns null; with no readable file it returns code -1 and an empty name.
     */
    public VersionVer getVersionVerFromFile() {
        VersionVer versionVer = getFileVersion();
        if (versionVer == null)
            versionVer = new VersionVer().setCode(-1).setName("");
        return versionVer;
    }

    /**
     * Stops at the first <Version> start tag. A missing file or a non-numeric code ends in the
     * empty catch and returns null, which makes the caller try the old format.
     */
    private VersionVer getVersionVer() {
        VersionVer versionVer = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getVersionFile());
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");

            while (true) {
                int event = parser.getEventType();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (event == XmlPullParser.START_TAG && parser.getName().equals(VER_TAG)) {
                    versionVer = parseVer(parser);
                    break;
                }
                parser.next();
            }
        } catch (Exception e) {
        } finally {
            FcarCommon.closeIO(inputStream);
        }

        return versionVer;
    }

    /**
     * Reads only the name and code attributes and ignores others; a non-numeric code throws to the
     * caller.
     */
    private static VersionVer parseVer(XmlPullParser parser) {
        VersionVer versionVer = new VersionVer();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            switch (parser.getAttributeName(i)) {
                case VER_NAME:
                    versionVer.setName(parser.getAttributeValue(i));
                    break;
                case VER_CODE:
                    versionVer.setCode(Integer.parseInt(parser.getAttributeValue(i)));
                    break;
                default:
                    break;
            }
        }
        return versionVer;
    }

    /**
     * Ignores both arguments and returns the data version; a missing name is formatted as the text
     * "null".
     */
    public String getEcuVersionName(String tableName, String ecuId) {
        return String.format("%s", getVersionFromFile());
    }

    /**
     * Produces the XML that getVersionVer reads; for example, code "3" and name "V3.0" give
     * <Version code="3" name="V3.0"/>.
     */
    public static String getVersionFileContent(String code, String name) {
        return String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Version code=\"%s\" name=\"%s\"/>", code, name);
    }

    public static synchronized void deleteVersionFile() {
        FileTools.delete(NewDieselVersion.getVersionFile());
    }

    public static synchronized void deleteVersionInfoFile() {
        FileTools.delete(NewDieselVersion.getVersionInfoFile());
    }

    /**
     * Class-level locking keeps the delete-then-write sequence from interleaving with another
     * static delete or write.
     */
    public static synchronized void writeVersionFile(String version) {
        deleteVersionFile();
        FileTools.writeStringToFile(version, NewDieselVersion.getVersionFile());
    }

    public String getDataPath() {
        return dataPath;
    }

    public File getPublicFile() {
        return new File(getDataFile(), PUBLIC_PATH);
    }

    public String getPublicPath() {
        return getPublicFile().getAbsolutePath();
    }

    public File getDataFile() {
        return new File(dataPath);
    }

    /**
     * A null version or path throws inside the try and yields false.
     */
    public static boolean isNewDieselDiag(VehicleVersion version) {
        boolean isNewDieselDiag = false;
        try {
            isNewDieselDiag = version.getVersionPath().startsWith(NewDieselVersion.getDataPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNewDieselDiag;
    }

    /**
     * Deletes the parent directory's version.xml when the directory has none of its own, without
     * the "/" check used in getPkgVerFile.
     */
    public static void deletePkgVersionFile(String verPath) {
        File dir = new File(verPath);
        File verFile = new File(dir, PKG_VER_FILE_NAME);
        if (!verFile.exists())
            verFile = new File(dir.getParentFile(), PKG_VER_FILE_NAME);
        FileTools.delete(verFile);
    }

    /**
     * Strips one leading V or v before parsing; "V12" gives 12, while "1.2", null or empty input
     * gives -1.
     */
    public static int genIntVer(String ver) {
        int value = -1;
        try {
            value = Integer.parseInt(ver.startsWith("V") || ver.startsWith("v") ? ver.substring(1) : ver);
        } catch (Exception e) {
        }
        return value;
    }
}

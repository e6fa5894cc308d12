/*
 * Keeps one SQLite car-menu database per language under the system path and serves the vehicle
 * menu, functions, product info and cache tick read from it. Each instance comes from getInstance,
 * which caches one object per language string. Writers drop and refill every table through
 * reInsertCarMenu, then record an authorisation hash of the file MD5, device serial and language
 * in SpTools. Every reader first checks that the file exists and that this hash still matches,
 * then opens the database, queries it and closes it. readSupportVehicleMenu merges a
 * compatible-language database into the requested one.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.help.PinyinGetter;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.diag.data.FuncMask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Per-language database wrapper whose instances are only reachable through getInstance, since the
 * constructor is private.
 */
public class CarMenuDb extends BaseCarDb {
    /**
     * Serialises reInsertCarData on this instance, so two refills of the same language cannot
     * interleave their drops and saves.
     */
    private final Object insertLock = new Object();
    private String lang;
    /**
     * Created on first getInstance call; holds one instance per language key until release removes
     * it.
     */
    private static HashMap<String, CarMenuDb> dbMap;
    /**
     * Each DB_VER constant is the schema version that added a column; onUpgrade runs every step
     * whose constant exceeds the old version.
     */
    private static final int DB_VER_ADD_PINYIN = 2;
    private static final int DB_VER_ADD_APP_VER_CODE = 3;
    private static final int DB_VER_ICON_TYPE_CODE = 4;
    private static final int DB_VER_PRODUCT_INFO_WITH_UITYPE = 5;
    /**
     * Set when onUpgrade changes the schema, because added columns change the file bytes and so
     * its MD5; updateAuthByDbUpgrade later stores a fresh hash and clears the flag.
     */
    private boolean dbVersionUpgrade = false;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    @Override
    protected int getDbVersion() {
        return DB_VER_PRODUCT_INFO_WITH_UITYPE;
    }


    public String getLang() {
        return lang;
    }

    private CarMenuDb(String lang) {
        this.lang = lang;
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    public boolean dbExist() {
        File file = getDbFile();
        return file.exists() && file.isFile();
    }

    /**
     * Resolves to GlobalVer.getSysPath()/<lang>/CarMenu.db; the language string is used directly
     * as a folder name.
     */
    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/CarMenu.db");
    }

    /**
     * Returns this so callers can chain getInstance(lang).open().
     */
    private CarMenuDb open() {
        openDb();
        return this;
    }

    /**
     * Synchronised so concurrent callers for the same language get the same instance; lang is the
     * map key, so two different strings give two instances.
     */
    public static synchronized CarMenuDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        CarMenuDb db = dbMap.get(lang);
        if (db == null) {
            db = new CarMenuDb(lang);
            dbMap.put(lang, db);
        }
        return db;
    }

    /**
     * Drops every table first, so a CarMenu with a non-zero code or null data leaves the database
     * empty and without the menu-set marker, and readers then return null or empty results.
     */
    private void reInsertCarData(CarMenu carMenu) {
        synchronized (insertLock) {
            dropAll();
            if (carMenu.getCode() == 0) {
                CarData carData = carMenu.getData();
                if (carData != null) {
                    if (carData.getCarClasss() != null) {
                        // Flattens the classic → group → car tree into flat lists and copies
                        // parent ids and names onto each child, because the rows are stored in
                        // separate tables and getVehicleMenu rebuilds the tree from these ids.
                        List<VehicleGroup> groups = new ArrayList<>();
                        List<VehicleCar> cars = new ArrayList<>();
                        for (VehicleClassic classic : carData.getCarClasss()) {
                            if (classic.getGroupList() != null) {
                                for (VehicleGroup group : classic.getGroupList()) {
                                    group.setClassicId(classic.getClassicId());
                                    group.setClassicName(classic.getClassicName());
                                    groups.add(group);
                                    if (group.getCarList() != null) {
                                        for (VehicleCar car : group.getCarList()) {
                                            car.setClassicId(classic.getClassicId());
                                            car.setClassicName(classic.getClassicName());
                                            car.setGroupId(group.getGroupId());
                                            car.setGroupName(group.getGroupName());
                                            // When either pinyin field is empty, both are
                                            // recomputed from the name after
                                            // CarNamePinyinHelper.replaceWithRef, so initials and
                                            // full pinyin always come from the same input.
                                            if (TextUtils.isEmpty(car.getPinyin()) || TextUtils.isEmpty(car.getFirstPinYin())) {
                                                String namePinyinRef = CarNamePinyinHelper.replaceWithRef(car.getCarName());
                                                car.setFirstPinYin(PinyinGetter.getPinyinHead(namePinyinRef));
                                                car.setPinyin(PinyinGetter.getPinyin(namePinyinRef));
                                            }
                                            cars.add(car);
                                        }
                                    }
                                }
                            }
                        }

                        save(carData.getCarClasss());
                        save(groups);
                        save(cars);
                    }
                    if (carData.getFunctions() != null) {
                        save(carData.getFunctions());
                    }
                    if (carData.getDiagFunctionAuth() != null) {
                        save(carData.getDiagFunctionAuth());
                    }
                    if (carData.getProductInfo() != null) {
                        save(carData.getProductInfo());
                        save(carData.getProductInfo().getMotorLink());
                        ProductInfoDb.updateProductInfo(carData.getProductInfo());
                        CarMenuSetting.saveBrushSpeedLevel(this, carData.getProductInfo().getBrushSpeedLevel());
                    }
                    // The CarMenuSet marker is the final save; isMenuSet looks for it, so readers
                    // treat the menu as present only when this call reached its end.
                    save(createCacheTick());
                    save(new CarMenuSet().setId("car_menu_set").setValue(String.valueOf(true)));
                }
            }
        }
    }

    /**
     * Keyed by function code; if two rows share a code, the one read later replaces the earlier.
     */
    private HashMap<String, Function> getFunctionMap() {
        List<Function> functions = getList(Function.class);
        HashMap<String, Function> map = new HashMap<>(functions.size());
        for (Function function : functions) {
            map.put(function.getCode(), function);
        }
        return map;
    }

    /**
     * Never returns null: when no row exists, an empty ProductInfo is returned so callers can read
     * its fields without checks.
     */
    private ProductInfo getProductInfo() {
        ProductInfo productInfo = getItem(ProductInfo.class);
        if (productInfo == null) {
            productInfo = new ProductInfo();
        }
        return productInfo;
    }

    /**
     * A DbException is printed and treated as "not set", so query failures look the same as an
     * empty database.
     */
    private boolean isMenuSet() {
        CarMenuSet set = null;
        try {
            set = getSelector(CarMenuSet.class).where("id", "=", "car_menu_set").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return set != null;
    }

    /**
     * Rebuilds the three-level menu from the flat tables. Each classic and group gets a fresh
     * empty child list before children are attached by id.
     */
    private List<VehicleClassic> getVehicleMenu() {
        List<VehicleClassic> classics = getList(VehicleClassic.class);
        for (VehicleClassic classic : classics) {
            classic.setGroupList(new ArrayList<VehicleGroup>());
        }
        List<VehicleGroup> groups = getList(VehicleGroup.class);
        HashMap<String, VehicleClassic> classicMap = carClassicList2Map(classics);
        for (VehicleGroup group : groups) {
            try {
                // A group whose classic id is not in the map throws on get(...).getGroupList();
                // the catch prints it and the group is left out of the tree, though it still gets
                // an empty car list.
                VehicleClassic classic = classicMap.get(group.getClassicId());
                classic.getGroupList().add(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
            group.setCarList(new ArrayList<VehicleCar>());
        }
        HashMap<String, VehicleGroup> groupMap = carGroupList2Map(groups);
        List<VehicleCar> cars = getList(VehicleCar.class);
        for (VehicleCar car : cars) {
            // Pinyin is filled in memory only for rows stored without it, for example rows written
            // before the pinyin columns existed; nothing is saved back here.
            if (TextUtils.isEmpty(car.getFirstPinYin()) || TextUtils.isEmpty(car.getPinyin())) {
                //补全pinyin
                String namePinyinRef = CarNamePinyinHelper.replaceWithRef(car.getCarName());
                car.setFirstPinYin(PinyinGetter.getPinyinHead(namePinyinRef));
                car.setPinyin(PinyinGetter.getPinyin(namePinyinRef));
            }
            try {
                // Cars whose group id has no match are dropped from the tree the same way as
                // orphan groups.
                VehicleGroup group = groupMap.get(car.getGroupId());
                group.getCarList().add(car);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return classics;
    }

    /**
     * LinkedHashMap keeps the database read order; with duplicate classic ids the later classic
     * wins, and groups then attach only to it.
     */
    private HashMap<String, VehicleClassic> carClassicList2Map(List<VehicleClassic> classics) {
        HashMap<String, VehicleClassic> classicHashMap = new LinkedHashMap<>();
        if (classics != null) {
            for (VehicleClassic vehicleClassic : classics) {
                classicHashMap.put(vehicleClassic.getClassicId(), vehicleClassic);
            }
        }
        return classicHashMap;
    }

    /**
     * Returns an empty list when the file is missing or the hash does not match, without opening
     * the database; otherwise the function rows whose carKindID equals the argument.
     */
    public static List<CarFunction> readCarFunctionMenu(String lang, String carKindID) {
        List<CarFunction> carFunctions = new ArrayList<>();
        CarMenuDb db = CarMenuDb.getInstance(lang);
        if (!db.getDbFile().exists()) {
            return carFunctions;
        }
        if (!db.matchAuth()) {
            return carFunctions;
        }
        db.open();
        List<CarFunction> functions = db.getList(CarFunction.class, WhereBuilder.b("carKindID", "=", carKindID));
        carFunctions = functions;
        db.closeDb();
        return carFunctions;
    }

    /**
     * Each row's funcType, show flag and funcid go into one FuncMask, which fastjson serialises;
     * with no rows the JSON of an empty FuncMask is returned.
     */
    public static String readCarFunctionMenuJson(String lang, String carKindID) {
        List<CarFunction> data = readCarFunctionMenu(lang, carKindID);
        FuncMask funcMask = new FuncMask();
        for (CarFunction function : data) {
            funcMask.putFunction(function.getFuncType(), function.getShow(), function.getFuncid());
        }
        return JSON.toJSONString(funcMask);
    }

    private HashMap<String, VehicleGroup> carGroupList2Map(List<VehicleGroup> groups) {
        HashMap<String, VehicleGroup> groupHashMap = new LinkedHashMap<>();
        if (groups != null) {
            for (VehicleGroup group : groups) {
                groupHashMap.put(group.getGroupId(), group);
            }
        }
        return groupHashMap;
    }

    /**
     * Drops all ten tables that reInsertCarData can write, so no rows from an earlier menu survive
     * a refill.
     */
    private void dropAll() {
        dropTable(CarMenuSet.class);
        dropTable(CacheTick.class);
        dropTable(VehicleCar.class);
        dropTable(VehicleClassic.class);
        dropTable(VehicleGroup.class);
        dropTable(Function.class);
        dropTable(ProductInfo.class);
        dropTable(MotorLink.class);
        dropTable(MenuSetting.class);
        dropTable(CarFunction.class);
    }

    /**
     * A missing file contributes an empty MD5 part; matchAuth still fails then because it also
     * checks existence.
     */
    private String getFileMd5() {
        File file = getDbFile();
        return !file.exists() ? "" : MD5Util.getFileMd5(getDbFile());
    }

    /**
     * Ties the hash to file contents, serial and language, so copying a file to another device or
     * language, or editing it, makes matchAuth fail. For example, the same file under two
     * languages gives two different hashes.
     */
    private String getAuthMd5() {
        return MD5Util.getMd5String(getFileMd5() + "-" + getSn() + "-" + lang);
    }

    /**
     * 更新授权信息
     */
    public void updateAuth() {
        // Stored under both serial and language, so each language keeps its own hash.
        SpTools.putMenuAuthCode(getSn(), lang, getAuthMd5());
    }

    /**
     * 是否匹配本机序列号
     */
    private boolean matchAuth() {
        // Any pending post-upgrade re-hash runs first, so a schema change made by this app does
        // not by itself fail the check.
        updateAuthByDbUpgrade();
        return getDbFile().exists() && getAuthMd5().equals(SpTools.getMenuAuthCode(getSn(), lang));
    }

    /***
     * 释放单例
     */
    public static void release(String lang) {
        // Removing the instance before force-closing means the next getInstance for this language
        // creates a new object.
        if (dbMap != null) {
            CarMenuDb db = dbMap.remove(lang);
            if (db != null) {
                db.closeForce();
            }
        }
    }

    /**
     * 获取支持的车型配置列表
     */
    public static VehicleMenu readSupportVehicleMenu(String lang, String langCompatible) {
        // Requires both the compatible file and its hash match; otherwise it falls back to
        // readVehicleMenu for the requested language alone.
        VehicleMenu vehicleMenu = null;
        CarMenuDb db = CarMenuDb.getInstance(lang);
        CarMenuDb dbCompat = CarMenuDb.getInstance(langCompatible);
        if (dbCompat.getDbFile().exists()) {
            if (dbCompat.matchAuth()) {
                dbCompat.open();
                db.open();
                if (db.isMenuSet() && dbCompat.isMenuSet()) {
                    LangNameMap langNameMap = LangNameDb.readLangName(lang);
                    List<VehicleClassic> supportClassics = dbCompat.getList(VehicleClassic.class);
                    List<VehicleClassic> langSupportClassics = db.getList(VehicleClassic.class);
                    // removeAll relies on the item classes' equals; what is left is what only the
                    // compatible database has. Example: compat classics [A, B], requested [B]
                    // leaves [A], and the merged list becomes [B, A], requested items first.
                    supportClassics.removeAll(langSupportClassics);
                    //修正兼容语言车系的名称
                    correctCompatibleLangName(supportClassics, langNameMap);
                    langSupportClassics.addAll(supportClassics);

                    List<VehicleGroup> supportGroups = dbCompat.getList(VehicleGroup.class);
                    List<VehicleGroup> langSupportGroups = db.getList(VehicleGroup.class);
                    supportGroups.removeAll(langSupportGroups);
                    //修正兼容语言车型的名称
                    correctCompatibleLangName(supportGroups, langNameMap);
                    langSupportGroups.addAll(supportGroups);

                    List<VehicleCar> supportCars = dbCompat.getList(VehicleCar.class);
                    List<VehicleCar> langSupportCars = db.getList(VehicleCar.class);
                    supportCars.removeAll(langSupportCars);
                    // Only cars get the compatible language set on them; classics and groups just
                    // have their names corrected.
                    fillLang(supportCars, langCompatible);
                    correctCompatibleLangName(supportCars, langNameMap);
                    langSupportCars.addAll(supportCars);

                    for (VehicleClassic classic : langSupportClassics) {
                        classic.setGroupList(new ArrayList<VehicleGroup>());
                    }
                    HashMap<String, VehicleClassic> classicMap = db.carClassicList2Map(langSupportClassics);
                    for (VehicleGroup group : langSupportGroups) {
                        try {
                            VehicleClassic classic = classicMap.get(group.getClassicId());
                            // Group and car names are copied again from their parents after
                            // merging, so a compatible-language child takes the corrected parent
                            // name.
                            group.setClassicName(classic.getClassicName());
                            classic.getGroupList().add(group);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        group.setCarList(new ArrayList<VehicleCar>());
                    }
                    HashMap<String, VehicleGroup> groupMap = db.carGroupList2Map(langSupportGroups);
                    for (VehicleCar car : langSupportCars) {
                        if (TextUtils.isEmpty(car.getFirstPinYin()) || TextUtils.isEmpty(car.getPinyin())) {
                            //补全pinyin
                            String namePinyinRef = CarNamePinyinHelper.replaceWithRef(car.getCarName());
                            car.setFirstPinYin(PinyinGetter.getPinyinHead(namePinyinRef));
                            car.setPinyin(PinyinGetter.getPinyin(namePinyinRef));
                        }
                        try {
                            VehicleGroup group = groupMap.get(car.getGroupId());
                            car.setClassicName(group.getClassicName());
                            car.setGroupName(group.getGroupName());
                            group.getCarList().add(car);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Prunes the merged tree: a group with no cars is removed, and a classic left
                    // with no groups is removed too. Example: a classic whose two groups both have
                    // empty car lists disappears entirely.
                    Iterator<VehicleClassic> classicIterator = langSupportClassics.iterator();
                    while (classicIterator.hasNext()) {
                        VehicleClassic classic = classicIterator.next();
                        Iterator<VehicleGroup> groupIterator = classic.getGroupList().iterator();
                        while (groupIterator.hasNext()) {
                            VehicleGroup next = groupIterator.next();
                            if (next.getCarList().isEmpty()) {
                                groupIterator.remove();
                            }
                        }
                        if (classic.getGroupList().isEmpty()) {
                            classicIterator.remove();
                        }
                    }
                    vehicleMenu = new VehicleMenu();
                    vehicleMenu.setCarClassicList(langSupportClassics);
                    // Functions, product info and motor links come only from the
                    // requested-language database, not the compatible one.
                    vehicleMenu.setFunctionList(db.getFunctionMap());
                    ProductInfo productInfo = db.getProductInfo();
                    vehicleMenu.setMotor(new Motor().setCode(productInfo.getMotorCode()));
                    vehicleMenu.setMotorLink(db.getList(MotorLink.class));
                    vehicleMenu.setMenuId(productInfo.getId());
                    vehicleMenu.setMenuName(productInfo.getName());
                    // The OSS car path is set through a static setter, so it applies beyond this
                    // VehicleMenu object.
                    VehicleMenu.setOssCarPath(productInfo.getPath());
                }
                db.closeDb();
                dbCompat.closeDb();
            } else {
                vehicleMenu = readVehicleMenu(lang);
            }
        } else {
            vehicleMenu = readVehicleMenu(lang);
        }
        return vehicleMenu;
    }

    /**
     * Null-tolerant: a null list is ignored.
     */
    private static <T extends ILangItem> void fillLang(List<T> langItems, String lang) {
        if (langItems != null) {
            for (T langItem : langItems) {
                langItem.setLang(lang);
            }
        }
    }

    /**
     * Looks up each item by its lang id and type; items with no entry keep their current name.
     */
    private static <T extends ILangItem> void correctCompatibleLangName(List<T> langItems, LangNameMap langNameMap) {
        for (T langItem : langItems) {
            String langName = langNameMap.getName(langItem.getLangId(), langItem.getLangType());
            if (langName != null) {
                langItem.setLangName(langName);
            }
        }
    }

    /**
     * 获取车型配置列表
     */
    public static VehicleMenu readVehicleMenu(String lang) {
        // Returns null when the file is missing, the hash fails or the menu-set marker is absent;
        // otherwise a full tree with functions and product data.
        VehicleMenu vehicleMenu = null;
        CarMenuDb db = CarMenuDb.getInstance(lang);
        if (db.getDbFile().exists()) {
            if (db.matchAuth()) {
                db.open();
                if (db.isMenuSet()) {
                    vehicleMenu = new VehicleMenu();
                    List<VehicleClassic> vehicleMenuList = db.getVehicleMenu();
                    vehicleMenu.setCarClassicList(vehicleMenuList);
                    vehicleMenu.setFunctionList(db.getFunctionMap());
                    ProductInfo productInfo = db.getProductInfo();
                    vehicleMenu.setMotor(new Motor().setCode(productInfo.getMotorCode()));
                    vehicleMenu.setMotorLink(db.getList(MotorLink.class));
                    vehicleMenu.setMenuId(productInfo.getId());
                    vehicleMenu.setMenuName(productInfo.getName());
                    VehicleMenu.setOssCarPath(productInfo.getPath());
                }
                db.closeDb();
            }
        }
        return vehicleMenu;
    }

    /**
     * Returns an empty list, never null, on any failed check or a null query result.
     */
    public static List<Function> getFunctionList(String lang) {
        List<Function> functions = new ArrayList<>();
        CarMenuDb db = CarMenuDb.getInstance(lang);
        if (!db.getDbFile().exists()) {
            return functions;
        }
        if (!db.matchAuth()) {
            return functions;
        }
        db.open();
        if (db.isMenuSet()) {
            List<Function> list = db.getList(Function.class);
            if (list != null) {
                functions = list;
            }
        }
        db.closeDb();
        return functions;
    }

    public static void reInsertCarMenu(CarMenu carMenu, String lang) {
        if (carMenu != null) {
            // Runs the refill between open and close, then updates the hash after closing so it
            // covers the file as written to disk.
            CarMenuDb db = CarMenuDb.getInstance(lang).open();
            db.reInsertCarData(carMenu);
            db.closeDb();
            db.updateAuth();
        }
    }

    /**
     * Returns 0 when the hash fails, the table is empty (list.get(0) throws and is caught), or the
     * stored app version code differs from the current one; only the first CacheTick row is read.
     */
    public static long getCacheTick(String lang) {
        long tick = 0;
        CarMenuDb db = CarMenuDb.getInstance(lang);
        if (db.matchAuth()) {
            db.open();
            try {
                List<CacheTick> list = db.getList(CacheTick.class);
                CacheTick cacheTick = list.get(0);
                if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                    tick = list.get(0).getTick();
                }
            } catch (Exception e) {
                // no valid cache tick: report 0
            } finally {
                db.closeDb();
            }
        }
        return tick;
    }

    /**
     * Package-level shortcut that re-hashes the current file of that language.
     */
    static void updateAuth(String lang) {
        getInstance(lang).updateAuth();
    }

    static boolean dbFileExist(String lang) {
        return getDbFile(lang).exists();
    }

    /**
     * Sibling JSON file in the same language folder as CarMenu.db.
     */
    static File getJsonFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/CarMenu.json");
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        SLog.d("CarMenuDb onUpgrade from " + oldVersion + " to " + newVersion);
        if (oldVersion < DB_VER_ADD_PINYIN) {
            addPinyinColumn(db);
            dbVersionUpgrade = true;
        }
        if (oldVersion < DB_VER_ADD_APP_VER_CODE) {
            addAppVerColumn(db);
            dbVersionUpgrade = true;
        }
        if (oldVersion < DB_VER_ICON_TYPE_CODE) {
            addIconTypeColumn(db);
            dbVersionUpgrade = true;
        }
        if (oldVersion < DB_VER_PRODUCT_INFO_WITH_UITYPE) {
            addUiTypeColumn(db);
            dbVersionUpgrade = true;
        }
    }

    /**
     * Add-column failures are printed and swallowed, so the upgrade continues with the remaining
     * steps.
     */
    private void addPinyinColumn(DbManager db) {
        try {
            db.addColumn(VehicleCar.class, "pinyin");
            db.addColumn(VehicleCar.class, "pinyin_head");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void addAppVerColumn(DbManager db) {
        try {
            db.addColumn(CacheTick.class, "app_ver_code");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void addIconTypeColumn(DbManager db) {
        try {
            db.addColumn(VehicleCar.class, "icon_type");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void addUiTypeColumn(DbManager db) {
        try {
            db.addColumn(ProductInfo.class, "ui_type");
            // Update with no where clause, giving every existing ProductInfo row ui_type 0 after
            // the column is added.
            db.update(ProductInfo.class, null, new KeyValue("ui_type", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeForce() {
        // Re-hashes after the base close so any schema change from this session is reflected
        // before the instance is discarded.
        super.closeForce();
        updateAuthByDbUpgrade();
    }

    private void updateAuthByDbUpgrade() {
        // Clears the flag before updating, so the re-hash happens once per upgrade.
        if (dbVersionUpgrade) {
            dbVersionUpgrade = false;
            updateAuth();
        }
    }

    /**
     * Returns null unless the file exists, the hash matches and the menu-set marker is present.
     */
    public static ProductInfo getAuthedProductInfo(String lang) {
        ProductInfo productInfo = null;
        CarMenuDb db = CarMenuDb.getInstance(lang);
        if (db.dbExist()) {
            if (db.matchAuth()) {
                db.open();
                if (db.isMenuSet()) {
                    productInfo = db.getItem(ProductInfo.class);
                }
                db.closeDb();
            }
        }
        return productInfo;
    }

    /**
     * 获取当前语言数据库
     *
     * @return 返回null：无效数据库
     */
    public static CarMenuDb getDb() {
        // Uses the language currently returned by GlobalVer; the instance returned is not opened
        // by this method.
        CarMenuDb db = CarMenuDb.getInstance(GlobalVer.getCurrLang());
        if (!db.getDbFile().exists()) {
            db = null;
        } else if (!db.matchAuth()) {
            db = null;
        }
        return db;
    }
}

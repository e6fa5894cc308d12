/*
 * Keeps one xUtils database file per language for a tryout vehicle menu, and rebuilds that menu as
 * a VehicleMenu tree of classics, groups and cars. getInstance caches one instance per language.
 * Each static entry point opens the database, does its work and closes it again, and release
 * force-closes an instance and forgets it. reInsertCarMenu replaces the stored menu outright and
 * writes a marker row last; the read paths return a menu only when that marker exists.
 * readSupportVehicleMenu merges a second language's menu into the first, and the same database
 * also holds per-car tryout counts.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.help.PinyinGetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class TryoutCarMenuDb extends BaseCarDb {

    /**
     * Cache of instances keyed by language code, created lazily and only touched from getInstance
     * under the class lock, apart from release.
     */
    private static HashMap<String, TryoutCarMenuDb> dbMap;

    private String lang;
    /**
     * Serializes reInsertCarData on this instance, so two rewrites of the same language's menu
     * cannot interleave their drop and save steps.
     */
    private final Object insertLock = new Object();

    private TryoutCarMenuDb(String lang) {
        this.lang = lang;
    }

    @Override
    protected String getDbName() {
        // The absolute path of the per-language file serves as the database name, so each language
        // gets its own file.
        return getDbFile().getAbsolutePath();
    }

    @Override
    protected String getDbPassword() {
        return MD5Util.getMd5String(getSn());
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    public String getLang() {
        return lang;
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    public boolean dbExist() {
        File f = getDbFile();
        // Also requires a regular file, unlike dbFileExist, which accepts anything at that path.
        return f.exists() && f.isFile();
    }

    private static File getDbFile(String lang) {
        // Resolves to <sysPath>/<lang>/.TryoutCarMenu.db; for example, lang EN gives
        // <sysPath>/EN/.TryoutCarMenu.db, and the leading dot makes it a hidden file.
        return new File(GlobalVer.getSysPath(), lang + "/." + "TryoutCarMenu.db");
    }

    /**
     * Opens the underlying database and returns this, so calls can be chained as in
     * reInsertCarMenu.
     */
    private TryoutCarMenuDb open() {
        openDb();
        return this;
    }

    /**
     * Synchronized so that concurrent callers for one language share a single instance; nothing is
     * opened here, so callers must open and close it themselves.
     */
    public static synchronized TryoutCarMenuDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        TryoutCarMenuDb tryoutCarMenuDb = dbMap.get(lang);
        if (tryoutCarMenuDb == null) {
            tryoutCarMenuDb = new TryoutCarMenuDb(lang);
            dbMap.put(lang, tryoutCarMenuDb);
        }
        return tryoutCarMenuDb;
    }

    /**
     * All menu tables are dropped first, so a response with a non-zero code or no data leaves the
     * database empty and without the marker. Parent ids and names are copied onto each group and
     * car, which lets the flat rows be linked again on read.
     */
    private void reInsertCarData(CarMenu carMenu) {
        synchronized (insertLock) {
            dropAll();
            if (carMenu.getCode() == 0) {
                CarData carData = carMenu.getData();
                if (carData != null) {
                    if (carData.getCarClasss() != null) {
                        List<VehicleGroup> vehicleGroups = new ArrayList<>();
                        List<VehicleCar> vehicleCars = new ArrayList<>();
                        for (VehicleClassic vehicleClassic : carData.getCarClasss()) {
                            if (vehicleClassic.getGroupList() != null) {
                                for (VehicleGroup vehicleGroup : vehicleClassic.getGroupList()) {
                                    vehicleGroup.setClassicId(vehicleClassic.getClassicId());
                                    vehicleGroup.setClassicName(vehicleClassic.getClassicName());
                                    vehicleGroups.add(vehicleGroup);
                                    if (vehicleGroup.getCarList() != null) {
                                        for (VehicleCar vehicleCar : vehicleGroup.getCarList()) {
                                            vehicleCar.setClassicId(vehicleClassic.getClassicId());
                                            vehicleCar.setClassicName(vehicleClassic.getClassicName());
                                            vehicleCar.setGroupId(vehicleGroup.getGroupId());
                                            vehicleCar.setGroupName(vehicleGroup.getGroupName());
                                            // Pinyin is computed only when either field is
                                            // missing. It comes from the car name after
                                            // CarNamePinyinHelper's substitutions, and
                                            // getPinyinHead supplies the head form.
                                            if (TextUtils.isEmpty(vehicleCar.getPinyin()) || TextUtils.isEmpty(vehicleCar.getFirstPinYin())) {
                                                String refCarName = CarNamePinyinHelper.replaceWithRef(vehicleCar.getCarName());
                                                vehicleCar.setFirstPinYin(PinyinGetter.getPinyinHead(refCarName));
                                                vehicleCar.setPinyin(PinyinGetter.getPinyin(refCarName));
                                            }
                                            vehicleCars.add(vehicleCar);
                                        }
                                    }
                                }
                            }
                        }
                        // Classics, groups and cars are saved as three flat tables. A null classic
                        // list skips all three but still writes the tick and the marker.
                        save(carData.getCarClasss());

                        save(vehicleGroups);

                        save(vehicleCars);
                    }
                    CacheTick cacheTick = createCacheTick();
                    save(cacheTick);
                    // The marker row is written last, so isMenuSet reports true only after every
                    // earlier save has run.
                    CarMenuSet carMenuSet = new CarMenuSet().setId("car_menu_set").setValue("" + true);
                    save(carMenuSet);
                }
            }
        }
    }

    /**
     * A DbException during the lookup counts as no marker, so callers read nothing.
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
     * Rebuilds the tree from the three flat tables by matching classic and group ids, replacing
     * the stored child lists with fresh ones before linking. Cars are read as TryoutVehicleCar, so
     * each one is marked as tryout.
     */
    private List<VehicleClassic> getVehicleMenu() {
        List<VehicleClassic> vehicleClassics = getList(VehicleClassic.class);
        for (VehicleClassic vehicleClassic : vehicleClassics) {
            vehicleClassic.setGroupList(new ArrayList<VehicleGroup>());
        }
        List<VehicleGroup> carGroups = getList(VehicleGroup.class);
        HashMap<String, VehicleClassic> classicHashMap = carClassicList2Map(vehicleClassics);
        for (VehicleGroup vehicleGroup : carGroups) {
            try {
                // If a group's classic id matches no classic, get returns null; the exception is
                // printed and the group is left out of the tree.
                classicHashMap.get(vehicleGroup.getClassicId()).getGroupList().add(vehicleGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The car list is reset after the group is linked but before cars are attached below,
            // so cars come only from the car table.
            vehicleGroup.setCarList(new ArrayList<VehicleCar>());
        }
        HashMap<String, VehicleGroup> groupHashMap = carGroupList2Map(carGroups);
        List<TryoutVehicleCar> vehicleCars = getList(TryoutVehicleCar.class);
        for (TryoutVehicleCar vehicleCar : vehicleCars) {
            // Missing pinyin is filled in memory only and is not written back to the database.
            if (TextUtils.isEmpty(vehicleCar.getFirstPinYin()) || TextUtils.isEmpty(vehicleCar.getPinyin())) {
                String refCarName = CarNamePinyinHelper.replaceWithRef(vehicleCar.getCarName());
                vehicleCar.setFirstPinYin(PinyinGetter.getPinyinHead(refCarName));
                vehicleCar.setPinyin(PinyinGetter.getPinyin(refCarName));
            }
            try {
                // A car whose group id has no match is left out of the tree in the same way.
                groupHashMap.get(vehicleCar.getGroupId()).getCarList().add(vehicleCar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vehicleClassics;
    }

    private HashMap<String, VehicleClassic> carClassicList2Map(List<VehicleClassic> vehicleClassics) {
        // LinkedHashMap keeps the database order. With a duplicate id, the later classic replaces
        // the earlier one, and a null list yields an empty map.
        HashMap<String, VehicleClassic> classicHashMap = new LinkedHashMap<>();
        if (vehicleClassics != null) {
            for (VehicleClassic vehicleClassic : vehicleClassics) {
                classicHashMap.put(vehicleClassic.getClassicId(), vehicleClassic);
            }
        }
        return classicHashMap;
    }

    private HashMap<String, VehicleGroup> carGroupList2Map(List<VehicleGroup> vehicleGroups) {
        HashMap<String, VehicleGroup> groupHashMap = new LinkedHashMap<>();
        if (vehicleGroups != null) {
            for (VehicleGroup vehicleGroup : vehicleGroups) {
                groupHashMap.put(vehicleGroup.getGroupId(), vehicleGroup);
            }
        }
        return groupHashMap;
    }

    /**
     * Empties the menu tables along with the tick and the marker; the tryout_count table is not
     * dropped.
     */
    private void dropAll() {
        dropTable(VehicleCar.class);
        dropTable(VehicleClassic.class);
        dropTable(VehicleGroup.class);
        dropTable(CacheTick.class);
        dropTable(CarMenuSet.class);
    }

    /**
     * Removes the cached instance and force-closes it; the next getInstance for that language
     * builds a new one.
     */
    public static void release(String lang) {
        if (dbMap != null) {
            TryoutCarMenuDb db = dbMap.remove(lang);
            if (db != null) {
                db.closeForce();
            }
        }
    }

    /**
     * Returns the stored count for the car, or a new unsaved count with the default remaining uses
     * if none exists. The database must already be open.
     */
    public TryoutCount getTryoutCount(String carId) {
        TryoutCount tryoutCount = getItem(TryoutCount.class, WhereBuilder.b("car_id", "=", carId));
        if (tryoutCount == null) {
            tryoutCount = new TryoutCount().setCarId(carId);
        }
        return tryoutCount;
    }

    /**
     * Merges compatibleLang's menu into lang's. If the compatible file is missing, this simply
     * calls readVehicleMenu(lang); if either database lacks the marker, the result is null.
     * removeAll drops compatible items equal to ones lang already has, so lang wins: with lang
     * classics [A] and compatible classics [A, B], the result is [A, B] with A taken from lang.
     */
    public static VehicleMenu readSupportVehicleMenu(String lang, String compatibleLang) {
        VehicleMenu ret = null;
        TryoutCarMenuDb db = TryoutCarMenuDb.getInstance(lang);
        TryoutCarMenuDb compatibleDb = TryoutCarMenuDb.getInstance(compatibleLang);
        if (compatibleDb.getDbFile().exists()) {
            compatibleDb.open();
            db.open();
            if (db.isMenuSet() && compatibleDb.isMenuSet()) {
                // Maps language ids and types to display names for lang; it is applied only to
                // items that come from the compatible side.
                LangNameMap mapper = LangNameDb.readLangName(lang);
                {
                    //classic
                    List<VehicleClassic> compatibleClassicList = compatibleDb.getList(VehicleClassic.class);
                    List<VehicleClassic> supportClassicList = db.getList(VehicleClassic.class);
                    compatibleClassicList.removeAll(supportClassicList);
                    correctCompatibleLangName(compatibleClassicList, mapper);
                    supportClassicList.addAll(compatibleClassicList);

                    //group
                    List<VehicleGroup> compatibleVehicleGroups = compatibleDb.getList(VehicleGroup.class);
                    List<VehicleGroup> supportVehicleGroups = db.getList(VehicleGroup.class);
                    compatibleVehicleGroups.removeAll(supportVehicleGroups);
                    correctCompatibleLangName(compatibleVehicleGroups, mapper);
                    supportVehicleGroups.addAll(compatibleVehicleGroups);

                    //car
                    List<TryoutVehicleCar> compatibleVehicleCars = compatibleDb.getList(TryoutVehicleCar.class);
                    List<TryoutVehicleCar> supportVehicleCars = db.getList(TryoutVehicleCar.class);
                    compatibleVehicleCars.removeAll(supportVehicleCars);
                    // Only the compatible cars are tagged with compatibleLang; cars from lang keep
                    // whatever language value they were read with.
                    fillLang(compatibleVehicleCars, compatibleLang);
                    correctCompatibleLangName(compatibleVehicleCars, mapper);
                    supportVehicleCars.addAll(compatibleVehicleCars);


                    for (VehicleClassic vehicleClassic : supportClassicList) {
                        vehicleClassic.setGroupList(new ArrayList<VehicleGroup>());
                    }
                    // The map is built from the merged list, so groups from either database can
                    // attach to classics from either database.
                    HashMap<String, VehicleClassic> classicHashMap = db.carClassicList2Map(supportClassicList);
                    for (VehicleGroup vehicleGroup : supportVehicleGroups) {
                        try {
                            VehicleClassic vehicleClassic = classicHashMap.get(vehicleGroup.getClassicId());
                            // The group's classic name is taken from the linked classic, so it
                            // follows any renaming done above. An unmatched group throws here and
                            // is skipped.
                            vehicleGroup.setClassicName(vehicleClassic.getClassicName());
                            vehicleClassic.getGroupList().add(vehicleGroup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        vehicleGroup.setCarList(new ArrayList<VehicleCar>());
                    }
                    HashMap<String, VehicleGroup> groupHashMap = db.carGroupList2Map(supportVehicleGroups);
                    for (TryoutVehicleCar vehicleCar : supportVehicleCars) {
                        if (TextUtils.isEmpty(vehicleCar.getFirstPinYin()) || TextUtils.isEmpty(vehicleCar.getPinyin())) {
                            String refCarName = CarNamePinyinHelper.replaceWithRef(vehicleCar.getCarName());
                            vehicleCar.setFirstPinYin(PinyinGetter.getPinyinHead(refCarName));
                            vehicleCar.setPinyin(PinyinGetter.getPinyin(refCarName));
                        }
                        try {
                            VehicleGroup vehicleGroup = groupHashMap.get(vehicleCar.getGroupId());
                            // Each car takes its classic and group names from the linked group,
                            // which already carries its classic's name.
                            vehicleCar.setClassicName(vehicleGroup.getClassicName());
                            vehicleCar.setGroupName(vehicleGroup.getGroupName());
                            vehicleGroup.getCarList().add(vehicleCar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // drop empty groups and classics
                    Iterator<VehicleClassic> vehicleClassicIterator = supportClassicList.iterator();
                    while (vehicleClassicIterator.hasNext()) {
                        VehicleClassic vehicleClassic = vehicleClassicIterator.next();
                        Iterator<VehicleGroup> vehicleGroupIterator = vehicleClassic.getGroupList().iterator();
                        while (vehicleGroupIterator.hasNext()) {
                            VehicleGroup vehicleGroup = vehicleGroupIterator.next();
                            if (vehicleGroup.getCarList().isEmpty()) {
                                vehicleGroupIterator.remove();
                            }
                        }
                        if (vehicleClassic.getGroupList().isEmpty()) {
                            vehicleClassicIterator.remove();
                        }
                    }

                    ret = new VehicleMenu();
                    ret.setCarClassicList(supportClassicList);
                }
            }
            // Both databases are closed only on this branch; in the fallback branch,
            // readVehicleMenu opens and closes its own database.
            db.closeDb();
            compatibleDb.closeDb();
        }
        else {
            ret = readVehicleMenu(lang);
        }
        return ret;
    }

    private static <T extends ILangItem> void fillLang(List<T> compatibleVehicleCars, String compatibleLang) {
        if(compatibleVehicleCars != null) {
            for(T vehicleCar : compatibleVehicleCars) {
                vehicleCar.setLang(compatibleLang);
            }
        }
    }

    /**
     * When the mapper returns null, the item keeps its existing name.
     */
    private static <T extends ILangItem> void correctCompatibleLangName(List<T> items, LangNameMap mapper) {
        for(T item : items) {
            String name = mapper.getName(item.getLangId(), item.getLangType());
            if(name != null) {
                item.setLangName(name);
            }
        }
    }

    /**
     * Returns null when the file is missing or the marker row is absent.
     */
    public static VehicleMenu readVehicleMenu(String lang) {
        VehicleMenu ret = null;
        TryoutCarMenuDb db = TryoutCarMenuDb.getInstance(lang);
        if (db.getDbFile().exists()) {
            db.open();
            if (db.isMenuSet()) {
                ret = new VehicleMenu();
                ret.setCarClassicList(db.getVehicleMenu());
            }
            db.closeDb();
        }
        return ret;
    }

    /**
     * A null menu does nothing; otherwise the database is opened, rewritten and closed.
     */
    public static void reInsertCarMenu(CarMenu carMenu, String lang) {
        if (carMenu != null) {
            TryoutCarMenuDb db = TryoutCarMenuDb.getInstance(lang).open();
            db.reInsertCarData(carMenu);
            db.closeDb();
        }
    }

    /**
     * Returns the stored tick only if its app version code equals the current one. For example, a
     * tick saved under version code 12 and read by version 13 gives 0. An empty table makes get(0)
     * throw, which also gives 0.
     */
    public static long getCacheTick(String lang) {
        long tick = 0;
        TryoutCarMenuDb db = TryoutCarMenuDb.getInstance(lang);
        db.open();
        try {
            CacheTick cacheTick = db.getList(CacheTick.class).get(0);
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                tick = cacheTick.getTick();
            }
        } catch (Exception e) {
            // no usable cache tick, fall back to 0
        } finally {
            db.closeDb();
        }
        return tick;
    }

    /**
     * Checks existence only, without the regular-file test that dbExist applies.
     */
    static boolean dbFileExist(String lang) {
        return getDbFile(lang).exists();
    }

}

/*
 * Stores the per-language ECU brush menu in EcuBrushMenu.db under the language's folder in
 * GlobalVer.getSysPath(). The stored data covers groups, cars, read-package extras, a cache tick
 * and a car_menu_set marker. reInsertMenu rewrites everything, then records an auth code in
 * SpTools. The code is derived from the file's hash, getSn() and the language. Readers go through
 * openAuthedDb: it yields an open database only when the file exists, the recomputed code matches
 * the stored one and the marker is present. Each caller must close it afterwards. A schema upgrade
 * changes the file, so the stored code is refreshed afterwards.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.help.PinyinGetter;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class EcuBrushMenuDb extends BaseCarDb {

    /**
     * Schema version 2 adds the root column to car_kind; getDbVersion reports it and onUpgrade
     * compares older versions against it.
     */
    private static final int DB_OTHER_ECU_INFO_ADD_ROOT = 2;

    private static HashMap<String, EcuBrushMenuDb> dbMap;
    /**
     * Serializes reInsertData on one instance, so two rewrites of the same language cannot
     * interleave their drops and saves.
     */
    private final Object insertLock = new Object();
    private String lang;
    /**
     * Set by onUpgrade when the root column was added; consumed by updateAuthByDbUpgrade so the
     * auth code is recomputed from the changed file.
     */
    private boolean dbVersionUpgrade = false;

    private EcuBrushMenuDb(String lang) {
        this.lang = lang;
    }

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    @Override
    protected int getDbVersion() {
        return DB_OTHER_ECU_INFO_ADD_ROOT;
    }

    public String getLang() {
        return lang;
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    public boolean dbExist() {
        File dbFile = getDbFile();
        return dbFile.exists() && dbFile.isFile();
    }

    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/EcuBrushMenu.db");
    }


    private EcuBrushMenuDb open() {
        openDb();
        return this;
    }


    public static synchronized EcuBrushMenuDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        EcuBrushMenuDb db = dbMap.get(lang);
        if (db == null) {
            db = new EcuBrushMenuDb(lang);
            dbMap.put(lang, db);
        }
        return db;
    }

    /**
     * Tables are dropped before the empty check, so an empty group list leaves no car_menu_set
     * marker and openAuthedDb then rejects the database; the marker is saved last, after all menu
     * data.
     */
    private void reInsertData(List<EcuBrushGroup> carGroupList,
                              List<EcuBrushReadPkgExtra> extraList) {
        synchronized (insertLock) {
            dropAll();
            if (carGroupList == null || carGroupList.isEmpty()) {
                return;
            }

            List<EcuBrushCar> carList = new ArrayList<>();

            for (EcuBrushGroup group : carGroupList) {

                // Group pinyin is computed only when either field is missing, so values supplied
                // with the group are kept.
                if (TextUtils.isEmpty(group.getPinyin()) || TextUtils.isEmpty(group.getPinyinHead())) {

                    String groupName = CarNamePinyinHelper.replaceWithRef(group.getName());

                    group.setPinyinHead(PinyinGetter.getPinyinHead(groupName));
                    group.setPinyin(PinyinGetter.getPinyin(groupName));
                }

                if (group.getCars() != null) {
                    // Car pinyin is always recomputed from the name after
                    // CarNamePinyinHelper.replaceWithRef.
                    for (EcuBrushCar car : group.getCars()) {
                        String carName = CarNamePinyinHelper.replaceWithRef(car.getName());
                        car.setPinyinHead(PinyinGetter.getPinyinHead(carName));
                        car.setPinyin(PinyinGetter.getPinyin(carName));
                    }
                    carList.addAll(group.getCars());
                }
            }
            save(carGroupList);

            save(carList);

            save(extraList);

            save(createCacheTick());

            // The marker row that isMenuSet looks for; without it readers treat the database as
            // unusable.
            save(new CarMenuSet().setId("car_menu_set").setValue(String.valueOf(true)));
        }
    }

    private boolean isMenuSet() {
        boolean found = false;
        try {
            CarMenuSet carMenuSet =
                    getSelector(CarMenuSet.class).where("id", "=", "car_menu_set").findFirst();

            found = carMenuSet != null;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return found;
    }

    private void dropAll() {
        dropTable(CarMenuSet.class);
        dropTable(CacheTick.class);
        dropTable(EcuBrushGroup.class);
        dropTable(EcuBrushCar.class);
        dropTable(EcuBrushReadPkgExtra.class);
    }

    /**
     * Yields an empty string when the file is missing, otherwise the file hash from MD5Util.
     */
    private String getFileMd5() {
        File file = getDbFile();
        return !file.exists() ? "" : MD5Util.getFileMd5(getDbFile());
    }

    /**
     * Joins the file hash, getSn() and lang with hyphens and hashes that string, so any change to
     * the file, serial or language changes the code.
     */
    private String getAuthMd5() {
        return MD5Util.getMd5String(getFileMd5() + "-" + getSn() + "-" + lang);
    }

    public void updateAuth() {
        SpTools.putEcuBrushMenuAuthCode(getSn(), lang, getAuthMd5());
    }

    /**
     * Any pending upgrade flag is consumed first, so a file changed by addRootColumn is re-signed
     * before the comparison instead of failing it.
     */
    private boolean matchAuth() {
        updateAuthByDbUpgrade();
        return getDbFile().exists() && getAuthMd5().equals(SpTools.getEcuBrushMenuAuthCode(getSn(), lang));
    }

    public static void release(String lang) {
        if (dbMap != null) {
            EcuBrushMenuDb db = dbMap.remove(lang);
            if (db != null) {
                db.closeForce();
            }
        }
    }

    public static List<EcuBrushGroup> readMenu(String lang) {
        List<EcuBrushGroup> carGroupList = new ArrayList<>();
        EcuBrushMenuDb db = openAuthedDb(lang);
        if (db != null) {
            carGroupList = db.readCarGroup();
            db.closeDb();
        }
        return carGroupList;
    }

    /**
     * Cars are bucketed by type, and cars with root 1 also go into a "reactivation" bucket; each
     * stored group then takes the bucket for its type.
     */
    private List<EcuBrushGroup> readCarGroup() {
        List<EcuBrushCar> carList = getList(EcuBrushCar.class);

        HashMap<String, List<EcuBrushCar>> carMap = new HashMap<>();

        for (EcuBrushCar car : carList) {
            getListFromMap(car.getType(), carMap).add(car);

            if (car.getRoot() == 1) {
                getListFromMap("reactivation", carMap).add(car);
            }
        }

        List<EcuBrushGroup> carGroupList = getList(EcuBrushGroup.class);
        for (EcuBrushGroup brushGroup : carGroupList) {
            brushGroup.setCars(carMap.get(brushGroup.getType()));
        }

        // Drops groups that received no cars, so every group returned has a non-empty car list.
        Iterator<EcuBrushGroup> iter = carGroupList.iterator();
        while (iter.hasNext()) {
            EcuBrushGroup group = iter.next();
            if (group.getCars() == null || group.getCars().isEmpty()) {
                iter.remove();
            }
        }

        // Appends a synthetic group with type "reactivation" and id 1001 when at least one car has
        // root 1.
        List<EcuBrushCar> reactivationList = carMap.get("reactivation");
        if (reactivationList != null && !reactivationList.isEmpty()) {
            EcuBrushGroup reactivationGroup = new EcuBrushGroup().setType("reactivation").setId(1001).setCars(reactivationList);
            carGroupList.add(reactivationGroup);
        }

        return carGroupList;
    }

    /**
     * Returns null without opening when the file is missing or auth fails; returns null after
     * opening and closing when the marker is absent; otherwise the caller gets an open database
     * and must close it.
     */
    private static EcuBrushMenuDb openAuthedDb(String lang) {
        EcuBrushMenuDb db = getInstance(lang);
        if (!db.getDbFile().exists() || !db.matchAuth()) {
            db = null;
        } else {
            db.open();
            if (!db.isMenuSet()) {
                db.closeDb();
                db = null;
            }
        }
        return db;
    }

    public static EcuBrushReadPkgExtra getReadPkgExtra(String carGroup, String carName,
                                                       String ecuType, String readType,
                                                       String lang) {
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra carGroup = " + carGroup);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra carName = " + carName);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra ecuType = " + ecuType);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra readType = " + readType);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra lang = " + lang);
        EcuBrushMenuDb db = openAuthedDb(lang);
        EcuBrushReadPkgExtra extra = null;
        if (db != null) {
            // A null readType becomes "", which matches rows with an empty read_type and disables
            // the fallback below.
            if (readType == null) {
                readType = "";
            }

            try {
                WhereBuilder whereBuilder = WhereBuilder.b("car_group", "=", carGroup).and("car_name", "=", carName).and("ecu_type", "=", ecuType);
                WhereBuilder readTypeWhere = WhereBuilder.b("read_type", "=", readType).and(whereBuilder);


                Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra defaultCondition = " + whereBuilder.toString());
                Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra readTypeCondition = " + readTypeWhere.toString());

                extra = db.getItem(EcuBrushReadPkgExtra.class, readTypeWhere);
                // Fallback: readType "A" with no row for "A" retries with only group, name and ECU
                // type, so a row with any read_type can be returned.
                if (extra == null && !readType.isEmpty()) {
                    extra = db.getItem(EcuBrushReadPkgExtra.class, whereBuilder);
                }
            } finally {
                db.closeDb();
            }

        }
        return extra;
    }

    /**
     * Only a null group list is ignored; an empty list still clears the tables. The auth code is
     * written after closing, so it covers the final file contents.
     */
    public static void reInsertMenu(List<EcuBrushGroup> carGroupList, List<EcuBrushReadPkgExtra> readPkgExtraList, String lang) {
        if (carGroupList == null) {
            return;
        }
        EcuBrushMenuDb db = EcuBrushMenuDb.getInstance(lang).open();
        db.reInsertData(carGroupList, readPkgExtraList);
        db.closeDb();
        db.updateAuth();
    }


    public static long getCacheTick(String lang) {
        EcuBrushMenuDb db = EcuBrushMenuDb.getInstance(lang);
        long tick = 0;

        // Auth must match before the file is opened; on mismatch the tick stays 0, as it does when
        // the tick belongs to another app version.
        if (db.matchAuth()) {
            db.open();
            try {
                CacheTick cacheTick = db.getList(CacheTick.class).get(0);
                if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                    tick = cacheTick.getTick();
                }
            } catch (Exception e) {
                // no cached tick available
            } finally {
                db.closeDb();
            }
        }
        return tick;
    }

    static void updateAuth(String lang) {
        EcuBrushMenuDb.getInstance(lang).updateAuth();
    }

    static boolean dbFileExist(String lang) {
        return getDbFile(lang).exists();
    }

    static File getJsonFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/CarMenu.json");
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        SLog.d("CarMenuDb onUpgrade from " + oldVersion + " to " + newVersion);
        // Databases older than version 2 gain the root column, set to 0 on every existing car row,
        // and flag that the auth code needs refreshing.
        if (oldVersion < DB_OTHER_ECU_INFO_ADD_ROOT) {
            addRootColumn(db);

            dbVersionUpgrade = true;
        }
    }

    private void addRootColumn(DbManager db) {
        try {
            db.addColumn(EcuBrushCar.class, "root");
            db.update(EcuBrushCar.class, null, new KeyValue("root", 0));
        } catch (DbException e) {
            SLog.d("ECU_BRUSH", "addRootColumn error:" + SLog.parseException(e));
            e.printStackTrace();
        }
    }

    @Override
    protected void closeForce() {
        super.closeForce();
        // Re-signs the file after the close in case an upgrade changed it while open.
        updateAuthByDbUpgrade();
    }

    private void updateAuthByDbUpgrade() {
        if (dbVersionUpgrade) {
            dbVersionUpgrade = false;
            updateAuth();
        }
    }
}

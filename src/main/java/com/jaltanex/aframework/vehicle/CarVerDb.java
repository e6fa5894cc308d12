/*
 * Caches a per-language vehicle version list in a SQLite file under the system path, with one
 * instance per language held in a static map. reInsertCarVer replaces every row from a CarVerData
 * response and stamps a CacheTick. It then stores an auth hash in SpTools, built from the file's
 * MD5, the serial from getSn() and the language. Every read path calls matchAuth first, so a file
 * changed after that stamp is treated as absent and reads return empty or null. Each public static
 * call opens the database, does its work and closes it again.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CarVerDb extends BaseCarDb implements Comparator<CarVer> {
    /**
     * Returned as the schema version. Changing it makes onUpgrade drop both tables instead of
     * migrating them, so the next refill starts from empty tables.
     */
    private static final int DB_VER_TICK_WITH_APP_VER = 3;

    /**
     * Created on the first getInstance call. An entry stays here until release removes it and
     * force-closes it.
     */
    private static HashMap<String, CarVerDb> dbMap;

    /**
     * Held for the whole drop-and-refill, so two refills cannot interleave their drops and
     * inserts.
     */
    private final Object insertLock = new Object();
    private String lang;

    private CarVerDb(String lang) {
        this.lang = lang;
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        dropAll(db);
    }

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    /**
     * For example, lang "en" gives <sysPath>/en/CarVerList.db, so each language has its own file,
     * data and auth code.
     */
    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/CarVerList.db");
    }

    @Override
    protected int getDbVersion() {
        return DB_VER_TICK_WITH_APP_VER;
    }

    public CarVerDb open() {
        openDb();
        return this;
    }

    /**
     * Returns the same cached instance for a language on every call but does not open it; callers
     * must call open and later closeDb.
     */
    public static CarVerDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }

        CarVerDb carVerDb = dbMap.get(lang);
        if (carVerDb == null) {
            carVerDb = new CarVerDb(lang);
            dbMap.put(lang, carVerDb);
        }

        return carVerDb;
    }

    /**
     * Drops the cached instance and force-closes it. A later getInstance for the same language
     * builds a fresh one.
     */
    public static void release(String lang) {
        if (dbMap == null) {
            return;
        }

        CarVerDb carVerDb = dbMap.remove(lang);
        if (carVerDb != null) {
            carVerDb.closeForce();
        }
    }

    private void dropAll(DbManager db) {
        dropTable(db, CarVer.class);
        dropTable(db, CacheTick.class);
    }

    private void dropAll() {
        dropTable(CarVer.class);
        dropTable(CacheTick.class);
    }

    /**
     * The tables are dropped before the response is checked, so a response with a non-zero code or
     * null data leaves both tables empty. Cars whose vers list is null are skipped. Each version
     * row copies its parent car's path, which is the key for later grouping and lookups. The tick
     * row is saved after the version rows.
     */
    private synchronized void reInsertCarVerData(CarVerData carVerData) {
        synchronized (insertLock) {
            dropAll();

            if (carVerData.getCode() == 0 && carVerData.getData() != null) {
                int insertCount = 0;
                List<CarVer> carVerList = new ArrayList<>();
                for (CarVerCar carVerCar : carVerData.getData()) {
                    if (carVerCar.getVers() != null) {
                        for (CarVer carVer : carVerCar.getVers()) {
                            insertCount++;
                            carVer.setPath(carVerCar.getPath());
                            carVerList.add(carVer);
                        }
                    }
                }
                save(carVerList);
                save(createCacheTick());
                SLog.d("reInsertCarVerData count=" + insertCount);
            }
        }
    }

    /**
     * A negative expiredMilSecond means no filter. Otherwise one day is added and the sum is
     * turned into seconds for the date column: 1000000000000 gives (1000086400000)/1000 =
     * 1000086400. Rows are sorted by version, highest first, before grouping. The LinkedHashMap
     * therefore keeps paths in the order their highest version first appears, and each list stays
     * in descending order.
     */
    private HashMap<String, List<CarVer>> getCarVerDataMap(long expiredMilSecond) {
        HashMap<String, List<CarVer>> carVerMap = new LinkedHashMap<>();
        WhereBuilder builder = null;
        if (expiredMilSecond >= 0) {
            builder = WhereBuilder.b("date", "<=", (expiredMilSecond + 86400000) / 1000);
        }
        List<CarVer> carVers = getList(CarVer.class, builder);
        List<CarVer> verList;

        Collections.sort(carVers, this);
        for (CarVer carVer : carVers) {
            verList = carVerMap.get(carVer.getPath());
            if (verList == null) {
                verList = new ArrayList<>();
                carVerMap.put(carVer.getPath(), verList);
            }
            verList.add(carVer);
        }

        return carVerMap;
    }

    /**
     * Never returns null. A query error is printed and gives an empty list, and rows are sorted
     * highest version first.
     */
    private List<CarVer> getCarVerDataList(String path) {
        List<CarVer> carVers = null;
        try {
            Selector<CarVer> selector = getSelector(CarVer.class).where(WhereBuilder.b("path", "=", path));
            carVers = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (carVers == null) {
            carVers = new ArrayList<>();
        }

        Collections.sort(carVers, this);

        return carVers;
    }

    /**
     * Returns the first row for this path and version ordered by date, or null if there is no
     * match or the query throws.
     */
    private CarVer getCarVerData(String path, String ver) {
        CarVer carVer = null;
        try {
            carVer = getSelector(CarVer.class).where(WhereBuilder.b("path", "=", path).and("ver", "=", ver)).orderBy("date").findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carVer;
    }

    /**
     * Sorts in descending order of the float version: 2.1 against 1.5 returns -1, so 2.1 comes
     * first. Equal values return 0.
     */
    @Override
    public int compare(CarVer o1, CarVer o2) {
        float fVer1 = o1.getFVer();
        float fVer2 = o2.getFVer();
        return fVer1 > fVer2 ? -1 : (fVer1 < fVer2 ? 1 : 0);
    }

    public static HashMap<String, List<CarVer>> getCarVerMap() {
        return getCarVerMap(-1);
    }

    /**
     * Returns an empty map without opening the database when matchAuth fails.
     */
    public static HashMap<String, List<CarVer>> getCarVerMap(long expiredMilSecond) {
        HashMap<String, List<CarVer>> carVerMap = new HashMap<>();
        CarVerDb carVerDb = CarVerDb.getInstance(getCurLang());
        if (carVerDb.matchAuth()) {
            carVerDb.open();
            carVerMap = carVerDb.getCarVerDataMap(expiredMilSecond);
            carVerDb.closeDb();
        }

        return carVerMap;
    }

    public static List<CarVer> getCarVerList(String path) {
        List<CarVer> carVerList = new ArrayList<>();
        CarVerDb carVerDb = CarVerDb.getInstance(getCurLang());
        if (carVerDb.matchAuth()) {
            carVerDb.open();
            carVerList = carVerDb.getCarVerDataList(path);
            carVerDb.closeDb();
        }

        return carVerList;
    }

    public static CarVer getCarVer(String path, String ver) {
        CarVer carVer = null;
        CarVerDb carVerDb = CarVerDb.getInstance(getCurLang());
        if (carVerDb.matchAuth()) {
            carVerDb.open();
            carVer = carVerDb.getCarVerData(path, ver);
            carVerDb.closeDb();
        }

        return carVer;
    }

    /**
     * updateAuth runs after closeDb, so the stored hash covers the file as this refill left it. A
     * null response changes nothing.
     */
    public static void reInsertCarVer(CarVerData carVerData) {
        if (carVerData != null) {
            CarVerDb carVerDb = CarVerDb.getInstance(getCurLang()).open();
            carVerDb.reInsertCarVerData(carVerData);
            carVerDb.closeDb();
            carVerDb.updateAuth();
        }
    }

    /**
     * A missing file gives an empty string instead of a hash.
     */
    private String getFileMd5() {
        File dbFile = getDbFile();
        return !dbFile.exists() ? "" : MD5Util.getFileMd5(dbFile);
    }

    /**
     * The MD5 of "<fileMd5>-<sn>-<lang>", which ties the auth code to the file's contents, the
     * device serial and the language.
     */
    private String getAuthMd5() {
        return MD5Util.getMd5String(getFileMd5() + "-" + getSn() + "-" + lang);
    }

    private void updateAuth() {
        SpTools.putCarVerAuthCode(getSn(), lang, getAuthMd5());
    }

    /**
     * False when the file is missing, is not a regular file, or its hash does not equal the code
     * stored for this serial and language, including when no code has been stored.
     */
    public boolean matchAuth() {
        File dbFile = getDbFile();
        return dbFile.exists() && dbFile.isFile() &&
                getAuthMd5().equals(SpTools.getCarVerAuthCode(getSn(), lang));
    }

    /**
     * Returns 0 when auth fails or the tick table is empty. An empty table makes get(0) throw, and
     * that exception is swallowed. It also returns 0 when the tick was written under a different
     * app version code.
     */
    public static long getCacheTick(String lang) {
        long ret = 0;
        CarVerDb carVerDb = CarVerDb.getInstance(lang);
        if (carVerDb.matchAuth()) {
            carVerDb.open();
            try {
                List<CacheTick> cacheTickList = carVerDb.getList(CacheTick.class);
                CacheTick cacheTick = cacheTickList.get(0);
                if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                    ret = cacheTick.getTick();
                }
            } catch (Exception ignored) {
            } finally {
                carVerDb.closeDb();
            }
        }

        return ret;
    }
}

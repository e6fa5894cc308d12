/*
 * Caches a per-language log list in <sysPath>/<lang>/CommerLog.db, with one instance per language
 * held in a static map. reInsertData replaces every row and stamps a CacheTick, and getCacheTick
 * reads that stamp back only when the current app version wrote it. Unlike the version cache, this
 * one keeps no auth check, so reads open the file directly. Each static call opens and closes the
 * database itself.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CommerLogDb extends BaseCarDb {
    private static HashMap<String, CommerLogDb> dbMap;
    private String lang;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    CommerLogDb(String lang) {
        this.lang = lang;
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/CommerLog.db");
    }

    private CommerLogDb open() {
        openDb();
        return this;
    }

    public static CommerLogDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }

        CommerLogDb carMenuDb = dbMap.get(lang);
        if (carMenuDb == null) {
            carMenuDb = new CommerLogDb(lang);

            dbMap.put(lang, carMenuDb);
        }

        return carMenuDb;
    }

    private void dropAll() {
        dropTable(CacheTick.class);
        dropTable(CommerLogData.class);
    }

    /**
     * A null or empty list returns early and keeps the old rows. Otherwise both tables are
     * dropped, then the rows and a fresh tick are saved in that order.
     */
    public static void reInsertData(String lang, List<CommerLogData> logData) {
        if (logData == null || logData.isEmpty()) {
            return;
        }

        CommerLogDb db = CommerLogDb.getInstance(lang);
        db.open();
        db.dropAll();
        db.save(logData);
        db.save(db.createCacheTick());
        db.closeDb();
    }

    /**
     * Sorted by updatetime with the descending flag set, so the newest entries come first.
     */
    public static List<CommerLogData> getLogList(String lang) {
        CommerLogDb db = CommerLogDb.getInstance(lang);
        db.open();
        List<CommerLogData> logDataList = db.getList(db.getSelector(CommerLogData.class).orderBy("updatetime", true));
        db.closeDb();

        return logDataList;
    }

    /**
     * Force-closes and forgets the cached instance, so the next getInstance creates a new one.
     */
    public static void release(String lang) {
        if (dbMap == null) {
            return;
        }

        CommerLogDb capDataDb = dbMap.remove(lang);
        if (capDataDb != null) {
            capDataDb.closeForce();
        }
    }

    /**
     * Returns 0 if there is no tick row or the tick came from another app version. An empty table
     * makes get(0) throw, and that exception is swallowed.
     */
    public static long getCacheTick(String lang) {
        long ret = 0;
        CommerLogDb carMenuDb = CommerLogDb.getInstance(lang);
        carMenuDb.open();
        try {
            List<CacheTick> cacheTickList = carMenuDb.getList(CacheTick.class);
            CacheTick cacheTick = cacheTickList.get(0);
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                ret = cacheTick.getTick();
            }
        } catch (Exception ignored) {
        } finally {
            carMenuDb.closeDb();
        }

        return ret;
    }
}

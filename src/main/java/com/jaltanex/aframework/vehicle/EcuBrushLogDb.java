/*
 * Keeps one log database per language at the language's folder under GlobalVer.getSysPath(), named
 * EcuBrushLog.db, holding CommerLogData rows and a CacheTick. Static methods fetch the
 * per-language instance from a lazily created map, then open it, do one operation and close it
 * again. reInsertData replaces every stored log and stamps a new cache tick. getCacheTick reports
 * that tick only while it was written by the current app version. release removes the instance and
 * force-closes it, so the next call builds a fresh one.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class EcuBrushLogDb extends BaseCarDb {

    /**
     * Per-language instances; created on first getInstance and removed only by release.
     */
    private static HashMap<String, EcuBrushLogDb> dbMap;
    private String lang;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    EcuBrushLogDb(String lang) {
        this.lang = lang;
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/EcuBrushLog.db");
    }

    private EcuBrushLogDb open() {
        openDb();
        return this;
    }

    public static EcuBrushLogDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        EcuBrushLogDb db = dbMap.get(lang);
        if (db == null) {
            db = new EcuBrushLogDb(lang);
            dbMap.put(lang, db);
        }
        return db;
    }

    private void dropAll() {
        dropTable(CacheTick.class);
        dropTable(CommerLogData.class);
    }

    /**
     * A null or empty list returns before the database is opened, so the old logs survive;
     * otherwise both tables are dropped and rewritten, then a new tick is saved.
     */
    public static void reInsertData(String lang, List<CommerLogData> logList) {
        if (logList == null || logList.isEmpty()) {
            return;
        }
        EcuBrushLogDb db = EcuBrushLogDb.getInstance(lang);
        db.open();
        db.dropAll();
        db.save(logList);
        db.save(db.createCacheTick());
        db.closeDb();
    }

    public static List<CommerLogData> getLogList(String lang) {
        EcuBrushLogDb db = getInstance(lang);
        db.open();
        // In xUtils, a true second argument to orderBy sorts descending, so the newest updatetime
        // comes first.
        List<CommerLogData> logList = db.getList(db.getSelector(CommerLogData.class)
                .orderBy("updatetime", true));
        db.closeDb();
        return logList;
    }

    public static void release(String lang) {
        if (dbMap != null) {
            EcuBrushLogDb db = dbMap.remove(lang);
            if (db != null) {
                db.closeForce();
            }
        }
    }

    /**
     * Reads the first CacheTick row; returns 0 when the tick was stored by a different app version
     * or when reading throws, for example on an empty list.
     */
    public static long getCacheTick(String lang) {
        EcuBrushLogDb db = EcuBrushLogDb.getInstance(lang);
        long tick = 0;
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
        return tick;
    }
}

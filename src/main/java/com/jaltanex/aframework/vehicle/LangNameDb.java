/*
 * Keeps one database object per language, cached in a static map, each pointing at
 * sysPath/<lang>/LangName.db. reInsertData opens the database, replaces the names type by type,
 * records a CacheTick and closes. readLangName loads every row into a LangNameMap. getCacheTick
 * reads the stored tick only when its app version equals the running one. Each static entry point
 * opens before its work and closes after it.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.upgrade.LangNameData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class LangNameDb extends BaseCarDb {
    /**
     * Keyed by language string. Entries are added but never removed.
     */
    private static HashMap<String, LangNameDb> dbMap;
    private String lang;
    /**
     * One lock per instance, so it serializes saveNewData only within a single language's
     * database.
     */
    private final Object insertLock = new Object();

    private LangNameDb(String lang) {
        this.lang = lang;
    }

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        return getDbFile(lang);
    }

    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang + "/LangName.db");
    }

    /**
     * Synchronized so that two threads asking for the same language receive the same object.
     */
    public static synchronized LangNameDb getInstance(String lang) {
        if (dbMap == null)
            dbMap = new HashMap<>();
        LangNameDb db = dbMap.get(lang);
        if (db == null) {
            db = new LangNameDb(lang);
            dbMap.put(lang, db);
        }
        return db;
    }

    private LangNameDb open() {
        openDb();
        return this;
    }

    private void delete(String type) {
        delete(LangName.class, WhereBuilder.b("type", "=", type));
    }

    /**
     * The old CacheTick table is dropped first and the new tick is saved last, after all three
     * types are written.
     */
    private void saveNewData(LangNameData langNameData) {
        synchronized (insertLock) {
            dropTable(CacheTick.class);
            saveListType(langNameData.getCarClassNames(), "classic");
            saveListType(langNameData.getCarGroupNames(), "group");
            saveListType(langNameData.getCarKindNames(), "car");
            save(createCacheTick());
        }
    }

    public static void reInsertData(LangNameData langNameData, String lang) {
        if (langNameData != null) {
            LangNameDb db = getInstance(lang).open();
            db.saveNewData(langNameData);
            db.closeDb();
        }
    }

    /**
     * A null or empty list leaves the stored rows of that type untouched. Otherwise the old rows
     * of the type are deleted and the new ones saved. The type is set on the caller's own objects.
     */
    private void saveListType(List<LangName> list, String type) {
        if (list != null && !list.isEmpty()) {
            for (LangName item : list)
                item.setType(type);
            delete(type);
            save(list);
        }
    }

    public static LangNameMap readLangName(String lang) {
        LangNameMap dataMap = new LangNameMap();
        LangNameDb db = getInstance(lang).open();
        List<LangName> list = db.getList(LangName.class);
        dataMap.fillContent(list);
        db.closeDb();
        return dataMap;
    }

    /**
     * Returns 0 when there is no tick row, when reading it throws (for example get(0) on an empty
     * list), or when the stored version differs from the current one. The database is closed in
     * every case.
     */
    public static long getCacheTick(String lang) {
        long tick = 0;
        LangNameDb db = getInstance(lang);
        db.open();
        try {
            CacheTick cacheTick = db.getList(CacheTick.class).get(0);
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion())
                tick = cacheTick.getTick();
        } catch (Exception ignore) {
        } finally {
            db.closeDb();
        }
        return tick;
    }
}

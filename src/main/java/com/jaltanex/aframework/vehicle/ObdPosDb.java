/*
 * Caches OBD position items per car kind in one SQLite file per language, kept in the language
 * folder under the system path as ObdPos.db. Each static entry point fetches the shared instance
 * for a language, opens the database, runs one query or rewrite, and closes it again. A rewrite
 * replaces one car's rows together with a TagCacheTick keyed by the same car id. getCacheTick
 * reads that tick back and returns 0 unless it was written under the current app version.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.LangHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ObdPosDb extends BaseCarDb {

    /**
     * Lazily created registry holding one instance per language string; it is only touched inside
     * the synchronized getInstance.
     */
    private static HashMap<String,ObdPosDb> dbMap;

    private String lang;
    /**
     * Serializes the delete-then-save sequence on this instance, so two rewrites for the same
     * language do not interleave.
     */
    private final Object insertLock = new Object();

    private ObdPosDb(String lang) {
        this.lang = lang;
    }

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile(){
        return getDbFile(lang);
    }

    private static File getDbFile(String lang) {
        // For lang "en" this resolves to the system path plus "en/ObdPos.db".
        return new File(GlobalVer.getSysPath(), lang+"/ObdPos.db");
    }

    private ObdPosDb open(){
        openDb();
        return this;
    }

    public static synchronized ObdPosDb getInstance(String lang){
        if (dbMap == null){
            dbMap = new HashMap<>(LangHelper.languageStrs.length);
        }
        ObdPosDb db = dbMap.get(lang);
        if (db == null){
            db = new ObdPosDb(lang);
            dbMap.put(lang,db);
        }
        return db;
    }

    /**
     * The old rows and the tick for carId are deleted first. A response with a non-zero code or an
     * empty list therefore leaves that car with no rows and no tick, and the method returns false.
     * Each item gets carId stamped on it before saving, so getObdPosList can later select it.
     */
    private boolean reInsertData(String carId,ObdPositionData params){
        synchronized (insertLock) {
            dropData(carId);
            if (params.getCode() == 0){
                List<ObdPositionItem> list = params.getData();
                if (list != null && !list.isEmpty()){
                    for (ObdPositionItem p2cJumpParam :
                            list) {
                        p2cJumpParam.setCarKindID(carId);
                    }
                    save(list);
                    save(createTagCacheTick(carId));
                    return true;
                }
            }
        }
        return false;
    }

    public static List<ObdPositionItem> getObdPosList(String lang, String carId){
        List<ObdPositionItem> list = null;
        ObdPosDb mDb = getInstance(lang);
        // The result holds only rows whose carKindID equals carId, as stamped by reInsertData.
        list = mDb.open().getList(ObdPositionItem.class, WhereBuilder.b("carKindID", "=", carId));
        mDb.closeDb();
        return list;
    }
    public static boolean reInsert(String lang, String carId, ObdPositionData data){
        boolean ret = false;
        if (data != null)
        {
            ObdPosDb mDb = getInstance(lang);
            ret = mDb.open().reInsertData(carId, data);
            mDb.closeDb();
        }
        return ret;
    }

    public static long getCacheTick(String lang,String carId){
        long tick = 0;
        ObdPosDb db = getInstance(lang);
        db.open();
        try {
            // get(0) on an empty result throws and the exception is caught, so a missing tick
            // yields 0, the same as a version mismatch.
            TagCacheTick cacheTick = db.getList(TagCacheTick.class,WhereBuilder.b("tag","=",carId)).get(0);
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()){
                tick = cacheTick.getTick();
            }
        }catch (Exception ignore){

        }finally {
            db.closeDb();
        }
        return tick;
    }

    private void dropData(String carId) {
        delete(TagCacheTick.class, WhereBuilder.b("tag","=",carId));
        delete(ObdPositionItem.class, WhereBuilder.b("carKindID","=",carId));
    }
}

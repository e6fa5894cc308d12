/*
 * Stores a per-language mapping from a car id kept in column p_id to a second id kept in column
 * c_id, in a SQLite file named P2CJump.db in the language folder. reInsertData wipes both tables
 * and saves the whole list plus a CacheTick. getJumpId looks up one p_id and returns its c_id or
 * null. getCacheTick returns the saved tick only when it matches the current app version. Each
 * static method opens the database first and closes it before returning.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class P2CJumpDb extends BaseCarDb {

    /**
     * One instance per language string, created on first request.
     */
    private static HashMap<String,P2CJumpDb> dbMap;

    private String lang;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private P2CJumpDb(String lang) {
        this.lang = lang;
    }

    private File getDbFile(){
        return getDbFile(lang);
    }

    private static File getDbFile(String lang) {
        return new File(GlobalVer.getSysPath(), lang+"/P2CJump.db");
    }

    private P2CJumpDb open(){
        openDb();
        return this;
    }

    public static P2CJumpDb getInstance(String lang){
        if (dbMap == null){
            dbMap = new HashMap<>();
        }
        P2CJumpDb db = dbMap.get(lang);
        if (db == null){
            db = new P2CJumpDb(lang);
            dbMap.put(lang,db);
        }
        return db;
    }


    public static String getJumpId(String pId, String lang){
        P2CJumpParam param = null;
        P2CJumpDb db = getInstance(lang).open();
        // Matches on the p_id column; when no row matches, the method returns null instead of an
        // id.
        param = db.getItem(P2CJumpParam.class,WhereBuilder.b("p_id","=",pId));
        db.closeDb();
        return param != null ? param.getCommerId() : null;
    }

    public static long getCacheTick(String lang){
        long tick = 0;
        P2CJumpDb db = getInstance(lang);
        db.open();
        try {
            // Reads the first CacheTick row with no filter, because the file holds one list for
            // the whole language. An empty table makes get(0) throw, which is caught and gives 0.
            CacheTick cacheTick = db.getList(CacheTick.class).get(0);
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()){
                tick = cacheTick.getTick();
            }
        }catch (Exception ignore){

        }finally {
            db.closeDb();
        }
        return tick;
    }

    private void dropAll(){
        dropTable(CacheTick.class);
        dropTable(P2CJumpParam.class);
    }

    public static void reInsertData(String lang,List<P2CJumpParam> params){
        // A null or empty list returns without opening the file, so the previous mapping and tick
        // stay in place.
        if (params != null && !params.isEmpty()){
            P2CJumpDb db = getInstance(lang);
            db.open();
            // Whole tables are dropped rather than rows deleted, so nothing from an earlier list
            // survives the rewrite.
            db.dropAll();
            db.save(params);
            db.save(db.createCacheTick());
            db.closeDb();
        }
    }
}

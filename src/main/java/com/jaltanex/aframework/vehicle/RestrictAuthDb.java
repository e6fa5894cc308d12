/*
 * Stores function-code permissions for each language in a separate database, plus a CacheTick row
 * that stamps the data with the app version and tick it was written under. getInstance keeps one
 * object per language in a static map. The public helpers open that object, do their work and
 * close it. updateRestrictData replaces the whole table, getCacheTick reports whether the cached
 * data is usable for the running app version, and getRestrictAuth answers for one code.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class RestrictAuthDb extends BaseCarDb {
    /**
     * Created on the first getInstance call and keyed by language string. Entries are added but
     * never removed.
     */
    private static HashMap<String, RestrictAuthDb> dbMap;
    private String lang;

    @Override
    protected String getDbName() {
        // For lang "en" this gives "RestrictAuth_en.db". There is no directory prefix here, unlike
        // ProductInfoDb.
        return "RestrictAuth_" + lang + ".db";
    }

    private RestrictAuthDb(String lang) {
        this.lang = lang;
    }

    public static RestrictAuthDb getInstance(String lang) {
        if (dbMap == null) {
            dbMap = new HashMap<>();
        }
        RestrictAuthDb restrictAuthDb = dbMap.get(lang);
        if (restrictAuthDb == null) {
            restrictAuthDb = new RestrictAuthDb(lang);
            dbMap.put(lang, restrictAuthDb);
        }
        return restrictAuthDb;
    }

    /**
     * Returns this so callers can write getInstance(lang).open() in one expression.
     */
    private RestrictAuthDb open() {
        openDb();
        return this;
    }

    /**
     * 获取当前权限数据的版本
     * @param lang 权限对应语言
     * @return =0 数据不可用;>0数据可用
     */
    public static long getCacheTick(String lang) {
        RestrictAuthDb db = getInstance(lang).open();
        long result = 0;
        try {
            // Any failure, such as an empty table (list.get(0) throws), a null list or a database
            // error, is swallowed by the catch below and leaves the result at 0.
            List<CacheTick> list = db.getList(CacheTick.class);
            CacheTick cacheTick = list.get(0);
            //非当前app版本，数据不可用
            if (cacheTick.getAppVerCode() == FcarCommon.getCurrentAppVersion()) {
                // A stored tick of 0 would read the same as unusable data.
                result = cacheTick.getTick();
            }
        } catch (Exception ignored) {
        } finally {
            // Runs even when the read throws, so the database is closed on every path.
            db.closeDb();
        }
        return result;
    }

    /**
     * 更新功能码权限数据
     * @param functionList 可获取功能码列表
     * @param restrictList 当前不可获取功能码列表
     */
    private void updateRestrictData(List<Function> functionList, List<String> restrictList) {
        // Both tables are cleared first, so after this call they reflect only this call's lists.
        delete(RestrictAuth.class, null);
        delete(CacheTick.class, null);
        List<RestrictAuth> temp = new ArrayList<>(functionList.size());
        for (Function function : functionList) {
            // A code is allowed when restrictList is null or does not contain it. For example,
            // functions A and B with restrict list [B] give A true and B false.
            temp.add(new RestrictAuth().setCode(function.getCode()).setAuth(restrictList == null || !restrictList.contains(function.getCode())));
        }
        save(temp);
        // The tick is saved after the rows. Its value is what getCacheTick later returns, as long
        // as the app version still matches.
        CacheTick cacheTick = createCacheTick();
        save(cacheTick);
    }

    /**
     * 更新功能点权限数据库
     * @param lang 权限对应语言
     * @param functionList 可获取功能码列表
     * @param restrictList 当前不可获取功能码列表
     */
    public static void updateRestrictData(String lang, List<Function> functionList, List<String> restrictList) {
        // A null functionList opens nothing and leaves the old data in place.
        if (functionList != null) {
            RestrictAuthDb db = getInstance(lang).open();
            db.updateRestrictData(functionList, restrictList);
            db.closeDb();
        }
    }

    /**
     * 获取功能码权限
     * @param code 功能码
     * @return true-当前可获取获取改功能点数据；false-当前不允许获取改功能点数据
     */
    private boolean getRestrictAuth(String code) {
        RestrictAuth restrictAuth = getItem(RestrictAuth.class, WhereBuilder.b("code", "=", code));
        // A code with no row counts as not allowed, the same as a row stored with auth false.
        return restrictAuth != null && restrictAuth.getAuth();
    }

    /**
     * 判断功能码是否可用
     * @param lang 功能码对应语言
     * @param code 功能码
     * @return true-可用；false-不可用
     */
    public static boolean getRestrictAuth(String lang, String code) {
        RestrictAuthDb db = getInstance(lang).open();
        boolean result = db.getRestrictAuth(code);
        db.closeDb();
        return result;
    }
}

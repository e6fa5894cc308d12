/*
 * Wraps one xUtils DbManager for the language database and runs simple selects against it. initDb
 * must run before any query, since dbManager stays null until then. Each query method catches
 * DbException, prints it and returns null. So a null result can mean a failed query.
 */
package com.welrorel.mbfvag.common.bean;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LanguageDBManager {

    private final int dbVersion = 1;
    private final String dbName = "language";
    private DbManager dbManager;
    private static LanguageDBManager instance = new LanguageDBManager();

    private LanguageDBManager() {
    }

    /**
     * Points dbManager at dbDir/dbName with dbVersion. A second call replaces the manager that all
     * later queries use.
     */
    public void initDb(String dbDir, String dbName) {
        // 初始化数据库目录和名称。
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
        daoConfig.setDbDir(new File(dbDir)).setDbName(dbName).setDbVersion(dbVersion);
        dbManager = x.getDb(daoConfig);
    }

    public static LanguageDBManager getInstance() {
        return instance;
    }

    public <T> T getBean(Class<T> tClass) {
        return getBean(tClass, null);
    }

    /**
     * Returns only the first row matched. A null where selects from the whole table mapped by
     * tClass.
     */
    public <T> T getBean(Class<T> tClass, WhereBuilder where) {
        T bean = null;
        try {
            if (where == null) {
                bean = dbManager.selector(tClass).findFirst();
            } else {
                bean = dbManager.selector(tClass).where(where).findFirst();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public <T> List<T> getBeanList(Class<T> tClass) {
        return getBeanList(tClass, null);
    }

    /**
     * A null where returns every row of the table mapped by tClass.
     */
    public <T> List<T> getBeanList(Class<T> tClass, WhereBuilder where) {
        List<T> beanList = null;
        try {
            if (where == null) {
                beanList = dbManager.selector(tClass).findAll();
            } else {
                beanList = dbManager.selector(tClass).where(where).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * key must be non-null, and may be given bare or wrapped in ## markers.
     */
    public LanguageBean getLanguageBean(String key) {
        if (key.contains("##")) {
            // Keeps the text between the first and last ##: "##123##" becomes "123". A key with a
            // single ##, such as "a##b", makes the start index pass the end, and substring throws.
            key = key.substring(key.indexOf("##") + 2, key.lastIndexOf("##"));
        }
        return getBean(LanguageBean.class, WhereBuilder.b("key", "=", key));
    }

}

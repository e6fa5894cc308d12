/*
 * Keeps one shared handle to an xUtils SQLite database that stores VersionData records, held under
 * a backup directory in the app data path. When the language is not "cn" and the app mode is not
 * 4097, the database sits in a subfolder named after the language. Callers pair open() and close()
 * around the instance methods, and the handle closes only when the last opener closes; release()
 * closes it at once and drops the singleton. Listing first deletes rows whose local file is gone,
 * then returns at most three versions ordered by version, highest first, which deleteOldVersion
 * uses to drop any rows below the third.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AdasVersionDb implements DbManager.DbUpgradeListener {
    /**
     * The leading slash is needed because open() appends this name directly to a directory path.
     */
    private static final String DB_NAME = "/" + "version.db";//数据库名称
    private static final int DB_VER = 2;                     //数据库版本
    static final String VERSION_TABLE_NAME = "versionInfo"; //表名
    public static final String VERSION_NAME = "version";
    static final String FILE_VER = "filever";
    static final String VERSION_DESC = "verDesc";           //版本说明
    static final String DATE = "date";                      //日期
    static final String SIZE = "size";                      //大小
    static final String OSS_PATH = "ossPath";               //下载在oss上的路径
    static final String LOCAL_PATH = "localPath";           //文件路径
    static final String IS_PUBLISH = "isPublish";           //是否发布

    /**
     * Limits how many rows getVersionList returns, and sets how many top versions deleteOldVersion
     * keeps.
     */
    private static final int MAX_BACK_COUNT = 3;
    private static final String DATA_BAK_DIR = "/adas_pkg_bak";//备份版本目录

    private static AdasVersionDb instance = null;
    /**
     * Number of open() calls not yet matched by close(); the handle is closed only when this
     * reaches zero.
     */
    private int openCount = 0;
    private DbManager mDb;

    private AdasVersionDb() {
    }

    public void open() {
        if (mDb == null) {
            String dbName = getBakPath();
            String currLang = GlobalVer.getCurrLang();
            // For example, language "en" in any mode other than 4097 gives <bak
            // dir>/en/version.db, while "cn" gives <bak dir>/version.db.
            if (!"cn".equals(currLang)
                    && FcarApplication.getInstence().getAppMode() != 4097) {
                dbName += "/" + currLang;
            }
            dbName += DB_NAME;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName(dbName)
                    .setDbVersion(DB_VER)
                    .setDbUpgradeListener(this);
            mDb = x.getDb(daoConfig);
            openCount = 1;
        } else {
            openCount++;
        }
    }

    public void close() {
        openCount--;
        // Clamped at zero so that extra close() calls cannot push the count negative and throw off
        // later open() calls.
        if (openCount <= 0) {
            openCount = 0;
            closeForce();
        }
    }

    private void closeForce() {
        openCount = 0;
        if (null != mDb) {
            try {
                mDb.close();
                // Cleared only after a successful close; on IOException the old handle stays set,
                // and open() will reuse it.
                mDb = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moving to schema version 2 runs no migration, so existing tables are kept unchanged.
     */
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    private static File getBakDirFile() {
        return new File(GlobalVer.getDataDirPath(), DATA_BAK_DIR);
    }

    public static String getBakPath() {
        return getBakDirFile().getAbsolutePath();
    }

    static String getBakPkgPath() {
        return new File(getBakDirFile(), "pkg").getAbsolutePath();
    }

    public static AdasVersionDb getInstance() {
        if (instance == null) {
            instance = new AdasVersionDb();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.closeForce();
            instance = null;
        }
    }

    private void rmInvalidVersion() {
        try {
            List<VersionData> list = mDb.selector(VersionData.class).findAll();
            if (list != null) {
                for (VersionData vd : list) {
                    if (!new File(vd.getLocalPath()).exists()) {
                        deleteVersion(vd.getVersion());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<VersionData> getVersionList() {
        return getVersionList(mDb);
    }

    public List<VersionData> getVersionList(DbManager db) {
        // Pruning always runs on this instance's own handle, whichever db is passed in.
        rmInvalidVersion();
        List<VersionData> list = null;
        try {
            // The true flag sorts by version in descending order, and limit keeps only the first
            // MAX_BACK_COUNT rows; on error an empty list is returned.
            list = db.selector(VersionData.class).orderBy(VERSION_NAME, true).limit(MAX_BACK_COUNT).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    void saveVersion(VersionData version) {
        try {
            mDb.saveOrUpdate(version);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    void deleteVersion(String version) {
        try {
            mDb.delete(VersionData.class, WhereBuilder.b(VERSION_NAME, "=", version));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or when the query fails.
     */
    VersionData getVersion(String version) {
        VersionData ret = null;
        try {
            ret = mDb.selector(VersionData.class).where(VERSION_NAME, "=", version).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    List<VersionData> deleteOldVersion() {
        List<VersionData> versions = getVersionList();
        try {
            // With four or more rows, the list holds the top three, and every row whose version is
            // below the third entry is deleted, so three remain.
            if (versions.size() >= MAX_BACK_COUNT) {
                mDb.delete(VersionData.class, WhereBuilder.b(VERSION_NAME, "<", versions.get(MAX_BACK_COUNT - 1).getVersion()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return versions;
    }
}

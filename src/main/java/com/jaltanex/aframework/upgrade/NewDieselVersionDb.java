package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Record of the backed-up full vehicle data packs (VersionData rows with their local 7z path),
 * kept in <data>/new_diesel_pkg_bak/version.db. Only the newest MAX_BACK_COUNT are kept.
 * open() and close() are counted, so nested users share one connection.
 */
class NewDieselVersionDb implements DbManager.DbUpgradeListener {
    private static final String DB_NAME = "version.db";
    private static final int DB_VER = 1;
    private static final String VERSION_NAME = "version";
    private static final int MAX_BACK_COUNT = 3;
    private static final String DATA_BAK_DIR = "new_diesel_pkg_bak";

    private static NewDieselVersionDb instance = null;
    private int openCount = 0;
    private DbManager mDb;

    private NewDieselVersionDb() {
    }

    static synchronized NewDieselVersionDb getInstance() {
        if (instance == null) {
            instance = new NewDieselVersionDb();
        }
        return instance;
    }

    synchronized void open() {
        if (mDb == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbDir(getBakDirFile())
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VER)
                    .setDbUpgradeListener(this);
            mDb = x.getDb(daoConfig);
            openCount = 1;
        } else {
            openCount++;
        }
    }

    synchronized void close() {
        openCount--;
        if (openCount <= 0) {
            openCount = 0;
            if (mDb != null) {
                try {
                    mDb.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mDb = null;
            }
        }
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    private static File getBakDirFile() {
        return new File(GlobalVer.getDataDirPath(), DATA_BAK_DIR);
    }

    /**
     * Directory the full packs are copied to.
     */
    static String getBakPkgPath() {
        return new File(getBakDirFile(), "pkg").getAbsolutePath();
    }

    /**
     * Every row whose pack file still exists, newest version first. Rows whose pack file is gone
     * are deleted. Versions are integers stored as text, so they are sorted here, not in SQL.
     */
    private List<VersionData> getVersionList() {
        List<VersionData> list = new ArrayList<>();
        try {
            List<VersionData> all = mDb.selector(VersionData.class).findAll();
            if (all != null) {
                for (VersionData vd : all) {
                    if (vd.getLocalPath() != null && new File(vd.getLocalPath()).exists()) {
                        list.add(vd);
                    } else {
                        deleteVersion(vd.getVersion());
                    }
                }
            }
            VersionData.sortVerList(list);
            Collections.reverse(list);
        } catch (Exception e) {
            e.printStackTrace();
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

    VersionData getVersion(String version) {
        VersionData ret = null;
        try {
            ret = mDb.selector(VersionData.class).where(VERSION_NAME, "=", version).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Keeps the newest MAX_BACK_COUNT versions, deletes the older rows and returns the kept list,
     * whose pack files the caller keeps on disk.
     */
    List<VersionData> deleteOldVersion() {
        List<VersionData> versions = getVersionList();
        while (versions.size() > MAX_BACK_COUNT) {
            deleteVersion(versions.remove(versions.size() - 1).getVersion());
        }
        return versions;
    }
}

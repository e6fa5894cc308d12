/*
 * Holds one lazily created handle to VehicleMenu.db in the current language's folder under the
 * system path. getInstance creates it, and open() opens the database and returns the same object
 * so calls can chain. release() force-closes it and clears the field, so the next getInstance
 * builds a fresh handle.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;

import org.xutils.DbManager;

public class FileVerDb extends BaseCarDb {
    private static FileVerDb instance;

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private FileVerDb() {
    }

    /**
     * Gives sysPath/<current language>/VehicleMenu.db. The language part is read again on each
     * call.
     */
    private static File getDbFile() {
        return new File(GlobalVer.getSysPath(), getCurLang() + "/VehicleMenu.db");
    }

    /**
     * Empty, so a version change leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    public FileVerDb open() {
        openDb();
        return this;
    }

    public static FileVerDb getInstance() {
        if (instance == null)
            instance = new FileVerDb();
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.closeForce();
            instance = null;
        }
    }

    private void dropAll() {
        dropTable(FileVerData.class);
        dropTable(FileVer.class);
    }
}

/*
 * Base for license databases tied to one vehicle version. Subclasses choose the file, and this
 * class derives the password from the serial, carPath and carVer. It stores one VerLicLang row per
 * language. updateLic replaces a language's row by deleting and then saving, and reInsertLic drops
 * the table and saves a whole list. The three fields must be set before the password or
 * updateLic(String) is used.
 */
package com.jaltanex.aframework.vehicle;

import java.io.File;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

abstract class CarVerLicDb extends BaseCarDb {
    String carPath;
    String carVer;
    String verPath;
    abstract public File getDbFile();

    boolean dbExist() {
        return getDbFile().exists();
    }

    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    @Override
    protected String getDbPassword() {
        // The MD5 of "<sn>-<carPath>-<carVer>". It depends on the serial and on both version ids
        // but not on verPath.
        return MD5Util.getMd5String(getSn() + "-" + carPath + "-" + carVer);
    }

    private VerLicLang getLicLang(String lang) {
        VerLicLang verLicLang = null;
        try {
            verLicLang = getSelector(VerLicLang.class).where("lang", "=", lang).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return verLicLang;
    }

    /**
     * Returns null when no row exists for the language or when the lookup throws.
     */
    String getLicAuth(String lang) {
        VerLicLang verLicLang = getLicLang(lang);
        return verLicLang == null ? null : verLicLang.getAuth();
    }

    void updateLic(VerLicLang verLicLang) {
        delete(VerLicLang.class, WhereBuilder.b("lang", "=", verLicLang.getLang()));
        save(verLicLang);
    }

    private void updateLic(String lang, String auth) {
        updateLic(new VerLicLang().setLang(lang).setAuth(auth));
    }

    /**
     * Computes the auth through CarVerAuthHelper from carPath, carVer, verPath and the language,
     * then replaces that language's row.
     */
    void updateLic(String lang) {
        updateLic(lang, CarVerAuthHelper.getCarVerAuth(carPath, carVer, verPath, lang));
    }

    void reInsertLic(List<VerLicLang> verLicLangList) {
        dropAll();
        save(verLicLangList);
    }

    List<VerLicLang> getVerLicList() {
        return getList(VerLicLang.class);
    }

    private void dropAll() {
        dropTable(VerLicLang.class);
    }
}

/*
 * Describes one installed or offered package: name, version name, language, version code and an
 * expired flag. setVerName also stores a float version parsed with PkgVer.getVersionFloat, so a
 * name that does not match the v-number pattern, or null, gives 1.0.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class PkgVersion implements Serializable{
    private String pkgName;
    private String verName;
    private String lang;
    private float fver;
    private int verCode;
    private boolean expired;

    public String getPkgName() {
        return pkgName;
    }

    public PkgVersion setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public String getVerName() {
        return verName;
    }

    public PkgVersion setVerName(String verName) {
        this.verName = verName;
        this.fver = PkgVer.getVersionFloat(verName);
        return this;
    }

    public int getVerCode() {
        return verCode;
    }

    public PkgVersion setVerCode(int verCode) {
        this.verCode = verCode;
        return this;
    }

    public float getFver() {
        return fver;
    }

    public boolean getExpired() {
        return expired;
    }

    public PkgVersion setExpired(boolean expired) {
        this.expired = expired;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public PkgVersion setLang(String lang) {
        this.lang = lang;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    PkgVersion{\n" +
                "        pkgName=\"" + pkgName + "\"\n" +
                "        verName=\"" + verName + "\"\n" +
                "        lang=\"" + lang + "\"\n" +
                "        fver=" + fver + "\n" +
                "        verCode=" + verCode + "\n" +
                "        expired=" + expired + "\n" +
                "    }PkgVersion\n";
    }
}

/*
 * Pairs a language code with its version string and a float form of that version for numeric
 * comparison. fver is derived, not set directly: setVer recomputes it through
 * PkgVer.getVersionFloat, so fver only stays in step with ver when ver is assigned through setVer.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

/**
 * 语言对应的版本
 */
public class LangVer implements Serializable{
    private String lang;
    private String ver;
    private float fver;

    public String getLang() {
        return lang;
    }

    public LangVer setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public String getVer() {
        return ver;
    }

    public LangVer setVer(String ver) {
        this.ver = ver;
        return updateFver();
    }

    private LangVer updateFver(){
        fver = PkgVer.getVersionFloat(getVer());
        return this;
    }

    public float getFver(){
        return fver;
    }

    @Override
    public String toString() {
        return "\n    LangVer{" +
                "\n        lang=\"" + lang + '\"' +
                "\n        ver=\"" + ver + '\"' +
                "\n        fver=" + fver +
                "\n    }LangVer\n";
    }
}

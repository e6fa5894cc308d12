/*
 * Abstract base that stores the lang value for ILangItem and leaves the other methods to
 * subclasses.
 */
package com.jaltanex.aframework.vehicle;

public abstract class LangItem implements ILangItem {
    private String lang;

    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String getLang() {
        return lang;
    }
}

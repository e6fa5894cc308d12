/*
 * Contract for language list items: set a name and language, and read the language, type and id.
 */
package com.jaltanex.aframework.vehicle;

/**
 * 多语言列表接口，定义方法
 */

public interface ILangItem {
    void setLangName(String langName);

    void setLang(String lang);

    String getLang();

    String getLangType();

    String getLangId();
}

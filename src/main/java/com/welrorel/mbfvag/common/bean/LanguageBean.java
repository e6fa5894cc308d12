/*
 * Maps one row of the DtcLanguage table through xUtils column annotations: an integer id, a
 * translation key, its text and a language tag. Setters return this so they can be chained.
 * Equality and hash use only key and language, so rows with the same key and language are equal
 * whatever their id or text. The natural order sorts by key alone.
 */
package com.welrorel.mbfvag.common.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 *    LanguageBean
 *    desc   : 翻译文件的Bean类
 */
@Table(name = "DtcLanguage")
public class LanguageBean implements Serializable, Comparable<LanguageBean> {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private String value;

    @Column(name = "language")
    private String language;

    public int getId() {
        return id;
    }

    public LanguageBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getKey() {
        return key;
    }

    public LanguageBean setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public LanguageBean setValue(String value) {
        this.value = value;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public LanguageBean setLanguage(String language) {
        this.language = language;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LanguageBean that = (LanguageBean) o;

        // Null-safe: two null keys count as equal here.
        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        return language != null ? language.equals(that.language) : that.language == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined with factor 31, so beans that are equal
        // hash alike.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LanguageBean{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", language='" + language + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull LanguageBean o) {
        // Beans sharing a key but differing in language compare as 0 even though equals is false.
        // A null key on either bean throws NullPointerException.
        return key.compareTo(o.getKey());
    }
}

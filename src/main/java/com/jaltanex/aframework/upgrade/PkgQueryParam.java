/*
 * Serializable query parameters: an sn, a row count, a list of cvpath strings and a language, with
 * chainable setters and a multi-line toString.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;
import java.util.List;

public class PkgQueryParam implements Serializable {
    private String sn;
    private int rows;
    private List<String> cvpath;
    /**
     * Starts as "cn"; only setLang changes it, and setLang(null) leaves it null.
     */
    private String lang = "cn";

    public String getSn() {
        return sn;
    }

    public PkgQueryParam setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public int getRows() {
        return rows;
    }

    public PkgQueryParam setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public List<String> getCvpath() {
        return cvpath;
    }

    public PkgQueryParam setCvpath(List<String> cvpath) {
        // Keeps the caller's list reference, so later edits to that list show up here and in
        // toString.
        this.cvpath = cvpath;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public PkgQueryParam setLang(String lang) {
        this.lang = lang;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    PkgQueryParam{\n" +
                "        sn=\"" + sn + "\"\n" +
                "        rows=" + rows + "\n" +
                "        cvpath=" + cvpath + "\n" +
                "        lang=\"" + lang + "\"\n" +
                "    }PkgQueryParam\n";
    }
}

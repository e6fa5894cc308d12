/*
 * Holds a version number, a description and a URL for an expansion package. The setters return
 * this so the fields can be chained, and it is Serializable so it can be passed between
 * components.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class ExpansionPkgVer implements Serializable {
    private int ver;
    private String verdesc;
    private String url;

    public int getVer() {
        return ver;
    }

    public ExpansionPkgVer setVer(int ver) {
        this.ver = ver;
        return this;
    }

    public String getVerdesc() {
        return verdesc;
    }

    public ExpansionPkgVer setVerdesc(String verdesc) {
        this.verdesc = verdesc;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ExpansionPkgVer setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Prints an indented multi-line block for logs, with the text fields in quotes.
     */
    @Override
    public String toString() {
        return "\n" +
                "    ExpansionPkgVer{\n" +
                "        ver=" + ver + "\n" +
                "        verdesc=\"" + verdesc + "\"\n" +
                "        url=\"" + url + "\"\n" +
                "    }ExpansionPkgVer\n";
    }
}

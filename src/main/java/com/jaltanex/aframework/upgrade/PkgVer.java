/*
 * Holds one package version: its version string, a float parsed from it, a date in seconds and a
 * path. setVer keeps the float in step with the string.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;
import java.util.regex.Pattern;

public class PkgVer implements Serializable {
    private String ver;
    private float fver;
    private long date;
    private String path;

    public String getVer() {
        return ver;
    }

    public PkgVer setVer(String ver) {
        this.ver = ver;
        fver = getVersionFloat(ver);
        return this;
    }

    public float getFver() {
        return fver;
    }

    public long getDate() {
        return date;
    }

    public PkgVer setDate(long date) {
        this.date = date;
        return this;
    }

    public String getPath() {
        return path;
    }

    public PkgVer setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Converts seconds to milliseconds in long arithmetic, for example 90 becomes 90000.
     */
    public long getMilDate(){
        return date*SECOND_MIL;
    }

    private static final int SECOND_MIL = 1000;

    @Override
    public String toString() {
        return "\n" +
                "    PkgVer{\n" +
                "        ver=\"" + ver + "\"\n" +
                "        fver=" + fver + "\n" +
                "        date=" + date + "\n" +
                "        path=\"" + path + "\"\n" +
                "    }PkgVer\n";
    }

    public static boolean matchVer(String ver){
        // Accepts a lowercase v, digits and at most one dot part: "v2.15" matches, "v2.1.3" and
        // "2.15" do not.
        String regex = "^v[0-9]+(\\.[0-9]+)?$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(ver).matches();
    }

    /**
     * Lowercases before matching, so "V2.15" gives 2.15; null or a non-matching string gives 1. As
     * floats, "v2.10" and "v2.1" both give 2.1.
     */
    public static float getVersionFloat(String ver){
        float value = 1;
        if (ver != null) {
            if (matchVer(ver.toLowerCase())){
                value = Float.valueOf(ver.substring(1));
            }
        }
        return value;
    }
}

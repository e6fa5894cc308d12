/*
 * Groups versions under one path and keeps them ordered newest first. setVers sorts the given list
 * in place using this class as its own comparator.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PkgVerList implements Serializable, Comparator<PkgVer> {
    private String path;
    private List<PkgVer> vers;

    public String getPath() {
        return path;
    }

    public PkgVerList setPath(String path) {
        this.path = path;
        return this;
    }

    public List<PkgVer> getVers() {
        return vers;
    }

    public PkgVerList setVers(List<PkgVer> vers) {
        this.vers = vers;
        sortList();
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    PkgVerList{\n" +
                "        path=\"" + path + "\"\n" +
                "        vers=" + vers + "\n" +
                "    }PkgVerList\n";
    }

    /**
     * Null lists and lists with fewer than two entries are left as they are.
     */
    private void sortList(){
        if (null != vers && vers.size() >= 2){
            Collections.sort(vers,this);
        }
    }

    @Override
    public int compare(PkgVer o1, PkgVer o2) {
        return Float.compare(o2.getFver(),o1.getFver());
    }
}

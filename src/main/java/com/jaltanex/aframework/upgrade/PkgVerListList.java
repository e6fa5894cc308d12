/*
 * Holds a product class path and the list of version groups under it; unlike PkgVerList, nothing
 * here sorts or checks the list.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;
import java.util.List;

public class PkgVerListList implements Serializable {
    private String productClassPath;
    private List<PkgVerList> vers;

    public String getProductClassPath() {
        return productClassPath;
    }

    public PkgVerListList setProductClassPath(String productClassPath) {
        this.productClassPath = productClassPath;
        return this;
    }

    public List<PkgVerList> getVers() {
        return vers;
    }

    public PkgVerListList setVers(List<PkgVerList> vers) {
        this.vers = vers;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    PkgVerListList{\n" +
                "        productClassPath=\"" + productClassPath + "\"\n" +
                "        vers=" + vers + "\n" +
                "    }PkgVerListList\n";
    }
}

/*
 * Id and name pair naming one relocation target, with chaining setters and a validity test on the
 * id.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class RelocationEcuItem implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public RelocationEcuItem setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public RelocationEcuItem setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Only the id decides validity: null or "" is invalid, and the name may be anything, even
     * null.
     */
    public boolean valid() {
        return (id != null && !id.isEmpty());
    }

    @Override
    public String toString() {
        return "\n    RelocationEcuItem{\n" +
                "        id=\"" + id + "\"\n" +
                "        name=\"" + name + "\"\n" +
                "    }RelocationEcuItem\n";
    }
}

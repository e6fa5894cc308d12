/*
 * Relocation record whose targets are RelocationEcuItem objects: a type string, a single target
 * and a list, either of which may be null. valid reports whether at least one usable target is
 * present; callers can test it before reading either target.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;
import java.util.List;

public class RelocationEcu implements Serializable {

    private String type;
    private RelocationEcuItem target;
    private List<RelocationEcuItem> targetList;

    public String getType() {
        return type;
    }

    public RelocationEcu setType(String type) {
        this.type = type;
        return this;
    }

    public RelocationEcuItem getTarget() {
        return target;
    }

    public RelocationEcu setTarget(RelocationEcuItem target) {
        this.target = target;
        return this;
    }

    public List<RelocationEcuItem> getTargetList() {
        return targetList;
    }

    public RelocationEcu setTargetList(List<RelocationEcuItem> targetList) {
        this.targetList = targetList;
        return this;
    }

    private boolean targetValid() {
        return target != null && target.valid();
    }
    private boolean targetListValid() {
        return targetList != null && !targetList.isEmpty();
    }
    /**
     * True when target has a non-empty id, or when targetList has at least one entry. Entries in
     * the list are not checked, so a list holding one item with a null id still counts as valid.
     */
    public boolean valid() {
        return targetValid() || targetListValid();
    }

    @Override
    public String toString() {
        return "\n    Relocation{\n" +
                "        type=\"" + type + "\"\n" +
                "        target=\"" + target + "\"\n" +
                "        targetList=" + targetList + "\n" +
                "    }Relocation\n";
    }
}

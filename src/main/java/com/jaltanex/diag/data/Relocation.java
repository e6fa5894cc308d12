/*
 * Serializable record of a relocation type with a single target string and a list of targets;
 * setters return this for chaining. No validity check exists here, so both targets may be null
 * together and nothing in this class objects.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;
import java.util.List;

public class Relocation implements Serializable {

    private String type;
    private String target;
    private List<String> targetList;

    public String getType() {
        return type;
    }

    public Relocation setType(String type) {
        this.type = type;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public Relocation setTarget(String target) {
        this.target = target;
        return this;
    }

    public List<String> getTargetList() {
        return targetList;
    }

    public Relocation setTargetList(List<String> targetList) {
        this.targetList = targetList;
        return this;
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

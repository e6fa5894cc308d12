/*
 * Holds three lists of LangName entries that arrive together, grouped as car kind, car group and
 * car class names; it is the data payload of LangNameResult. Each setter returns this for
 * chaining, and toString prints the three lists one per line for logs.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.vehicle.LangName;

import java.io.Serializable;
import java.util.List;

/**
 * 语言对应的名称
 */
public class LangNameData implements Serializable{
    /**
     * A list stays null when the payload lacks it; nothing here replaces null with an empty list.
     */
    private List<LangName> carKindNames;
    private List<LangName> carGroupNames;
    private List<LangName> carClassNames;

    public List<LangName> getCarKindNames() {
        return carKindNames;
    }

    public LangNameData setCarKindNames(List<LangName> carKindNames) {
        this.carKindNames = carKindNames;
        return this;
    }

    public List<LangName> getCarGroupNames() {
        return carGroupNames;
    }

    public LangNameData setCarGroupNames(List<LangName> carGroupNames) {
        this.carGroupNames = carGroupNames;
        return this;
    }

    public List<LangName> getCarClassNames() {
        return carClassNames;
    }

    public LangNameData setCarClassNames(List<LangName> carClassNames) {
        this.carClassNames = carClassNames;
        return this;
    }

    @Override
    public String toString() {
        return "\n    LangNameData{" +
                "\n        carKindNames=" + carKindNames +
                "\n        carGroupNames=" + carGroupNames +
                "\n        carClassNames=" + carClassNames +
                "\n    }LangNameData\n";
    }
}

/*
 * Two FuncMaskItem groups, stored by fastjson under BASEFUNC and SPECFUNC, into which function ids
 * are sorted. putFunction picks the group by its first argument and lets that item pick its hide
 * or show list. Both groups start non-null.
 */
package com.jaltanex.diag.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FuncMask implements Serializable {
    @JSONField(name = "BASEFUNC")
    private FuncMaskItem baseFunction = new FuncMaskItem();
    @JSONField(name = "SPECFUNC")
    private FuncMaskItem specialFunction = new FuncMaskItem();

    public FuncMaskItem getBaseFunction() {
        return baseFunction;
    }
    /**
     * Zero selects the base group; every other value, negative included, selects the special
     * group.
     */
    private FuncMaskItem getItem(int base) {
        return base == 0 ? baseFunction : specialFunction;
    }
    /**
     * Example: putFunction(0, 1, id) lands in the base group's show list, and putFunction(2, 0,
     * id) lands in the special group's hide list. The chosen group must not have been set to null.
     */
    public void putFunction(int base, int hide, String id) {
        getItem(base).putFunction(hide, id);
    }
    public FuncMask setBaseFunction(FuncMaskItem baseFunction) {
        this.baseFunction = baseFunction;
        return this;
    }

    public FuncMaskItem getSpecialFunction() {
        return specialFunction;
    }

    public FuncMask setSpecialFunction(FuncMaskItem specialFunction) {
        this.specialFunction = specialFunction;
        return this;
    }

    @Override
    public String toString() {
        return "\n    FuncMask{\n" +
                "        baseFunction=" + baseFunction + "\n" +
                "        specialFunction=" + specialFunction + "\n" +
                "    }FuncMask\n";
    }
}

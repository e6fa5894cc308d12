/*
 * Serializable bean holding a serial number and a feature string, whose comment marks it as
 * telling whether associated vehicle models exist. The setters return this, so they can be
 * chained.
 */
package com.jaltanex.aframework.common;

import java.io.Serializable;

@SuppressWarnings("unused")
public class BondInfo implements Serializable {
    private String sn;
    private String feature;//是否有关联车型

    public String getSn() {
        return sn;
    }

    public BondInfo setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getFeature() {
        return feature;
    }

    public BondInfo setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    @Override
    public String toString() {
        return "\n    BondInfo{" +
                "\n        sn=\"" + sn + '\"' +
                "\n        feature=\"" + feature + '\"' +
                "\n    }BondInfo\n";
    }
}

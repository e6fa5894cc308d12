/*
 * Pairs a JSON string with a UIDTCInfo.InfoItem through chaining setters. Java serialization of an
 * instance also needs infoItem's runtime class to be Serializable, otherwise writing it throws
 * NotSerializableException.
 */
package com.jaltanex.diag.data;

import com.jaltanex.diag.diagview.UIDTCInfo;

import java.io.Serializable;

public class FaultDTCCodeItem implements Serializable {
    private String json;
    private UIDTCInfo.InfoItem infoItem;

    public String getJson() {
        return json;
    }

    public FaultDTCCodeItem setJson(String json) {
        this.json = json;
        return this;
    }

    public UIDTCInfo.InfoItem getInfoItem() {
        return infoItem;
    }

    public FaultDTCCodeItem setInfoItem(UIDTCInfo.InfoItem infoItem) {
        this.infoItem = infoItem;
        return this;
    }
}

package com.jaltanex.diag.diagview;

import java.io.Serializable;
import java.util.List;

/**
 * Body of message 30101: one auto-scan row, as GUIAutoScan.setScanedItemEx takes it - the row
 * position, the system name and the fault codes found (null when the system gave no answer).
 */
public class DtcInfoItem implements Serializable {
    private int position;
    private String name;
    private List<DtcInfo> dtcInfos;

    public int getPosition() {
        return position;
    }

    public DtcInfoItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getName() {
        return name;
    }

    public DtcInfoItem setName(String name) {
        this.name = name;
        return this;
    }

    public List<DtcInfo> getDtcInfos() {
        return dtcInfos;
    }

    public DtcInfoItem setDtcInfos(List<DtcInfo> dtcInfos) {
        this.dtcInfos = dtcInfos;
        return this;
    }

    @Override
    public String toString() {
        return "DtcInfoItem{" +
                "position=" + position +
                ", name='" + name + '\'' +
                ", dtcInfos=" + dtcInfos +
                '}';
    }
}

package com.jaltanex.diag.diagview.model;

import java.io.Serializable;

/**
 * One entry of the diagnosis menu grid. type 0 is a plain menu label, 1 a fault code built from a
 * JSON label, 2 a fault code of a DTC screen, 3 a fault code sent as a FaultCodeItem. For types
 * other than 0, dtc holds the code text shown and url the repair page.
 */
public class DiagMenuItem implements Serializable {
    private int id;
    private String text;
    private int type;
    private String dtc;
    private String url;
    private String faultCode;
    private String systemid;

    public DiagMenuItem() {
    }

    public DiagMenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDtc() {
        return dtc;
    }

    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getSystemid() {
        return systemid;
    }

    public void setSystemid(String systemid) {
        this.systemid = systemid;
    }

    /**
     * The label shown on the button: the text for plain entries, the code text (dtc) for fault
     * entries, falling back to the text when no code text is set.
     */
    public String getMenu() {
        if (type != 0 && dtc != null && !dtc.isEmpty()) {
            return dtc;
        }
        return text;
    }

    @Override
    public String toString() {
        return "DiagMenuItem{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", dtc='" + dtc + '\'' +
                ", url='" + url + '\'' +
                ", faultCode='" + faultCode + '\'' +
                ", systemid='" + systemid + '\'' +
                '}';
    }
}

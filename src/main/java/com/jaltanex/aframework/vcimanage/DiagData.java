/*
 * Serializable bean for one diagnostic record: vci_id, ser_num, an int ts, a data string and an
 * int state, each with a chainable setter returning the same instance. toString lists all five
 * fields on indented lines, quoting the strings.
 */
package com.jaltanex.aframework.vcimanage;

import java.io.Serializable;

public class DiagData implements Serializable{
    private String vci_id;
    private int ser_num;
    private int ts;
    private String data;

    /**
     * Kept apart from the other fields, but still serialized and printed by toString like them.
     */
    private int state;

    public String getVci_id() {
        return vci_id;
    }

    public DiagData setVci_id(String vci_id) {
        this.vci_id = vci_id;
        return this;
    }

    public int getSer_num() {
        return ser_num;
    }

    public DiagData setSer_num(int ser_num) {
        this.ser_num = ser_num;
        return this;
    }

    public int getTs() {
        return ts;
    }

    public DiagData setTs(int ts) {
        this.ts = ts;
        return this;
    }

    public String getData() {
        return data;
    }

    public DiagData setData(String data) {
        this.data = data;
        return this;
    }

    public int getState() {
        return state;
    }

    public DiagData setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        return "\n    DiagData{\n        vci_id=\"" + vci_id + "\"\n        ser_num=" + ser_num
                + "\n        ts=" + ts + "\n        data=\"" + data + "\"\n        state=" + state + "\n    }DiagData\n";
    }
}

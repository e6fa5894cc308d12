/*
 * Serializable bean for a connection record: an int mode, an int ret, the string identifiers
 * ord_num, dia_id and vci_id, and an int ser_num. Each setter returns the same instance so calls
 * can be chained, and toString prints one field per indented line with the strings quoted.
 */
package com.jaltanex.aframework.vcimanage;

import java.io.Serializable;

public class ConnectData implements Serializable{
    private int mode;
    private int ret;
    private String ord_num;
    private String dia_id;
    private String vci_id;
    private int ser_num;

    public int getMode() {
        return mode;
    }

    public ConnectData setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getRet() {
        return ret;
    }

    public ConnectData setRet(int ret) {
        this.ret = ret;
        return this;
    }

    public String getOrd_num() {
        return ord_num;
    }

    public ConnectData setOrd_num(String ord_num) {
        this.ord_num = ord_num;
        return this;
    }

    public String getDia_id() {
        return dia_id;
    }

    public ConnectData setDia_id(String dia_id) {
        this.dia_id = dia_id;
        return this;
    }

    public String getVci_id() {
        return vci_id;
    }

    public ConnectData setVci_id(String vci_id) {
        this.vci_id = vci_id;
        return this;
    }

    public int getSer_num() {
        return ser_num;
    }

    public ConnectData setSer_num(int ser_num) {
        this.ser_num = ser_num;
        return this;
    }

    @Override
    public String toString() {
        // Int fields show 0 until set and null strings show as null inside the quotes.
        return "\n    ConnectData{\n        mode=" + mode + "\n        ret=" + ret
                + "\n        ord_num=\"" + ord_num + "\"\n        dia_id=\"" + dia_id
                + "\"\n        vci_id=\"" + vci_id + "\"\n        ser_num=" + ser_num + "\n    }ConnectData\n";
    }
}

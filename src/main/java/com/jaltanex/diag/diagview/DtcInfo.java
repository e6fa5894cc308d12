/*
 * Serializable holder for one diagnostic trouble code's code, name and state, with chaining
 * setters and a readable toString.
 */
package com.jaltanex.diag.diagview;

import java.io.Serializable;

public class DtcInfo implements Serializable {
    public String code;
    public String name;
    public String state;

    public String getCode() {
        return code;
    }

    /**
     * Each setter returns this so that calls can be chained, e.g. new
     * DtcInfo().setCode(c).setName(n).
     */
    public DtcInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public DtcInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getState() {
        return state;
    }

    public DtcInfo setState(String state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        return "DtcInfo{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}

/*
 * Holds the text of an ACTIVE element for one item; the message starts as an empty string rather
 * than null.
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <ACTIVE></ACTIVE>挂钩
 */
public class SimulateActive {

    private String activeMsg = "";

    public String getActiveMsg() {
        return activeMsg;
    }

    public void setActiveMsg(String activeMsg) {
        this.activeMsg = activeMsg;
    }
}

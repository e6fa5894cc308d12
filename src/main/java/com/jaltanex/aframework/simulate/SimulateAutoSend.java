/*
 * Holds the AUTOSEND flag; both parsers in SimulateHelper set it true only when the element text
 * is exactly "1".
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <AUTOSEND></AUTOSEND>挂钩
 */

public class SimulateAutoSend {

    private boolean isAutoSend;

    public boolean isAutoSend() {
        return isAutoSend;
    }

    public void setAutoSend(boolean autoSend) {
        isAutoSend = autoSend;
    }
}

/*
 * Holds what INIT_IO yields: its CMD and the AUTOSEND flag. Either field may stay null when the
 * file lacks that element, or when a parser did not reach it.
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <INIT_IO></INIT_IO>挂钩
 */
public class SimulateInit {

    private SimulateAutoSend autoSend;
    private SimulateCmd simulateCmd;

    public SimulateAutoSend getAutoSend() {
        return autoSend;
    }

    public void setAutoSend(SimulateAutoSend autoSend) {
        this.autoSend = autoSend;
    }


    public SimulateCmd getSimulateCmd() {
        return simulateCmd;
    }

    public void setSimulateCmd(SimulateCmd simulateCmd) {
        this.simulateCmd = simulateCmd;
    }
}

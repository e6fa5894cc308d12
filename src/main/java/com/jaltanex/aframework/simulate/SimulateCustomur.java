/*
 * Holds the CMD read under CUSTOMUR; it stays null until a parser in SimulateHelper assigns one.
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <CUSTOMUR></CUSTOMUR>挂钩
 */

public class SimulateCustomur {

    private SimulateCmd simulateCmd;


    public SimulateCmd getSimulateCmd() {
        return simulateCmd;
    }

    public void setSimulateCmd(SimulateCmd simulateCmd) {
        this.simulateCmd = simulateCmd;
    }
}

/*
 * Holds the three sections returned by SimulateHelper.getSimulateByPull; SimulateLink reads only
 * the comm section, and a null comm disables item matching and node lookup while its fixed control
 * replies still work.
 */
package com.jaltanex.aframework.simulate;

public class SimulateProtocol {
    private SimulateCustomur simulateCustomur;
    private SimulateInit simulateInit;
    private SimulateComm simulateComm;

    public SimulateCustomur getSimulateCustomur() {
        return simulateCustomur;
    }

    public void setSimulateCustomur(SimulateCustomur simulateCustomur) {
        this.simulateCustomur = simulateCustomur;
    }

    public SimulateInit getSimulateInit() {
        return simulateInit;
    }

    public void setSimulateInit(SimulateInit simulateInit) {
        this.simulateInit = simulateInit;
    }

    public SimulateComm getSimulateComm() {
        return simulateComm;
    }

    public void setSimulateComm(SimulateComm simulateComm) {
        this.simulateComm = simulateComm;
    }
}

/*
 * Groups one ITEM element's data: its element name, ACTIVE text, ENABLE flag, and ordered lists of
 * RECE and SEND entries that SimulateHelper fills as the item's children are read.
 */
package com.jaltanex.aframework.simulate;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类与模拟文件中的 <ITEM_></ITEM_>挂钩
 * 数据和发送与其挂钩，一个ITEM下有一组SEND/RECE
 */
public class SimulateItem {

    private String nodeName;
    private SimulateActive simulateActive;
    private SimulateEnable simulateEnable;
    private List<SimulateRece> simulateRecvList;
    private List<SimulateSend> simulateSendList;


    /**
     * Both lists are created here and never reassigned, so the getters return non-null lists and
     * the add methods work at once.
     */
    public SimulateItem() {
        simulateRecvList = new ArrayList<SimulateRece>();
        simulateSendList = new ArrayList<SimulateSend>();
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public List<SimulateRece> getSimulateRecvList() {
        return simulateRecvList;
    }

    /**
     * Skips an entry already present by equals; otherwise it appends, so RECE entries stay in file
     * order.
     */
    public void addSimulateRecv(SimulateRece simulateRecv) {
        if (!simulateRecvList.contains(simulateRecv)) {
            simulateRecvList.add(simulateRecv);
        }

    }

    /**
     * Returns the list object itself, so callers see later additions; initComm uses its last
     * element to attach Y operators.
     */
    public List<SimulateSend> getSimulateSendList() {
        return simulateSendList;
    }

    public void addSimulateSend(SimulateSend simulateSend) {
        if (!simulateSendList.contains(simulateSend)) {
            simulateSendList.add(simulateSend);
        }

    }

    public SimulateActive getSimulateActive() {
        return simulateActive;
    }

    public void setSimulateActive(SimulateActive simulateActive) {
        this.simulateActive = simulateActive;
    }

    public SimulateEnable getSimulateEnable() {
        return simulateEnable;
    }

    public void setSimulateEnable(SimulateEnable simulateEnable) {
        this.simulateEnable = simulateEnable;
    }

}

/*
 * Holds an item's ENABLE flag, set true only when the parsed text is "1".
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <ENABLE></ENABLE>挂钩
 */
public class SimulateEnable {

    private boolean enAble;

    public boolean isEnAble() {
        return enAble;
    }

    public void setEnAble(boolean enAble) {
        this.enAble = enAble;
    }
}

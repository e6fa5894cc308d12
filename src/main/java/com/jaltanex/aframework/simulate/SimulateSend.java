package com.jaltanex.aframework.simulate;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类与模拟文件中的 <SEND></SEND>挂钩
 * One reply frame of an item. SimulateLink waits time milliseconds, then sends cmd after the
 * operators (the Y tags) have copied bytes of the request into it.
 */
public class SimulateSend {

    /**
     * Hex text of the reply frame; stays null until set.
     */
    private String cmd;
    /**
     * Value of the SD attribute; "" when the tag has none.
     */
    private String flag = "";
    private boolean hide;
    /**
     * Delay before sending, in milliseconds; 0 sends at once.
     */
    private int time;
    /**
     * Created here, so it is never null; operators run in the order they were added.
     */
    private List<SimulateOperator> operatorList = new ArrayList<>();

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<SimulateOperator> getOperatorList() {
        return operatorList;
    }

    public void addOperate(SimulateOperator operator) {
        operatorList.add(operator);
    }
}

package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <RECE></RECE>挂钩
 * The request pattern of an item: SimulateLink answers a received frame with the item whose last
 * RECE cmd matches it.
 */
public class SimulateRece {

    /**
     * Hex text of the request pattern; stays null until set.
     */
    private String cmd;
    /**
     * Value of the RD attribute; "" when the tag has none.
     */
    private String flag = "";
    private boolean hide;
    /**
     * Value of the TIME attribute in milliseconds; 0 when the tag has none.
     */
    private int time;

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
}

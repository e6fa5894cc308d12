/*
 * Holds one CMD element, with its text as cmd and its CD attribute as flag; flag starts as an
 * empty string, so a CMD without CD keeps that value.
 */
package com.jaltanex.aframework.simulate;

/**
 * 此类与模拟文件中的 <CMD></CMD>挂钩
 */
public class SimulateCmd {

    private String cmd;
    private String flag = "";

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}

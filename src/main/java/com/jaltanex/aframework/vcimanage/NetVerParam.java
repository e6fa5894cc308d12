/*
 * Holds a delay and a version string, with chainable setters and a multi-line toString.
 */
package com.jaltanex.aframework.vcimanage;

public class NetVerParam {
    private int delay;
    private String ver;

    NetVerParam() {
        // The default delay is 10000. setDelay is package-private, so only this package can change
        // it.
        setDelay(10000);
    }

    public int getDelay() {
        return delay;
    }

    NetVerParam setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public String getVer() {
        return ver;
    }

    public NetVerParam setVer(String ver) {
        this.ver = ver;
        return this;
    }

    @Override
    public String toString() {
        return  "\n" +
                "    NetVerParam{" + "\n" +
                "        delay=" + delay + "\n" +
                "        ver=\"" + ver + '\"' + "\n" +
                "    }NetVerParam" + "\n";
    }
}

/*
 * Pairs a version string with its raw bytes; the array is stored and returned as given, and each
 * setter returns the same object for chaining.
 */
package com.jaltanex.aframework.vcimanage;

public class VciVerRead {
    private String ver;
    private byte[] verData;

    public VciVerRead(String mver, byte[] mverData) {
        ver = mver;
        verData = mverData;
    }

    public String getVer() {
        return ver;
    }

    public VciVerRead setVer(String ver) {
        this.ver = ver;
        return this;
    }

    public byte[] getVerData() {
        return verData;
    }

    public VciVerRead setVerData(byte[] verData) {
        this.verData = verData;
        return this;
    }
}

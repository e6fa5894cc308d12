package com.welrorel.mina;

/**
 * A packet cut from the receive buffer: the bytes it took up and its data (null for bytes that are
 * only skipped).
 */
public class PkgData {
    private byte[] data;
    private int length;

    public byte[] getData() {
        return data;
    }

    public PkgData setData(byte[] data) {
        this.data = data;
        return this;
    }

    public int getLength() {
        return length;
    }

    public PkgData setLength(int length) {
        this.length = length;
        return this;
    }
}

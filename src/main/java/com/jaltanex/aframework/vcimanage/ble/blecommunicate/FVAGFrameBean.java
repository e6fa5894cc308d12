/*
 * Serializable holder for one frame's bytes. The constructor and setFrameData keep the given array
 * itself, and toString prints it in hex.
 */
package com.jaltanex.aframework.vcimanage.ble.blecommunicate;

import com.jaltanex.aframework.vcimanage.Hex;

import java.io.Serializable;

public class FVAGFrameBean implements Serializable {

    private byte []frameData;

    public FVAGFrameBean() {
    }

    public FVAGFrameBean(byte[] frameData) {
        this.frameData = frameData;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    /**
     * Returns this so calls can be chained.
     */
    public FVAGFrameBean setFrameData(byte[] frameData) {
        this.frameData = frameData;
        return this;
    }

    @Override
    public String toString() {
        return "FVAGFrameBean{" +
                "frameData=" + Hex.toString(frameData) +
                '}';
    }
}

/*
 * Serializable holder for one upgrade channel ID. The setter returns this for chaining, and
 * toString prints an indented multi-line block for logging.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class UpgradeChannel implements Serializable {
    private int channelID;

    public int getChannelID() {
        return channelID;
    }

    public UpgradeChannel setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    @Override
    public String toString() {
        return "\n" + "    UpgradeChannel{" + "\n" +
            "        channelID=" + channelID + "\n" +
            "    }UpgradeChannel" + "\n";
    }
}

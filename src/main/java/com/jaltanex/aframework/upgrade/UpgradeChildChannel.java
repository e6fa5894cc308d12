/*
 * Serializable holder for one child channel ID. The setter returns this for chaining, and toString
 * prints an indented multi-line block for logging.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class UpgradeChildChannel implements Serializable {
    private int childid;

    public int getChildid() {
        return childid;
    }

    public UpgradeChildChannel setChildid(int childid) {
        this.childid = childid;
        return this;
    }

    @Override
    public String toString() {
        return "\n" + "    UpgradeChildChannel{" + "\n" +
                "        childid=" + childid + "\n" +
                "    }UpgradeChildChannel" + "\n";
    }
}

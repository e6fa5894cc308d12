/*
 * Serializable triple of type, target id and protocol strings, built with setters that return this
 * for chaining. toString prints it as an indented block with each value in quotes. No field is
 * checked or defaulted, so unset values stay null and print as null.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class PinProtocolItem implements Serializable {

    private String type;
    private String targetId;
    private String protocol;

    public String getType() {
        return type;
    }

    public PinProtocolItem setType(String type) {
        this.type = type;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public PinProtocolItem setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public PinProtocolItem setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @Override
    public String toString() {
        return "\n    PinProtocolItem{\n" +
                "        type=\"" + type + "\"\n" +
                "        targetId=\"" + targetId + "\"\n" +
                "        protocol=\"" + protocol + "\"\n" +
                "    }PinProtocolItem\n";
    }
}

/*
 * Immutable value that pairs a link with its identifier string and a switch-mode flag. toString
 * gives a multi-line form for debug logs.
 */
package com.jaltanex.aframework.vcimanage;

public class LinkInfo {
    private final LinkBase link;
    private final String ind;
    private final boolean switchMode;

    public LinkInfo(LinkBase link, String ind, boolean switchMode) {
        this.link = link;
        this.ind = ind;
        this.switchMode = switchMode;
    }

    public LinkBase getLink() {
        return link;
    }

    public String getInd() {
        return ind;
    }

    public boolean getSwitchMode() {
        return switchMode;
    }

    @Override
    public String toString() {
        return "\n" +
        "    LinkInfo{\n" +
        "        link=" + link + "\n" +
        "        ind=\"" + ind + "\"\n" +
        "        switchMode=" + switchMode + "\n" +
        "    }LinkInfo\n";
    }
}

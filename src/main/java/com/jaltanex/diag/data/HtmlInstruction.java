/*
 * Serializable holder for one HTML string, with a setter returning this for chaining and a
 * multi-line toString that quotes the text.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class HtmlInstruction implements Serializable {
    private String html;

    public String getHtml() {
        return html;
    }

    public HtmlInstruction setHtml(String html) {
        this.html = html;
        return this;
    }

    @Override
    public String toString() {
        return "\n    HtmlInstruction{\n" +
                "        html=\"" + html + "\"\n" +
                "    }HtmlInstruction\n";
    }
}

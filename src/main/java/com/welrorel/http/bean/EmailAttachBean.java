/*
 * Serializable name and path pair for one email attachment, with chained setters and a multi-line
 * toString that nests inside DiagReportEmailBean's dump.
 */
package com.welrorel.http.bean;

import java.io.Serializable;

public class EmailAttachBean implements Serializable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public EmailAttachBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path is stored as given; nothing here checks that it names an existing file.
     */
    public EmailAttachBean setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String toString() {
        return "\n    EmailAttachBean{\n        name="
                +'\"'+name+'\"'
                +"\n        path="+'\"'+path+'\"'
                +"\n    }EmailAttachBean\n";
    }
}

package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One version log entry from the verlog request, stored in commer_log. CommerLogDb and
 * EcuBrushLogDb list the rows by updatetime, newest first.
 */
@Table(name = "commer_log")
public class CommerLogData implements Serializable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "version")
    private String version;
    @Column(name = "content")
    private String content;
    @Column(name = "updatetime")
    private String updatetime;

    public int getId() {return this.id;}
    public CommerLogData setId(int value) {this.id = value;return this;}

    public String getVersion() {return this.version;}
    public CommerLogData setVersion(String value) {this.version = value;return this;}

    public String getContent() {return this.content;}
    public CommerLogData setContent(String value) {this.content = value;return this;}

    public String getUpdatetime() {return this.updatetime;}
    public CommerLogData setUpdatetime(String value) {this.updatetime = value;return this;}

    @Override
    public String toString() {
        return "\n" +
                "    CommerLogData{\n" +
                	"        id=" + id + "\n" +
                	"        version=\"" + version + "\"\n" +
                	"        content=\"" + content + "\"\n" +
                	"        updatetime=\"" + updatetime + "\"\n" +
                "    }CommerLogData\n";
    }
}

/*
 * xUtils entity for the file_ver table, holding one row per version entry. Each row has a string
 * id, a fileId, a version string and a long date. Setters return this so a row can be built in one
 * chained expression.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "file_ver")
public class FileVer implements Serializable {
    /**
     * isId makes this column the primary key, so no two rows can share an id string.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "ver")
    private String ver;
    /**
     * Stored as a 64-bit number. No unit is defined here.
     */
    @Column(name = "date")
    private long date;

    public String getId() {
        return id;
    }

    public FileVer setId(String id) {
        this.id = id;
        return this;
    }

    public String getFileId() {
        return fileId;
    }

    public FileVer setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getVer() {
        return ver;
    }

    public FileVer setVer(String ver) {
        this.ver = ver;
        return this;
    }

    public long getDate() {
        return date;
    }

    public FileVer setDate(long date) {
        this.date = date;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
            "    FileVer{\n" +
            "        id=\"" + id + "\"\n" +
            "        fileId=\"" + fileId + "\"\n" +
            "        ver=\"" + ver + "\"\n" +
            "        date=" + date + "\n" +
            "    }FileVer\n";
    }
}

/*
 * xUtils entity for the file_data table with id, name and path columns. verList has no @Column, so
 * it is neither saved nor loaded with the row and must be filled by the caller. toString prints
 * the list through each FileVer's own toString.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "file_data")
public class FileVerData implements Serializable {
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    /**
     * Not a table column, and null until setVerList is called.
     */
    private List<FileVer> verList;

    public String getId() {
        return id;
    }

    public FileVerData setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public FileVerData setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public FileVerData setPath(String path) {
        this.path = path;
        return this;
    }

    public List<FileVer> getVerList() {
        return verList;
    }

    /**
     * Keeps the passed reference rather than a copy, so later changes to that list show up here.
     */
    public FileVerData setVerList(List<FileVer> verList) {
        this.verList = verList;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
            "    FileVerData{\n" +
            "        id=\"" + id + "\"\n" +
            "        name=\"" + name + "\"\n" +
            "        path=\"" + path + "\"\n" +
            "        verList=" + verList + "\n" +
            "    }FileVerData\n";
    }
}

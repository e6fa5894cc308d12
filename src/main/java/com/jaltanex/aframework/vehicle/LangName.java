/*
 * xUtils entity for the lang_name table: a row key plus an id, a display name and a type.
 * LangNameDb sets type to "classic", "group" or "car" when saving, and LangNameMap uses it to pick
 * which map an entry goes into. The same id can therefore appear once per type.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "lang_name")
public class LangName {
    /**
     * The real primary key is this int column named "row". The column named "id" holds a non-key
     * identifier that can repeat across types.
     */
    @Column(isId = true, name = "row")
    private int rowId;
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private String type;

    public int getRowId() {
        return rowId;
    }

    public LangName setRowId(int rowId) {
        this.rowId = rowId;
        return this;
    }

    public String getId() {
        return id;
    }

    public LangName setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public LangName setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public LangName setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
            "    LangName{\n" +
            "        rowId=" + rowId + "\n" +
            "        id=\"" + id + "\"\n" +
            "        name=\"" + name + "\"\n" +
            "        type=\"" + type + "\"\n" +
            "    }LangName\n";
    }
}

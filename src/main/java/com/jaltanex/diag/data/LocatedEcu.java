/*
 * Serializable record of a located ECU described by four strings: type, id, name and path. Each
 * setter returns this so a record can be built in one chained call, and toString prints the fields
 * for logging. No field is checked or defaulted, so unset values stay null.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class LocatedEcu implements Serializable {

     private String type;
    private String id;
    private String name;
    private String path;

    public String getType() {
        return type;
    }

    public LocatedEcu setType(String type) {
        this.type = type;
        return this;
    }

    public String getId() {
        return id;
    }

    public LocatedEcu setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public LocatedEcu setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public LocatedEcu setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String toString() {
        return "\n    LocatedEcu{\n" +
                "        type=\"" + type + "" +
                id + "\"\n" +
                "        name=\"" + name + "\"\n" +
                "        path=\"" + path + "";
    }
}

package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Marker row keyed by a string id. The menu databases save the row "car_menu_set" last when they
 * are filled, and treat a database without it as not set.
 */
@Table(name = "car_menu_set")
public class CarMenuSet {
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "value")
    private String value;

    public String getId() {return this.id;}
    public CarMenuSet setId(String value) {this.id = value;return this;}

    public String getValue() {return this.value;}
    public CarMenuSet setValue(String value) {this.value = value;return this;}

    @Override
    public String toString() {
        return "\n" +
                "    CarMenuSet{\n" +
                	"        id=\"" + id + "\"\n" +
                	"        value=\"" + value + "\"\n" +
                "    }CarMenuSet\n";
    }
}

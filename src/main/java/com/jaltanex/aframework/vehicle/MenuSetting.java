/*
 * xUtils entity for the car_menu_setting table, storing name-value pairs under a generated int
 * key. Setters return this for chaining. toString prints the three fields on separate lines.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_menu_setting")
public class MenuSetting {
    /**
     * An int primary key that the database generates on insert.
     */
    @Column(isId = true, name = "id")
    private int id;
    /**
     * The UNIQUE property makes the database reject a second row with the same name.
     */
    @Column(name = "name", property = "UNIQUE")
    private String name;
    @Column(name = "value")
    private String value;

    public MenuSetting() {
    }

    public int getId() {
        return id;
    }

    public MenuSetting setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public MenuSetting setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public MenuSetting setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
            "    MenuSetting{\n" +
            "        id=" + id + "\n" +
            "        name=\"" + name + "\"\n" +
            "        value=\"" + value + "\"\n" +
            "    }MenuSetting\n";
    }
}

/*
 * A row of the car_index table that pairs a car kind id stored in p_id with a second id stored in
 * c_id, plus a display name. P2CJumpDb.getJumpId matches on p_id and returns commerId, so these
 * two fields carry the lookup. Setters return this for chaining.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_index")
public class P2CJumpParam implements Serializable{

    @Column(isId = true,name = "id")
    private int id;
    /**
     * The field name differs from the column name, so queries must use "p_id", as P2CJumpDb does.
     */
    @Column(name = "p_id")
    private String carKindId;
    /**
     * P2CJumpDb.getJumpId returns this value when the row's p_id matches.
     */
    @Column(name = "c_id")
    private String commerId;
    @Column(name = "name")
    private String name;

    public int getId() {
        return id;
    }

    public P2CJumpParam setId(int id) {
        this.id = id;
        return this;
    }

    public String getCarKindId() {
        return carKindId;
    }

    public P2CJumpParam setCarKindId(String carKindId) {
        this.carKindId = carKindId;
        return this;
    }

    public String getCommerId() {
        return commerId;
    }

    public P2CJumpParam setCommerId(String commerId) {
        this.commerId = commerId;
        return this;
    }

    public String getName() {
        return name;
    }

    public P2CJumpParam setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "\n    P2CJumpParam{" +
                "\n        id=" + id +
                "\n        carKindId=\"" + carKindId + '\"' +
                "\n        commerId=\"" + commerId + '\"' +
                "\n        name=\"" + name + '\"' +
                "\n    }P2CJumpParam\n";
    }
}

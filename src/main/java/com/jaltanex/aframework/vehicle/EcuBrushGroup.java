package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One group of the ECU brush car menu, stored in car_group. The cars are not a column: they are
 * stored flat in car_kind, and EcuBrushMenuDb reattaches them to the group whose type equals the
 * car's type.
 */
@Table(name = "car_group")
public class EcuBrushGroup implements Serializable {
    /**
     * Primary key of the stored row.
     */
    @Column(name = "id", isId = true)
    private int rowId;
    /**
     * Group identity as sent by the server, stored as group_id.
     */
    @Column(name = "group_id")
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private String type;
    @Column(name = "pinyin")
    private String pinyin;
    @Column(name = "pinyin_head")
    private String pinyinHead;
    private List<EcuBrushCar> cars;

    public int getRowId() {
        return rowId;
    }

    public EcuBrushGroup setRowId(int rowId) {
        this.rowId = rowId;
        return this;
    }

    public int getId() {
        return id;
    }

    public EcuBrushGroup setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public EcuBrushGroup setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public EcuBrushGroup setType(String type) {
        this.type = type;
        return this;
    }

    public String getPinyin() {
        return pinyin;
    }

    public EcuBrushGroup setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public String getPinyinHead() {
        return pinyinHead;
    }

    public EcuBrushGroup setPinyinHead(String pinyinHead) {
        this.pinyinHead = pinyinHead;
        return this;
    }

    public List<EcuBrushCar> getCars() {
        return cars;
    }

    public EcuBrushGroup setCars(List<EcuBrushCar> cars) {
        this.cars = cars;
        return this;
    }

    @Override
    public String toString() {
        return "\n    EcuBrushGroup{" +
                "\n        id=" + id +
                "\n        name=\"" + name + '\"' +
                "\n        type=\"" + type + '\"' +
                "\n        pinyin=\"" + pinyin + '\"' +
                "\n        pinyinHead=\"" + pinyinHead + '\"' +
                "\n        cars=" + cars +
                "\n    }EcuBrushGroup\n";
    }
}

/*
 * Maps one row of the car_kind table through xUtils annotations into a Serializable car entry,
 * with chained setters that each return this. EcuBrushMenuDb.reInsertData fills the two pinyin
 * fields before saving, and readCarGroup uses the type field to attach each car to its group. A
 * root value of 1 also places the car in a "reactivation" group. Identity for equals and hashCode
 * comes from car_id, not from the primary-key rowId, so entries loaded from different rows with
 * the same car_id compare equal.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_kind")
public class EcuBrushCar implements Serializable {

    /**
     * Primary key of the table, stored in the column named "id"; equals, hashCode and toString all
     * ignore it, and toString never prints it.
     */
    @Column(name = "id", isId = true)
    private int rowId;

    /**
     * Stored in car_id; this is the value equals and hashCode compare, so two rows with rowId 3
     * and 9 but car_id 42 are equal and hash to 42.
     */
    @Column(name = "car_id")
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "car_classic")
    private String carClass;
    @Column(name = "icon_url")
    private String icon;
    @Column(name = "show")
    private boolean show;
    @Column(name = "so_path")
    private String soPath;
    @Column(name = "pkg_path")
    private String pkgPath;
    @Column(name = "jumper_path")
    private String jumperPath;
    /**
     * readCarGroup files the car under this key and hands the list to the EcuBrushGroup whose
     * getType returns the same string.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "description")
    private String description;
    @Column(name = "pinyin")
    private String pinyin;
    @Column(name = "pinyin_head")
    private String pinyinHead;
    /**
     * A value of 1 makes readCarGroup add the car to the synthetic "reactivation" group as well as
     * its own; EcuBrushMenuDb.addRootColumn sets 0 on rows written before this column existed.
     */
    @Column(name = "root")
    private int root;

    public int getRowId() {
        return rowId;
    }

    public EcuBrushCar setRowId(int rowId) {
        this.rowId = rowId;
        return this;
    }

    public int getId() {
        return id;
    }

    public EcuBrushCar setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public EcuBrushCar setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Falls back to the name when car_classic is null or empty, so getFlashCarMenuBean can match a
     * car by name: carClass "" with name "X" yields "X".
     */
    public String getCarClass() {
        return (carClass == null || carClass.isEmpty()) ? getName() : carClass;
    }

    public EcuBrushCar setCarClass(String carClass) {
        this.carClass = carClass;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public EcuBrushCar setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public boolean getShow() {
        return show;
    }

    public EcuBrushCar setShow(boolean show) {
        this.show = show;
        return this;
    }

    public String getSoPath() {
        return soPath;
    }

    public EcuBrushCar setSoPath(String soPath) {
        this.soPath = soPath;
        return this;
    }

    public String getPkgPath() {
        return pkgPath;
    }

    public EcuBrushCar setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
        return this;
    }

    public String getJumperPath() {
        return jumperPath;
    }

    public EcuBrushCar setJumperPath(String jumperPath) {
        this.jumperPath = jumperPath;
        return this;
    }

    public String getType() {
        return type;
    }

    public EcuBrushCar setType(String type) {
        this.type = type;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public EcuBrushCar setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPinyin() {
        return pinyin;
    }

    public EcuBrushCar setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public String getPinyinHead() {
        return pinyinHead;
    }

    public EcuBrushCar setPinyinHead(String pinyinHead) {
        this.pinyinHead = pinyinHead;
        return this;
    }

    public int getRoot() {
        return root;
    }

    public EcuBrushCar setRoot(int root) {
        this.root = root;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a subclass instance with the same car_id is
        // not equal.
        return obj != null && obj.getClass() == getClass() && ((EcuBrushCar) obj).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "\n    EcuBrushCar{" +
                "\n        id=" + id +
                "\n        name=\"" + name + '\"' +
                "\n        carClass=\"" + carClass + '\"' +
                "\n        icon=\"" + icon + '\"' +
                "\n        show=" + show +
                "\n        soPath=\"" + soPath + '\"' +
                "\n        pkgPath=\"" + pkgPath + '\"' +
                "\n        jumperPath=\"" + jumperPath + '\"' +
                "\n        type=\"" + type + '\"' +
                "\n        description=\"" + description + '\"' +
                "\n        pinyin=\"" + pinyin + '\"' +
                "\n        pinyinHead=\"" + pinyinHead + '\"' +
                "\n        root=" + root +
                "\n    }EcuBrushCar\n";
    }
}

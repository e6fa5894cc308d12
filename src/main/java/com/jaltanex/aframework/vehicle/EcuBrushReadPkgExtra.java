/*
 * Maps one row of the read_pkg_extra table, keyed by car group, car name, ECU type and read type,
 * to the file type for that combination. Setters return this for chaining. The static lookup runs
 * against a DbOperator supplied by the caller and never opens or closes it. It first requires a
 * matching read_type, then drops that condition when nothing matches and a read type was given.
 */
package com.jaltanex.aframework.vehicle;

import android.util.Log;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "read_pkg_extra")
public class EcuBrushReadPkgExtra implements Serializable {

    /**
     * Primary key column; the lookups below never filter on it.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "car_group")
    private String carGroup;

    @Column(name = "car_name")
    private String carName;

    @Column(name = "ecu_type")
    private String ecuType;

    @Column(name = "read_type")
    private String readType;

    @Column(name = "file_type")
    private String fileType;

    public int getId() {
        return id;
    }

    public EcuBrushReadPkgExtra setId(int id) {
        this.id = id;
        return this;
    }

    public String getCarGroup() {
        return carGroup;
    }

    public EcuBrushReadPkgExtra setCarGroup(String carGroup) {
        this.carGroup = carGroup;
        return this;
    }

    public String getCarName() {
        return carName;
    }

    public EcuBrushReadPkgExtra setCarName(String carName) {
        this.carName = carName;
        return this;
    }

    public String getEcuType() {
        return ecuType;
    }

    public EcuBrushReadPkgExtra setEcuType(String ecuType) {
        this.ecuType = ecuType;
        return this;
    }

    public String getReadType() {
        return readType;
    }

    public EcuBrushReadPkgExtra setReadType(String readType) {
        this.readType = readType;
        return this;
    }

    public String getFileType() {
        return fileType;
    }

    public EcuBrushReadPkgExtra setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }


    @Override
    public String toString() {
        return "\n    EcuBrushReadPkgExtra{" +
                "\n        id=" + id +
                "\n        carGroup=\"" + carGroup + '\"' +
                "\n        carName=\"" + carName + '\"' +
                "\n        ecuType=\"" + ecuType + '\"' +
                "\n        readType=\"" + readType + '\"' +
                "\n        fileType=\"" + fileType + '\"' +
                "\n    }EcuBrushReadPkgExtra\n";
    }

    /**
     * Same two-step search as EcuBrushMenuDb.getReadPkgExtra, but the caller owns the database and
     * must have it open.
     */
    public static EcuBrushReadPkgExtra getReadPkgExtra(DbOperator db, String carGroup, String carName,
                                                       String ecuType, String readType) {
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra carGroup = " + carGroup);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra carName = " + carName);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra ecuType = " + ecuType);
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra readType = " + readType);


        // A null readType is treated as "", so it matches only rows with an empty read_type and
        // skips the fallback.
        if (readType == null) {
            readType = "";
        }

        WhereBuilder whereBuilder = WhereBuilder.b("car_group", "=", carGroup).and("car_name", "=", carName).and("ecu_type", "=", ecuType);
        WhereBuilder readTypeWhere = WhereBuilder.b("read_type", "=", readType).and(whereBuilder);


        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra defaultCondition = " + whereBuilder.toString());
        Log.d("ECU_BRUSH", "EcuBrushReadPkgExtra readTypeCondition = " + readTypeWhere.toString());

        EcuBrushReadPkgExtra extra = db.getItem(EcuBrushReadPkgExtra.class, readTypeWhere);
        // When readType "B" finds no row, the second query ignores read_type and returns whatever
        // getItem finds for the same group, name and ECU type, or null.
        if (extra == null && !readType.isEmpty()) {
            extra = db.getItem(EcuBrushReadPkgExtra.class, whereBuilder);
        }
        return extra;
    }
}

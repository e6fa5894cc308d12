/*
 * A row of the obd_position table that records OBD position data for a maker, model, model year
 * and year range, with an image position, a remark and timestamps. ObdPosDb stamps carKindID on
 * each item before saving and later selects and deletes rows by that column, which ties every row
 * to the car it was downloaded for. All columns except the three ints are stored as text,
 * including the year bounds and timestamps, so this class does no date or numeric comparison.
 * Setters return this for chaining while a row is filled.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "obd_position")
public class ObdPositionItem implements Serializable {
    /**
     * Primary key of the local table, kept apart from id, so rows saved for different car ids can
     * repeat the same id value without clashing on the key.
     */
    @Column(name = "local_id",isId = true)
    private int localId;
    /**
     * Carried over from the response data as an ordinary column; it is not the table key.
     */
    @Column(name = "id")
    private int id;
    @Column(name = "maker")
    private String maker;
    /**
     * Not filled from the response by this class; ObdPosDb.reInsertData sets it, and getObdPosList
     * and dropData filter on the column named "carKindID", so the column name must stay in step
     * with those queries.
     */
    @Column(name = "carKindID")
    private String carKindID;
    @Column(name = "model")
    private String model;
    @Column(name = "modelyear")
    private String modelyear;
    @Column(name = "customizationenginetype")
    private String customizationenginetype;
    /**
     * The year bounds are held as strings exactly as received; nothing here parses or orders them.
     */
    @Column(name = "yearfrom")
    private String yearfrom;
    @Column(name = "yearto")
    private String yearto;
    @Column(name = "obdposgb")
    private String obdposgb;
    @Column(name = "obdpossp")
    private String obdpossp;
    @Column(name = "obdimgpos")
    private String obdimgpos;
    @Column(name = "remark")
    private String remark;
    /**
     * Creation and update times are kept as raw strings with no parsing or time zone handling.
     */
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "updatetime")
    private String updatetime;

    /**
     * The only numeric position column; the other position values are strings.
     */
    @Column(name = "obdpos")
    private int obdpos;

    public int getLocalId() {
        return localId;
    }

    public ObdPositionItem setLocalId(int localId) {
        this.localId = localId;
        return this;
    }

    public int getId() {
        return id;
    }

    public ObdPositionItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getMaker() {
        return maker;
    }

    public ObdPositionItem setMaker(String maker) {
        this.maker = maker;
        return this;
    }

    public String getCarKindID() {
        return carKindID;
    }

    public ObdPositionItem setCarKindID(String carKindID) {
        this.carKindID = carKindID;
        return this;
    }

    public String getModel() {
        return model;
    }

    public ObdPositionItem setModel(String model) {
        this.model = model;
        return this;
    }

    public String getModelyear() {
        return modelyear;
    }

    public ObdPositionItem setModelyear(String modelyear) {
        this.modelyear = modelyear;
        return this;
    }

    public String getCustomizationenginetype() {
        return customizationenginetype;
    }

    public ObdPositionItem setCustomizationenginetype(String customizationenginetype) {
        this.customizationenginetype = customizationenginetype;
        return this;
    }

    public String getYearfrom() {
        return yearfrom;
    }

    public ObdPositionItem setYearfrom(String yearfrom) {
        this.yearfrom = yearfrom;
        return this;
    }

    public String getYearto() {
        return yearto;
    }

    public ObdPositionItem setYearto(String yearto) {
        this.yearto = yearto;
        return this;
    }

    public String getObdposgb() {
        return obdposgb;
    }

    public ObdPositionItem setObdposgb(String obdposgb) {
        this.obdposgb = obdposgb;
        return this;
    }

    public String getObdpossp() {
        return obdpossp;
    }

    public ObdPositionItem setObdpossp(String obdpossp) {
        this.obdpossp = obdpossp;
        return this;
    }

    public String getObdimgpos() {
        return obdimgpos;
    }

    public ObdPositionItem setObdimgpos(String obdimgpos) {
        this.obdimgpos = obdimgpos;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ObdPositionItem setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getCreatetime() {
        return createtime;
    }

    public ObdPositionItem setCreatetime(String createtime) {
        this.createtime = createtime;
        return this;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public ObdPositionItem setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
        return this;
    }

    public int getObdpos() {
        return obdpos;
    }

    public ObdPositionItem setObdpos(int obdpos) {
        this.obdpos = obdpos;
        return this;
    }

    @Override
    public String toString() {
        // Prints every column, including localId and carKindID, one per indented line, so it shows
        // which car a row was stored under.
        return "\n    ObdPositionItem{" +
                "\n        localId=" + localId +
                "\n        id=" + id +
                "\n        maker=\"" + maker + '\"' +
                "\n        carKindID=\"" + carKindID + '\"' +
                "\n        model=\"" + model + '\"' +
                "\n        modelyear=\"" + modelyear + '\"' +
                "\n        customizationenginetype=\"" + customizationenginetype + '\"' +
                "\n        yearfrom=\"" + yearfrom + '\"' +
                "\n        yearto=\"" + yearto + '\"' +
                "\n        obdposgb=\"" + obdposgb + '\"' +
                "\n        obdpossp=\"" + obdpossp + '\"' +
                "\n        obdimgpos=\"" + obdimgpos + '\"' +
                "\n        remark=\"" + remark + '\"' +
                "\n        createtime=\"" + createtime + '\"' +
                "\n        updatetime=\"" + updatetime + '\"' +
                "\n        obdpos=" + obdpos +
                "\n    }ObdPositionItem\n";
    }

}

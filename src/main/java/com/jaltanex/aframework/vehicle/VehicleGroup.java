/*
 * Middle level of the vehicle tree (table car_group): a group is named and keyed by groupId,
 * records its parent classic's id and name, and holds the VehicleCar list under it. It serialises
 * that list through Parcelable and exposes its id and name to LangItem as type "group".
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_group")
public class VehicleGroup extends LangItem implements Parcelable {
    @Column(name = "name")
    private String groupName;
    @Column(name = "group_id")
    private String groupId;
    @Column(name = "classic_name")
    private String classicName;
    @Column(name = "classic_id")
    private String classicId;

    /**
     * Database row key; it is kept apart from groupId and is not parcelled.
     */
    @Column(isId = true, name = "id")
    private int id;
    /**
     * Not a column, so it is filled through setCarList or setCarKind rather than loaded from the
     * table.
     */
    private List<VehicleCar> carList;

    public String getGroupName() {
        return groupName;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    protected void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getClassicName() {
        return classicName;
    }

    protected void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getClassicId() {
        return classicId;
    }

    protected void setClassicId(String classicId) {
        this.classicId = classicId;
    }

    public List<VehicleCar> getCarList() {
        return carList;
    }

    protected void setCarList(List<VehicleCar> carList) {
        this.carList = carList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.classicName);
        dest.writeString(this.classicId);
        // Cars are written as a typed list and read back with VehicleCar.CREATOR, so each car
        // arrives with only the fields VehicleCar parcels.
        dest.writeTypedList(this.carList);
    }

    /**
     * Name, id and list start non-null, but classicName and classicId stay null until set.
     */
    public VehicleGroup() {
        this.groupName = "";
        this.groupId = "";
        this.carList = new ArrayList<>();
    }

    /**
     * Equality compares only groupId and assumes obj is a VehicleGroup.
     */
    @Override
    public boolean equals(Object obj) {
        VehicleGroup other = (VehicleGroup) obj;
        return getGroupId().equals(other.getGroupId());
    }

    /**
     * The read order must match writeToParcel: name, id, classic name, classic id, then the car
     * list.
     */
    protected VehicleGroup(Parcel in) {
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.classicName = in.readString();
        this.classicId = in.readString();
        this.carList = in.createTypedArrayList(VehicleCar.CREATOR);
    }

    @Override
    public String toString() {
        return "\n    VehicleGroup{" +
                "\n        groupName=\"" + groupName + "\"" +
                "\n        groupId=\"" + groupId + "\"" +
                "\n        classicName=\"" + classicName + "\"" +
                "\n        classicId=\"" + classicId + "\"" +
                "\n        carList=" + carList +
                "\n    }VehicleGroup\n";
    }

    public void setId(String id) {
        this.groupId = id;
    }

    public void setName(String name) {
        this.groupName = name;
    }

    public void setCarKind(List<VehicleCar> carList) {
        this.carList = carList;
    }

    public static final Creator<VehicleGroup> CREATOR = new Creator<VehicleGroup>() {
        @Override
        public VehicleGroup createFromParcel(Parcel in) {
            return new VehicleGroup(in);
        }

        @Override
        public VehicleGroup[] newArray(int size) {
            return new VehicleGroup[size];
        }
    };

    @Override
    public String getLangType() {
        return "group";
    }

    @Override
    public String getLangId() {
        return getGroupId();
    }

    @Override
    public void setLangName(String langName) {
        setGroupName(langName);
    }
}

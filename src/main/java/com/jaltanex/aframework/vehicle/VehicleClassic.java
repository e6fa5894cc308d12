/*
 * Top level of the vehicle tree (table car_classic): a classic holds a list of VehicleGroup
 * objects, each of which holds VehicleCar objects. It serialises that whole subtree through
 * Parcelable, and it can produce a filtered copy that drops one group.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_classic")
public class VehicleClassic extends LangItem implements Parcelable {

    @Column(isId = true, name = "id")
    private String classicId;
    @Column(name = "name")
    private String classicName;
    /**
     * Not a column, so the list is filled in code through setGroupList or setCarGroup rather than
     * loaded with the row.
     */
    private List<VehicleGroup> groupList;

    public String getClassicId() {
        return classicId;
    }

    protected void setClassicId(String classicId) {
        this.classicId = classicId;
    }

    public String getClassicName() {
        return classicName;
    }

    protected void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public List<VehicleGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<VehicleGroup> groupList) {
        this.groupList = groupList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classicId);
        dest.writeString(this.classicName);
        // Groups are written as a typed list and read back with VehicleGroup.CREATOR, so the order
        // must match the Parcel constructor.
        dest.writeTypedList(this.groupList);
    }

    /**
     * Starts with empty strings and an empty list, so getters and copy do not meet null on a
     * freshly built classic.
     */
    public VehicleClassic() {
        this.classicName = "";
        this.classicId = "";
        this.groupList = new ArrayList<>();
    }

    protected VehicleClassic(Parcel in) {
        this.classicId = in.readString();
        this.classicName = in.readString();
        this.groupList = in.createTypedArrayList(VehicleGroup.CREATOR);
    }

    public static final Creator<VehicleClassic> CREATOR = new Creator<VehicleClassic>() {
        @Override
        public VehicleClassic createFromParcel(Parcel source) {
            return new VehicleClassic(source);
        }

        @Override
        public VehicleClassic[] newArray(int size) {
            return new VehicleClassic[size];
        }
    };

    /**
     * Builds a new classic whose list shares the original group objects but leaves out any group
     * whose id equals skipGroupId. For example groups A, B, C with skip "B" give A, C. A null
     * skipGroupId removes nothing.
     */
    public VehicleClassic copy(String skipGroupId) {
        VehicleClassic classic = new VehicleClassic();
        classic.setClassicId(getClassicId());
        classic.setClassicName(getClassicName());
        ArrayList<VehicleGroup> groupList = new ArrayList<>();
        classic.setGroupList(groupList);
        for (VehicleGroup group : getGroupList()) {
            if (!group.getGroupId().equals(skipGroupId)) {
                groupList.add(group);
            }
        }
        return classic;
    }

    @Override
    public String toString() {
        return "\n    VehicleClassic{" +
                "\n        classicId=\"" + classicId + "\"" +
                "\n        classicName=\"" + classicName + "\"" +
                "\n        groupList=" + groupList +
                "\n    }VehicleClassic\n";
    }

    public void setId(String id) {
        setClassicId(id);
    }

    public void setName(String name) {
        setClassicName(name);
    }

    public void setCarGroup(List<VehicleGroup> groupList) {
       this.groupList = groupList;
    }

    @Override
    public String getLangType() {
        return "classic";
    }

    @Override
    public String getLangId() {
        return getClassicId();
    }

    @Override
    public void setLangName(String langName) {
        setClassicName(langName);
    }

    /**
     * Equality compares only classicId and assumes obj is a VehicleClassic.
     */
    @Override
    public boolean equals(Object obj) {
        VehicleClassic other = (VehicleClassic) obj;
        return classicId.equals(other.getClassicId());
    }
}

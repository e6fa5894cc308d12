/*
 * Holds one vehicle-data update: car identity and names, target version, download id, progress
 * state and message, plus license, expired and max-version flags. Setters for the stored identity
 * fields are protected, so those are filled only inside this package, while state, message, the
 * flags and existCarVersion can be set from outside. getExistCarVersionName reads the installed
 * version folders on disk, and equality is keyed on download id plus car id.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.FileFilter;

/**
 * 更新数据包的类
 */

public class CarUpdateItem {
    private String carId;
    private String carName;
    private String groupName;
    private String classicName;
    private String downId;
    private String newVerName;
    /**
     * Not read from or written to the update table; callers set it through the chained setter.
     */
    private String existCarVersion;

    private String carPath;
    private boolean lic = false;

    /**
     * Progress code saved in task_state; a new item starts at 0.
     */
    private int state = 0;
    private String message = "";
    private boolean expired = false;
    private boolean maxVer = false;

    protected CarUpdateItem() {}

    public String getCarId() {
        return carId;
    }

    protected void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    protected void setCarName(String carName) {
        this.carName = carName;
    }

    public String getGroupName() {
        return groupName;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getClassicName() {
        return classicName;
    }

    protected void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getDownId() {
        return downId;
    }

    protected void setDownId(String downId) {
        this.downId = downId;
    }

    public String getNewVerName() {
        return newVerName;
    }

    protected void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    protected void setCarPath(String carPath) {
        this.carPath = carPath;
    }

    public String getCarPath() {
        return carPath;
    }

    public String getExistCarVersion() {
        return existCarVersion;
    }

    public CarUpdateItem setExistCarVersion(String existCarVersion) {
        this.existCarVersion = existCarVersion;
        return this;
    }

    public void setLic(boolean lic) {
        this.lic = lic;
    }

    public boolean isLic() {
        return lic;
    }

    /**
     * 获取当前车型已安装的版本
     * @return 除待更新版本以外、已有当前语言数据的版本名，以 " / " 分隔
     */
    public String getExistCarVersionName(){
        // Scans the car's folder under the car database root; listFiles returns null when that
        // folder is missing, which yields an empty string.
        File carPathPath = new File(GlobalVer.getCardbPath(), carPath);
        File[] versions = carPathPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String msg = "data." + GlobalVer.getCurrLang();
                File verDateFile = new File(file, msg);
                // An entry counts as installed when it holds data.<current language>; the version
                // being offered is skipped, ignoring case. Example: folders V1.2 and V1.5 both
                // with data files and newVerName V1.5 give "V1.2".
                return verDateFile.exists() && !file.getName().equalsIgnoreCase(newVerName);
            }
        });

        StringBuilder builder = new StringBuilder();
        if (versions == null || versions.length == 0){
            return builder.toString();
        }

        for (File f : versions){
            builder.append(f.getName()).append(" / ");
        }
        // Strips the trailing separator, so two matches give "V1.1 / V1.2"; listFiles gives no
        // fixed order, so the names may appear in any order.
        int index = builder.lastIndexOf(" / ");
        if (index >0){
            builder.delete(index,builder.length());
        }


        return builder.toString();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CarUpdateItem){
            CarUpdateItem item = (CarUpdateItem)obj;
            // Equality uses only downId and carId, the same two fields hashCode joins, so equal
            // items hash alike.
            return item.downId.equals(downId) && item.carId.equals(carId);
        }
        return false;
    }
    public boolean getExpired() {
        return expired;
    }

    public CarUpdateItem setExpired(boolean expired) {
        this.expired = expired;
        return this;
    }

    public boolean getMaxVer() {
        return maxVer;
    }

    public CarUpdateItem setMaxVer(boolean maxVer) {
        this.maxVer = maxVer;
        return this;
    }

    @Override
    public int hashCode() {
        return (downId+" & "+carId).hashCode();
    }

    @Override
    public String toString() {
        return "CarUpdateItem{" +
                "carId='" + carId + '\'' +
                ", carName='" + carName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", classicName='" + classicName + '\'' +
                ", downId='" + downId + '\'' +
                ", newVerName='" + newVerName + '\'' +
                ", carPath='" + carPath + '\'' +
                ", state=" + state +
                ", message='" + message + '\'' +
                '}';
    }
}

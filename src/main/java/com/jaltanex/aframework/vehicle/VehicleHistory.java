package com.jaltanex.aframework.vehicle;

/**
 * One row of the vehicle_history table kept by VehicleHistoryDbHelper. time holds the latest
 * diagnosis times as epoch milliseconds joined by ":", newest first; lastTime is the newest one.
 */
public class VehicleHistory {
    private String carId;
    private String carName;
    private String classicName;
    private String groupName;
    private String versionName;
    private String time;
    private String lastTime;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getClassicName() {
        return classicName;
    }

    public void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}

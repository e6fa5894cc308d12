/*
 * Fluent builder that fills one VehicleCar through its setters, several of which are protected,
 * and hands it out with getVehicleCar.
 */
package com.jaltanex.aframework.vehicle;

public class VehicleCarProxy {
    /**
     * A single instance is built per proxy. getVehicleCar returns this same object, so setters
     * called after it change the car already handed out.
     */
    private VehicleCar vehicleCar = new VehicleCar();
    public VehicleCarProxy setClassicName(String name){
        vehicleCar.setClassicName(name);
        return this;
    }

    public VehicleCarProxy setClassicId(String id){
        vehicleCar.setClassicId(id);
        return this;
    }

    public VehicleCarProxy setGroupName(String name){
        vehicleCar.setGroupName(name);
        return this;
    }

    public VehicleCarProxy setGroupId(String id){
        vehicleCar.setGroupId(id);
        return this;
    }

    public VehicleCarProxy setCarId(String id){
        vehicleCar.setCarId(id);
        return this;
    }

    public VehicleCarProxy setCarName(String id){
        vehicleCar.setCarName(id);
        return this;
    }

    public VehicleCarProxy setFunc(String id){
        vehicleCar.setFunc(id);
        return this;
    }

    public VehicleCarProxy setLog(String id){
        vehicleCar.setLog(id);
        return this;
    }

    public VehicleCarProxy setIcon(String id){
        vehicleCar.setIcon(id);
        return this;
    }

    public VehicleCarProxy setPath(String id){
        vehicleCar.setPath(id);
        return this;
    }


    public VehicleCar getVehicleCar(){
        return vehicleCar;
    }
}

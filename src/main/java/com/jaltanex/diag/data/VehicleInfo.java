package com.jaltanex.diag.data;

import java.io.Serializable;

/**
 * Body of message 20004: the VIN and mileage read from the vehicle.
 */
public class VehicleInfo implements Serializable {
    private String vin;
    private String mileage;

    public String getVin() {
        return vin;
    }

    public VehicleInfo setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public String getMileage() {
        return mileage;
    }

    public VehicleInfo setMileage(String mileage) {
        this.mileage = mileage;
        return this;
    }

    @Override
    public String toString() {
        return "\n    VehicleInfo{\n" +
                "        vin=\"" + vin + "\"\n" +
                "        mileage=\"" + mileage + "\"\n" +
                "    }VehicleInfo\n";
    }
}

/*
 * Maps the car_kind table to a car that always marks itself as tryout.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Table;

@Table(name = "car_kind")
public class TryoutVehicleCar extends VehicleCar {
    public TryoutVehicleCar() {
        setTryout(true);
    }
}

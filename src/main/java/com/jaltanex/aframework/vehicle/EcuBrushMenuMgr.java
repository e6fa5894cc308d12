/*
 * Holds the menu groups for the current language in a lazily created singleton, loaded from
 * EcuBrushMenuDb.readMenu. Lookups search this in-memory list only, so loadCarList must run first;
 * until then both lookups see an empty list.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.data.UniqueArrayList;

import java.util.ArrayList;
import java.util.List;

public class EcuBrushMenuMgr {
    private static EcuBrushMenuMgr instance;
    private List<EcuBrushGroup> carGroupList = new ArrayList<>();

    public static EcuBrushMenuMgr get() {
        if (instance == null) {
            instance = new EcuBrushMenuMgr();
        }
        return instance;
    }

    public void loadCarList() {
        carGroupList = EcuBrushMenuDb.readMenu(GlobalVer.getCurrLang());
    }

    public List<EcuBrushGroup> getCarGroupList() {
        return carGroupList;
    }

    public List<EcuBrushCar> getFlashCarByChannel(String channel) {
        List<EcuBrushCar> flashCars = new UniqueArrayList<>();
        for (EcuBrushGroup carGroup : carGroupList) {
            // A null or empty channel matches every group; otherwise only groups whose type equals
            // the channel contribute cars.
            if (channel != null && !channel.isEmpty() && !channel.equals(carGroup.getType())) {
                continue;
            }
            for (EcuBrushCar car : carGroup.getCars()) {
                flashCars.add(car);
            }
        }
        return flashCars;
    }

    public EcuBrushCar getFlashCarMenuBean(String carClass) {
        for (EcuBrushGroup carGroup : carGroupList) {
            for (EcuBrushCar car : carGroup.getCars()) {
                // Returns the first match in group order; getCarClass falls back to the car name,
                // and TextUtils.equals treats two nulls as equal.
                if (TextUtils.equals(car.getCarClass(), carClass)) {
                    return car;
                }
            }
        }
        return null;
    }
}

/*
 * Walks one language's car menu tree from menu to classic to group to car to version, storing each
 * version in a map keyed by its version path. The cancel flag is checked before each child at
 * every level; on cancel, the walk returns early and leaves a partial map. collectAuth clears the
 * map before walking, and getCollected returns that same map instance.
 */
package com.jaltanex.aframework.auth;

import com.jaltanex.aframework.process.Cancelable;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleClassic;
import com.jaltanex.aframework.vehicle.VehicleGroup;
import com.jaltanex.aframework.vehicle.VehicleMenu;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.util.HashMap;
import java.util.List;

class CarVerCollector {
    private Cancelable cancelable;
    private String lang;
    private HashMap<String, VehicleVersion> verMap;

    CarVerCollector(String lang, Cancelable cancelable) {
        this.lang = lang;
        this.cancelable = cancelable;
        verMap = new HashMap<>();
    }

    /**
     * Returns this, so the call can be chained with getCollected.
     */
    CarVerCollector collectAuth() {
        verMap.clear();
        insertVersion(CarVerAuthHelper.getCarMenu(lang));
        return this;
    }

    HashMap<String, VehicleVersion> getCollected() {
        return verMap;
    }

    private void insertVersion(VehicleMenu menu) {
        // A null menu or null list at the menu, classic or group level is skipped, not treated as
        // an error.
        if (menu != null && menu.getCarClassicList() != null) {
            for (VehicleClassic classic : menu.getCarClassicList()) {
                if (!isCancelled()) {
                    insertVersion(classic);
                } else {
                    return;
                }
            }
        }
    }

    private void insertVersion(VehicleClassic classic) {
        if (classic.getGroupList() != null) {
            for (VehicleGroup group : classic.getGroupList()) {
                if (!isCancelled()) {
                    insertVersion(group);
                } else {
                    return;
                }
            }
        }
    }

    private void insertVersion(VehicleGroup group) {
        if (group.getCarList() != null) {
            for (VehicleCar vehicleCar : group.getCarList()) {
                if (!isCancelled()) {
                    insertVersion(vehicleCar);
                } else {
                    return;
                }
            }
        }
    }

    private void insertVersion(VehicleCar vehicleCar) {
        List<VehicleVersion> versionList = vehicleCar.getVersionList();
        for (VehicleVersion version : versionList) {
            if (isCancelled()) {
                return;
            }
            insertVersion(version);
        }
    }

    private void insertVersion(VehicleVersion version) {
        // A repeated version path replaces the earlier entry.
        verMap.put(version.getVersionPath(), version);
    }

    private boolean isCancelled(){
        return cancelable.isCancelled();
    }
}

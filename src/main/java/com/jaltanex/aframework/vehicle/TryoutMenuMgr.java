/*
 * Holds the tryout vehicle menu in memory and tracks per-car tryout use counts in the current
 * language's database. loadMenu must run before getCarMenu or hasData can return anything. The
 * count methods open and close that database on every call.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;

public class TryoutMenuMgr {
    /**
     * Created lazily, without locking, on the first call to get.
     */
    private static TryoutMenuMgr instance;

    private VehicleMenu carMenu;

    public static TryoutMenuMgr get() {
        if(instance == null) {
            instance = new TryoutMenuMgr();
        }
        return instance;
    }

    public void loadMenu() {
        carMenu = VehicleHelper.getTryoutCarMenuCompatible();
    }

    public VehicleMenu getCarMenu() {
        return carMenu;
    }

    public boolean hasData() {
        // False before loadMenu has run, when no menu was loaded, or when the menu has no
        // classics.
        return carMenu != null && !carMenu.getCarClassicList().isEmpty();
    }

    /**
     * Only tryout versions are counted. The stored count is loaded, or created at 50, then
     * decreased and saved, so a car's first use stores 49.
     */
    public void decRemainTimes(VehicleVersion version) {
        if(version != null && version.getTryout()) {
            TryoutCarMenuDb tryoutCarMenuDb = TryoutCarMenuDb.getInstance(GlobalVer.getCurrLang());
            tryoutCarMenuDb.openDb();
            TryoutCount tryoutCount = tryoutCarMenuDb.getTryoutCount(version.getCarId());
            tryoutCarMenuDb.saveOrUpdate(tryoutCount.decRemainTimes());
            tryoutCarMenuDb.closeDb();
        }
    }

    private int getRemainTimes(String carId) {
        TryoutCarMenuDb tryoutCarMenuDb = TryoutCarMenuDb.getInstance(GlobalVer.getCurrLang());
        tryoutCarMenuDb.openDb();
        TryoutCount tryoutCount = tryoutCarMenuDb.getTryoutCount(carId);
        tryoutCarMenuDb.closeDb();
        return tryoutCount.getRemainTimes();
    }

    public boolean hasRemainTimes(VehicleVersion version) {
        // A null or non-tryout version always passes. A tryout car passes while its count is above
        // zero; for example, a car never used reads 50 and passes.
        return version == null || !version.getTryout() || getRemainTimes(version.getCarId()) > 0;
    }
}

/*
 * Background task that gathers every vehicle version found in the car menus of all short language
 * codes and merges them by version path. It then records a license auth entry for each language
 * that has the needed files. Cancellation is checked before each language and each version; a
 * cancelled run returns without a completion message. A progress message goes out for each version
 * updated, and at the end a completion message carries the entry total and the seconds spent.
 */
package com.jaltanex.aframework.auth;

import android.os.Handler;
import android.os.SystemClock;

import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;
import com.jaltanex.aframework.vehicle.VerLicLang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CarAuthTask extends BaseHandlerTask {
    /**
     * Count of language entries written across all versions in this run, added to in updateVerLic
     * and reset at the start of run.
     */
    private int total = 0;

    CarAuthTask(Handler handler) {
        super(handler);
    }

    @Override
    public void run() {
        final long startTick = SystemClock.elapsedRealtime();
        total = 0;
        HashMap<String, VehicleVersion> verMap = new HashMap<>();
        for (String lang : LangHelper.langShortStrs) {
            if (isCancelled()) {
                return;
            }
            CarVerCollector collector = new CarVerCollector(lang, this);
            HashMap<String, VehicleVersion> collected = collector.collectAuth().getCollected();
            // Keys are version paths, so a version found under several languages ends up once,
            // with the last language's object kept.
            verMap.putAll(collected);
        }
        for (VehicleVersion version : verMap.values()) {
            if (!isCancelled()) {
                updateVerLic(version);
            } else {
                return;
            }
        }
        FcarApplication.carMenu = VehicleHelper.getCarMenu();
        SLog.d("CarAuthTask done!!!!!!");
        // The cast applies to the millisecond difference before the integer division, so 2500 ms
        // reports 2 seconds.
        int spend = (int) (SystemClock.elapsedRealtime() - startTick) / 1000;
        if (!isCancelled()) {
            sendMsg(CarAuthHandler.MSG_CAR_AUTH_COMPLETE, total, spend);
        }
    }

    private void updateVerLic(VehicleVersion version) {
        List<VerLicLang> verAuthList = new ArrayList<>();
        for (String lang : LangHelper.langShortStrs) {
            if (isCancelled()) {
                return;
            }
            // A language qualifies only if its license file exists and, for a version with a
            // dictionary, its dictionary file exists too.
            if (CarVerAuthHelper.getLicenseFile(version.getVersionPath(), lang).exists()) {
                if (version.hasDict()) {
                    if(!CarVerAuthHelper.getDictFile(version.getVersionPath(), lang).exists()){
                        continue;
                    }
                }
                verAuthList.add(new VerLicLang().setLang(lang)
                        .setAuth(CarVerAuthHelper.getCarVerAuth(version.getCarPath(),
                        version.getVersionName(), version.getVersionPath(), lang)));
            }
        }
        // A version with no qualifying language sends no progress and is not updated.
        if (!verAuthList.isEmpty()) {
            total = total + verAuthList.size();
            sendMsg(CarAuthHandler.MSG_CAR_AUTH_PROGRESS, version.getVersionPath());
            CarVerAuthHelper.updateCarAuth(version, verAuthList);
        }
    }
}

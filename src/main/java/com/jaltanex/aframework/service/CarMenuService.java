/*
 * Bound service exposing a CarMenuInterface stub. Its one call refreshes authorisation in the car
 * menu and ECU brush menu databases for the given language, in that order.
 */
package com.jaltanex.aframework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jaltanex.aframework.carmenu.CarMenuInterface;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.EcuBrushMenuDb;

public class CarMenuService extends Service {

    /**
     * Binder calls arrive on a binder pool thread, so these database updates run off the main
     * thread.
     */
    CarMenuInterface.Stub carMenuInterface = new CarMenuInterface.Stub() {
        @Override
        public void updateCarMenuAuth(String lang) {
            CarMenuDb.getInstance(lang).updateAuth();
            EcuBrushMenuDb.getInstance(lang).updateAuth();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return carMenuInterface;
    }

}

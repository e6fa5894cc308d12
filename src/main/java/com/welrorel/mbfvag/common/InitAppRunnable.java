package com.welrorel.mbfvag.common;

import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.callback.VciInitMonitor;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrorel.mbfvag.ui.activity.VciHealthMonitor;

/**
 * Start-up work of the app, run once from MotorcycleApp.onCreate: the languages the channel
 * offers, the VCI link modes, the VCI health monitor, the image loader and the vehicle menu that
 * MainActivity lists.
 */
public class InitAppRunnable implements Runnable {
    /**
     * BLE and Wi-Fi VCIs, classic Bluetooth, USB and the MQTT remote link.
     */
    public static final int LINK_MODES = LinkManager.MODE_BLUE | LinkManager.MODE_USB
            | LinkManager.MODE_MQTT | LinkManager.MODE_BLE | LinkManager.MODE_LOCAL_TCP;

    private final FcarApplication app;

    public InitAppRunnable(FcarApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        LangHelper.setSupportLang(FcarApplication.getChannelInfo().supportLang());
        LinkManager.get().init(app, LINK_MODES);
        VciInitMonitor.get().addListener(new VciHealthMonitor(app));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        FcarApplication.carMenu = VehicleHelper.getCarMenu();
    }
}

/*
 * Profile tagged e802. It reports permission change and its response as supported, I.MAX6 at 1.2G,
 * reads the serial from Build.SERIAL, and keeps files under /device/f7s.
 */
package model;

import android.os.Build;

@Model(name = "e802")
public class E802 extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return true;
    }

    @Override
    public String getSerialNumber() {
        String  serialNumber = Build.SERIAL;
        return serialNumber;
    }

    @Override
    public String getDataRootPath() {
        return "/device/f7s/data";
    }

    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }

    @Override
    public String getDefaultCpuName() {
        return "I.MAX6";
    }


    @Override
    public String getDefaultCpuFreq() {
        return "1.2G";
    }


    /**
     * Also reports an update intent, which the RK3288 profiles shown here do not override.
     */
    @Override
    public boolean hasUpdateIntent() {
        return true;
    }
}

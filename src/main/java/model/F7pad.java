package model;

import android.os.Build;

/**
 * Fixed profile tagged f7pad. It reports permission change and its response as supported, RK3288
 * at 1.8G, reads the serial from Build.SERIAL, and keeps files under /device/f7s.
 */
@Model(name = "f7pad")
public class F7pad extends ModelInfo {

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
        return "RK3288";
    }


    @Override
    public String getDefaultCpuFreq() {
        return "1.8G";
    }

    @Override
    public String getDataBaseStorage() {
        // The storage figures are fixed strings: 44G for the database and 64G in total.
        return "44G";
    }

    @Override
    public String getStorage() {
        return "64G";
    }
}

/*
 * Fixed hardware profile tagged c8-dfyf. It reports permission change and its response as
 * supported, reads the serial from Build.SERIAL, and keeps data and registry files under
 * /device/f7s.
 */
package model;

import android.os.Build;

@Model(name = "c8-dfyf")
public class C8_dfyf extends ModelInfo {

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
        String serialNumber = Build.SERIAL;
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
        // The CPU name and frequency are constant strings and are not probed from the device.
        return "RK3288";
    }


    @Override
    public String getDefaultCpuFreq() {
        return "1.8G";
    }
}

/*
 * Device profile for the name "f8": fixed /device/f7s paths, serial from Build.SERIAL, fixed CPU
 * defaults and an enabled system-update intent.
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.vcimanage.VciInfo;

@Model(name = "f8")
public class F8 extends ModelInfo {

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
        return Build.SERIAL;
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

    @Override
    public boolean hasUpdateIntent() {
        return true;
    }

    /**
     * A non-null VCI here makes the inherited internalVci() return true for this model, unlike the
     * base default of null.
     */
    @Override
    public VciInfo getInternalVci() {
        return VciInfo.SerialVci;
    }
}

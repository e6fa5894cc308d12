/*
 * Device profile for the name "f7s-m": paths fixed under /device/f7s, serial from Build.SERIAL,
 * CPU defaults chosen by API level, and FAQ support turned off when the current language is "cn"
 * or "tw".
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.common.GlobalVer;

@Model(name = "f7s-m")
public class F7s_m extends ModelInfo {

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

    /**
     * Above API level 21 this returns "RK3288" and getDefaultCpuFreq returns "1.8G"; at 21 or
     * lower the pair is "I.MAX6" at "1.2G".
     */
    @Override
    public String getDefaultCpuName() {
        return Build.VERSION.SDK_INT > 21 ? "RK3288" : "I.MAX6";
    }

    @Override
    public String getDefaultCpuFreq() {
        return Build.VERSION.SDK_INT > 21 ? "1.8G" : "1.2G";
    }

    @Override
    public boolean supportFaq() {
        return !GlobalVer.getCurrLang().equals("cn") && !GlobalVer.getCurrLang().equals("tw");
    }

    @Override
    public boolean hasUpdateIntent() {
        return true;
    }
}

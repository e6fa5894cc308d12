/*
 * Profile tagged f7s with maxSdk 29. Its CPU answers switch at API 22, its FAQ support depends on
 * the current language, and it reports an update intent.
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.common.GlobalVer;

@Model(name = "f7s", maxSdk = 29)
public class F7s extends ModelInfo {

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
        // API 22 or later gives RK3288 at 1.8G; below that, for example on API 21, it gives I.MAX6
        // at 1.2G.
        return Build.VERSION.SDK_INT>=22?"RK3288":"I.MAX6";
    }


    @Override
    public String getDefaultCpuFreq() {
        return Build.VERSION.SDK_INT>=22?"1.8G":"1.2G";
    }

    @Override
    public boolean supportFaq() {
        String lang = GlobalVer.getCurrLang();
        String langDefault = "cn";
        String langChinaTW = "tw";
        // FAQ is offered for any language except cn and tw, so en gives true and tw gives false;
        // getCurrLang must not return null, since equals is called on it.
        return (!lang.equals(langDefault) && !lang.equals(langChinaTW));
    }

    @Override
    public boolean hasUpdateIntent() {
        return true;
    }
}

/*
 * Profile tagged fcar-e803. It reports permission change and its response as supported, I.MAX6 at
 * 1.2G, reads the serial from Build.SERIAL, keeps files under /device/f7s, and reports an update
 * intent.
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.common.GlobalVer;

@Model(name = "fcar-e803")
public class F7s_e803 extends ModelInfo{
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
        return "I.MAX6";
    }


    @Override
    public String getDefaultCpuFreq() {
        return "1.2G";
    }

    @Override
    public boolean supportFaq() {
        String lang = GlobalVer.getCurrLang();
        String langDefault = "cn";
        String langChinaTW = "tw";
        // FAQ support is true unless the current language is cn or tw, so en gives true and cn
        // gives false; a null language would throw on equals.
        return (!lang.equals(langDefault) && !lang.equals(langChinaTW));
    }

    @Override
    public boolean hasUpdateIntent() {
        return true;
    }

}

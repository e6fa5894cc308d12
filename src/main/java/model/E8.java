/*
 * Profile tagged e8. It supports permission change, reports RK3288 at 1.6G, reads the serial from
 * Build.SERIAL, and keeps files under /device/f7s, with 44G database and 64G total storage.
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.vcimanage.VciInfo;

@Model(name = "e8")
public class E8 extends ModelInfo {

    @Override
    public boolean supportChangePermission() {
        return true;
    }

    @Override
    public boolean supportChangePermissionRsp() {
        return true;
    }

    @Override
    public String getDefaultCpuName() {
        return "RK3288";
    }


    @Override
    public String getDefaultCpuFreq() {
        return "1.6G";
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public byte getSerialVciSnCheckByte() {
        // A constant check byte that does not depend on the serial read above.
        return -0x06;
    }


    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }


    @Override
    public String getDataRootPath() {
        return "/device/f7s/data";
    }


    @Override
    public String getDataBaseStorage() {
        return "44G";
    }

    @Override
    public String getStorage() {
        return "64G";
    }

    @Override
    public VciInfo getInternalVci() {
        // Reports VciInfo.HDPROIII as the built-in VCI.
        return VciInfo.HDPROIII;
    }
}

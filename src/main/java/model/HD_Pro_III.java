/*
 * Profile for "hdproiii" with fixed /device/f7s paths, no CPU defaults, its own internal VCI and
 * its own serial-VCI check byte.
 */
package model;

import android.os.Build;

import com.jaltanex.aframework.vcimanage.VciInfo;

@Model(name = "hdproiii")
public class HD_Pro_III extends ModelInfo {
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
        return null;
    }

    @Override
    public String getDefaultCpuFreq() {
        return null;
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Overrides the base value 0xf2; ModelInfo.isHdProIII recognises this class by instanceof.
     */
    @Override
    public byte getSerialVciSnCheckByte() {
        return (byte) 0xfa;
    }

    @Override
    public String getRegPath() {
        return "/device/f7s/.reg";
    }

    @Override
    public String getDataRootPath() {
        return "/device/f7s/data";
    }

    /**
     * A non-null VCI makes internalVci() return true.
     */
    @Override
    public VciInfo getInternalVci() {
        return VciInfo.HDPROIII;
    }
}

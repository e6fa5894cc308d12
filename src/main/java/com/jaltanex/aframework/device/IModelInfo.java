/*
 * Serializable per-model device settings: whether an internal VCI exists and its info, browser
 * package and activity, storage and data paths, the serial number and its check byte,
 * permission-change support with its command and node files, the system-update intent, default CPU
 * values and feature flags.
 */
package com.jaltanex.aframework.device;

import android.content.Intent;

import com.jaltanex.aframework.vcimanage.VciInfo;

import java.io.Serializable;

/**
 * 机型信息接口
 */

public interface IModelInfo extends Serializable {

	boolean internalVci();

	VciInfo getInternalVci();

	String getWebBrowserPkgName();

	String getWebBrowserActivity();

	String getRegPath();

    String getStorage();

    String getStorageAPK();

    String getDataBaseStorage();

	String getDataRootPath();

    String getSerialNumber();

	byte getSerialVciSnCheckByte();

	boolean supportChangePermission();

	boolean supportChangePermissionRsp();

	int changeDataPermission();

	String chmodCmdNodeFile();

	String chmodRspNodeFile();

	String dataChmodCmd();

	Intent getSystemUpdateIntent();

	String getDefaultCpuName();

	String getDefaultCpuFreq();

	boolean isNewHdProTab();

	boolean hasUpdateIntent();

    boolean supportFaq();
}

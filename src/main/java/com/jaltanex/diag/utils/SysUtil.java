/*
 * Builds a human-readable report of the device's build properties from Build and Build.VERSION.
 * Each property goes on its own "LABEL: value" line, lines are separated by "\n", and there is no
 * trailing newline.
 */
package com.jaltanex.diag.utils;

import android.os.Build;

public class SysUtil {
	
	public static String getSystemInfo() {
		String phoneInfo = "";
			phoneInfo = "BOARD: " 		+ Build.BOARD;
			phoneInfo += "\nBOOTLOADER: " + Build.BOOTLOADER;
			phoneInfo += "\nBRAND: " + Build.BRAND;
			phoneInfo += "\nCPU_ABI: " + Build.CPU_ABI;
			phoneInfo += "\nCPU_ABI2: " + Build.CPU_ABI2;
			phoneInfo += "\nDEVICE: " + Build.DEVICE;
			phoneInfo += "\nDISPLAY: " + Build.DISPLAY;
			phoneInfo += "\nFINGERPRINT: " + Build.FINGERPRINT;
			phoneInfo += "\nHARDWARE: " + Build.HARDWARE;
			phoneInfo += "\nHOST: " + Build.HOST;
			phoneInfo += "\nID: " + Build.ID;
			phoneInfo += "\nMANUFACTURER: " + Build.MANUFACTURER;
			phoneInfo += "\nMODEL: " + Build.MODEL;
			phoneInfo += "\nPRODUCT: " + Build.PRODUCT;
			phoneInfo += "\nRADIO: " + Build.RADIO;
			phoneInfo += "\nRADITAGSO: " + Build.TAGS;
			phoneInfo += "\nTIME: " + Build.TIME;
			phoneInfo += "\nTYPE: " + Build.TYPE;
			phoneInfo += "\nUSER: " + Build.USER;
			
			// Both SDK forms are listed: SDK is the string form of the API level and SDK_INT is
			// the integer form.
			phoneInfo += "\nVERSION.RELEASE: " + Build.VERSION.RELEASE;
			phoneInfo += "\nVERSION.CODENAME: " + Build.VERSION.CODENAME;
			phoneInfo += "\nVERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL;
			phoneInfo += "\nVERSION.SDK: " + Build.VERSION.SDK;
			phoneInfo += "\nVERSION.SDK_INT: " + Build.VERSION.SDK_INT;
		return phoneInfo;
	}
}

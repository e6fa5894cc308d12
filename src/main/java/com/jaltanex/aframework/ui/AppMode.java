/*
 * Integer codes for the application modes that FcarApplication.getAppMode reports.
 */
package com.jaltanex.aframework.ui;

public class AppMode {
	public static final int APP_MODE_DIAGNOSIS = 0x1000;
	public static final int APP_MODE_FVAG = 0x1001;
}

/*
 * Describes one network-delivered sub-app for the NetApp launcher: its package name, the activity
 * started, the upgrade id "74" sent with the download query, and a fixed display name.
 */
package com.jaltanex.aframework.subapp.netapp;

public class ComponentApp extends NetApp
{
    public static final String PACKAGE_NAME = "com.jaltanex.component.diag";

    @Override
    public String getPackageName()
    {
        return PACKAGE_NAME;
    }

    @Override
    public String getTargetActivity()
    {
        return "com.jaltanex.component.diag.ui.MainActivity";
    }

    @Override
    public String getOssUpgradeId()
    {
        return "74";
    }

    @Override
    public String getName()
    {
        return "元件诊断助手";
    }
}

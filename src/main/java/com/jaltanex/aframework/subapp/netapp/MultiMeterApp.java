/*
 * Fixed identity of a network sub-app: package name, the main activity NetApp launches, upgrade id
 * "73" used by NetAppStarter's query, and its display name.
 */
package com.jaltanex.aframework.subapp.netapp;

public class MultiMeterApp extends NetApp
{
    public static final String PACKAGE_NAME = "com.welrorel.multimeter";

    @Override
    public String getPackageName()
    {
        return PACKAGE_NAME;
    }

    @Override
    public String getTargetActivity()
    {
        return "com.welrorel.multimeter.UI.activity.MainActivity";
    }

    @Override
    public String getOssUpgradeId()
    {
        return "73";
    }

    @Override
    public String getName()
    {
        return "万用表";
    }
}

/*
 * Fixed identity of a network sub-app: its package, the launch activity NetApp starts, upgrade id
 * "113" for the download query, and a display name.
 */
package com.jaltanex.aframework.subapp.netapp;

public class TpmsActivatorApp extends NetApp
{
    @Override
    public String getPackageName()
    {
        return "com.welrorel.tirepressure";
    }

    @Override
    public String getTargetActivity()
    {
        return "com.welrorel.tirepressure.ui.LaunchActivity";
    }

    @Override
    public String getOssUpgradeId()
    {
        return "113";
    }

    @Override
    public String getName()
    {
        return "胎压激活工具";
    }
}

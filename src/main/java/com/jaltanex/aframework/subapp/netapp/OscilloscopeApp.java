/*
 * Fixed identity of a network sub-app: its package name, the main activity NetApp launches,
 * upgrade id "42" used in NetAppStarter's query, and a display name.
 */
package com.jaltanex.aframework.subapp.netapp;

public class OscilloscopeApp extends NetApp
{
    public static final String PACKAGE_NAME = "com.welrorel.Oscilloscope";
    @Override
    public String getPackageName()
    {
        return PACKAGE_NAME;
    }

    @Override
    public String getTargetActivity()
    {
        return "com.welrorel.Oscilloscope.MainActivity";
    }

    @Override
    public String getOssUpgradeId()
    {
        return "42";
    }

    @Override
    public String getName()
    {
        return "示波器";
    }
}

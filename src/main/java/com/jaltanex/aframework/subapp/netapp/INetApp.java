/*
 * Adds to ISubApp the id NetAppStarter sends when asking for a sub-app's download.
 */
package com.jaltanex.aframework.subapp.netapp;

import com.jaltanex.aframework.subapp.ISubApp;

public interface INetApp extends ISubApp
{
    //通过OSS上传的软件唯一识别号
    String getOssUpgradeId();
}

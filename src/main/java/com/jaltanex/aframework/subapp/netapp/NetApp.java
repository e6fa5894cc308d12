/*
 * Shared behavior for network sub-apps: none uses a plugin, and each is launched by an explicit
 * ACTION_MAIN intent built from the subclass's package name and target activity.
 */
package com.jaltanex.aframework.subapp.netapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 网络APP基类
 *
 */

abstract class NetApp implements INetApp
{
    @Override
    public boolean usePlugin()
    {
        return false;
    }

    /**
     * 创建启动用的Intent
     */
    @Override
    public Intent createStartIntent(Context context)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName(getPackageName(), getTargetActivity());
        intent.setComponent(componentName);
        // Android requires a new task when the start comes from a context that is not an Activity,
        // so the flag keeps this intent usable from any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新任务中启动
        return intent;
    }

    @Override
    public int actionAtNew()
    {
        return 0;
    }

    @Override
    public int actionAtNone()
    {
        return 2;
    }
}

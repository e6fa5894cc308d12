/*
 * Asset-bundled app whose APK and info JSON live under producer/ in the assets. It is installed
 * without the plugin, and the user is asked before both a first install and an update. Its start
 * intent targets ProducerActivity and adds FLAG_ACTIVITY_NEW_TASK so it can start from a
 * non-Activity context. It also passes the current language from GlobalVer as the Language extra.
 */
package com.jaltanex.aframework.subapp.assetapp;

import android.content.Context;
import android.content.Intent;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.subapp.ActionAtNew;

public class FM120App implements IAssetApp {
    public static final String PACKAGE_NAME = "com.welrorel.signalproducer";
    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    @Override
    public String getTargetActivity() {
        return PACKAGE_NAME + ".ui.activity.ProducerActivity";
    }

    @Override
    public String getName() {
        return "模拟信号发生器";
    }

    @Override
    public boolean usePlugin() {
        return false;
    }

    @Override
    public String getAssetFile() {
        return "producer/Producer.apk";
    }

    @Override
    public String getAssetInfo() {
        return "producer/file_info.json";
    }

    @Override
    public Intent createStartIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(),getTargetActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Language",GlobalVer.getCurrLang());

        return intent;
    }

    @Override
    public int actionAtNew() {
        return ActionAtNew.ASK;
    }

    @Override
    public int actionAtNone() {
        return ActionAtNew.ASK;
    }
}

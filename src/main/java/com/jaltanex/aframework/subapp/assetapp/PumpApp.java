/*
 * Shared base for the pump variants: one package, one bundled asset pump/pump.prgrm with its info
 * JSON, installed through the plugin. The app is installed or updated without asking. Subclasses
 * supply the activity and display name. The start intent sets pumpstart to true and takes
 * short2ProtocolPump from isProtocolPump, which ProtocolPumpApp overrides to true.
 */
package com.jaltanex.aframework.subapp.assetapp;

import android.content.Context;
import android.content.Intent;

import com.jaltanex.aframework.subapp.ActionAtNew;

public abstract class PumpApp implements IAssetApp {
    public static final String PACKAGE_NAME = "com.jaltanex.pump";

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    @Override
    public boolean usePlugin() {
        return true;
    }

    @Override
    public String getAssetFile() {
        return "pump/pump.prgrm";
    }

    @Override
    public String getAssetInfo() {
        return "pump/file_info.json";
    }

    protected boolean isProtocolPump() {
        return false;
    }

    @Override
    public Intent createStartIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(),getTargetActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pumpstart",true);
        intent.putExtra("short2ProtocolPump",isProtocolPump());
        return intent;
    }

    @Override
    public int actionAtNew() {
        return ActionAtNew.UPDATE;
    }

    @Override
    public int actionAtNone() {
        return ActionAtNew.UPDATE;
    }
}

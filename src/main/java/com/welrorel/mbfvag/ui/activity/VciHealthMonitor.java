/*
 * Receives VCI init callbacks and starts AutoRestoreActivity when init ends with the damaged error
 * and VCI info attached; the progress and firmware version callbacks do nothing.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.Context;

import com.jaltanex.aframework.upgrade.VersionData;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.callback.VciInitListener;

public class VciHealthMonitor implements VciInitListener{
    private final Context context;

    public VciHealthMonitor(Context context) {
        // The application context outlives any activity, so keeping it does not hold a screen in
        // memory.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onVciInitProgress(long current, long total) {

    }

    @Override
    public void onVciInitEnd(int error, VciInfo vciInfo) {
        // Both conditions must hold; a damaged error without VCI info starts nothing.
        if (error==VciErrorCode.VCI_DAMAGED && vciInfo!=null) {
            AutoRestoreActivity.start(context, vciInfo);
        }
    }

    @Override
    public void onFwVersionQueryResult(int channelId, VersionData versionData) {

    }
}

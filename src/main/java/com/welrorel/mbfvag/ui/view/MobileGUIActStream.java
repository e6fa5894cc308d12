/*
 * Adapts the framework's actuation-stream view: the constructor turns off every action-bar option,
 * and actStreamInit runs the base setup, then makes the bottom info and status text white and
 * returns the base result unchanged. addActBtn only passes its arguments on to the base class.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.graphics.Color;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.datastream.UIActStream;

public class MobileGUIActStream extends UIActStream {
    public MobileGUIActStream(Context context) {
        super(context);
        DebugLog.d("MotoGUIActStream", "MotoGUIActStream:");
        initActionBar(false, false, false, false, false, false);
    }

    @Override
    public boolean actStreamInit(String title, String bottomInfo, String controlTable) {
        boolean ret = super.actStreamInit(title, bottomInfo, controlTable);
        actBottomInfo.setTextColor(Color.WHITE);
        actStatus.setTextColor(Color.WHITE);
        return ret;
    }

    @Override
    public void addActBtn(final int cmdId, final String label, final String param) {
        super.addActBtn(cmdId, label, param);
    }
}

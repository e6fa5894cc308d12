/*
 * Framework auto-scan view, constructed with false as its fourth argument and with every
 * action-bar option turned off.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;

import com.jaltanex.diag.diagview.GUIAutoScan;

public class MobileGUIAutoScan extends GUIAutoScan{
    public MobileGUIAutoScan(Context context, String title, int flags) {
        super(context, title,flags,false);
        initActionBar(false, false, false, false, false, false);
    }

}

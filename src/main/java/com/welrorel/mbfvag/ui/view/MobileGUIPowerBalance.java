/*
 * Power balance diagnostic view that only calls the inherited constructor and configures the
 * action bar with all six flags false.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;

import com.jaltanex.diag.diagview.GUIPowerBalance;

/**
 * Function: 动态平衡GUI
 */
public class MobileGUIPowerBalance extends GUIPowerBalance {
    public MobileGUIPowerBalance(Context context, String viewName) {
        super(context, viewName);
        initActionBar(false, false, false, false, false, false);
    }
}

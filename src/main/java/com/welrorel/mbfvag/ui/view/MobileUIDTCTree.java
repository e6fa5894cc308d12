/*
 * Subclasses UIDTCTree only to call initActionBar with all seven flags false right after
 * construction.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;

import com.jaltanex.diag.diagview.UIDTCTree;

public class MobileUIDTCTree extends UIDTCTree {

    public MobileUIDTCTree(Context context) {
        super(context);
        initActionBar(false,false,false,false,false,false,false);
    }

}

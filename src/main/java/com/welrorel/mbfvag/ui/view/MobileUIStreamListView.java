/*
 * Subclasses UIStreamListView only to call initActionBar with all six flags false right after
 * construction.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;

import com.jaltanex.diag.diagview.datastream.UIStreamListView;

public class MobileUIStreamListView extends UIStreamListView {
    public MobileUIStreamListView(Context context) {
        super(context);
        initActionBar(false,false,false,false,false,false);
    }
}

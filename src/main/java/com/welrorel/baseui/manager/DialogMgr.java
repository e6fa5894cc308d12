package com.welrorel.baseui.manager;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the dialogs opened by each activity, so that they can all be closed when the activity is
 * released and no window is leaked.
 */
public class DialogMgr {
    private static DialogMgr mgr = null;
    private Map<Activity, List<Dialog>> dialogMap;

    private DialogMgr() {
        dialogMap = new HashMap<>();
    }

    public static DialogMgr getMgr() {
        if (mgr == null)
            mgr = new DialogMgr();

        return mgr;
    }

    /**
     * Dismisses every recorded dialog of the activity that is still showing and forgets them all.
     */
    public void disAllDialog(Activity activity) {
        List<Dialog> list = dialogMap.remove(activity);
        if (list == null)
            return;
        for (Dialog dialog : list) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

/*
 * Shows short messages as Android toasts through one shared static Toast. Each show cancels the
 * toast still on screen before making the new one, so a fresh message replaces the old one instead
 * of queueing behind it.
 */
package com.jaltanex.aframework.common;

import android.widget.Toast;

public class ToastHelper {

    private static Toast toast = null;

    public static void show(String msg, int duration) {
        // A null message or any duration other than LENGTH_LONG or LENGTH_SHORT is ignored
        // silently and leaves the current toast showing.
        if (msg != null && (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT)) {

            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(GlobalVer.getAppContext(), msg, duration);
            toast.show();
        }
    }

    public static void show(int msgID) {
        // A resource id is resolved to text first and shown with LENGTH_SHORT, whereas
        // show(String) uses LENGTH_LONG.
        show(GlobalVer.getAppContext().getString(msgID), Toast.LENGTH_SHORT);
    }

    public static void show(int msgID, int duration) {
        show(GlobalVer.getAppContext().getString(msgID), duration);
    }

    public static void show(String msg) {
        if (msg != null) {
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(GlobalVer.getAppContext(), msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The reference is kept after cancelling, so the next show cancels it again before replacing
     * it.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}

package com.welrorel.mbfvag.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels, read when the object is made.
 */
public class ScreenUtils {
    private int width;

    public ScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
    }

    public int getWidth() {
        return width;
    }
}

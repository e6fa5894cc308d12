package com.welrorel.mbfvag.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DisplayUtil {

    /**
     * dp to px, rounded: 10 dp at density 3.0 gives 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Opens ProductionActivity after a rapid run of taps on one specific view. A click counts only if
 * the view's exact class and id match those given. The counter restarts whenever the gap since the
 * previous matching click exceeds 500 ms.
 */
package com.jaltanex.aframework.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

public class ProductHiddenEntrance {
    private static final int CLICK_COUNT_NEED = 10;
    private static final long SPACE_TICK = 500;

    /**
     * Starting one gap back means the first click always counts as a fresh start.
     */
    private long clickTick = -SPACE_TICK;
    private int clickCount;
    private int id;
    private Class<?> viewType;
    private Context context;

    public ProductHiddenEntrance(int id, Class<?> viewType, Context context) {
        this.id = id;
        this.viewType = viewType;
        this.context = context;
    }

    public boolean handleClick(View view) {
        boolean consume = false;
        if (checkViewValid(view)) {
            long click = clickTick;
            clickTick = SystemClock.elapsedRealtime();
            // The first click sets the count to 0 and each quick click adds 1, so 11 clicks, each
            // within 500 ms of the last, reach 10 and open the screen.
            if ((clickTick - click) > SPACE_TICK) {
                clickCount = 0;
            } else {
                clickCount++;
                if (clickCount >= CLICK_COUNT_NEED) {
                    clickCount = 0;
                    enterHidden();
                }
            }
            // Any matching click is consumed, even when it does not trigger the entrance.
            consume = true;
        }
        return consume;
    }

    protected void enterHidden() {
        Intent intent = new Intent(context, ProductionActivity.class);
        // A non-Activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean checkViewValid(View view) {
        return view != null && view.getClass() == viewType && view.getId() == id;
    }
}

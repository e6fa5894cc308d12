/*
 * Callback that AlarmProxy runs with the fired alarm's broadcast Intent.
 */
package com.welrorel.f7s.service;

import android.content.Intent;

public interface AlarmListener {

    void onAlarmAction(Intent intent);
}

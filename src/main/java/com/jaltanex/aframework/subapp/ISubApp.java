/*
 * Describes a companion app SubAppStarter installs and launches: identity, plugin use, install
 * policies and start intent.
 */
package com.jaltanex.aframework.subapp;

import android.content.Context;
import android.content.Intent;

public interface ISubApp {
    String getPackageName();
    String getTargetActivity();
    String getName();
    boolean usePlugin();

    @ActionAtNew int actionAtNew();
    @ActionAtNew int actionAtNone();
    Intent createStartIntent(Context context);
}

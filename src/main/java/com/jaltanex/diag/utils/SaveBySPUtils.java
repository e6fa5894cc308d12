package com.jaltanex.diag.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes values to the app's default SharedPreferences.
 */
public class SaveBySPUtils {

    public static void put(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}

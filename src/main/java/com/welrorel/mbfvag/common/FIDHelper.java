package com.welrorel.mbfvag.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Gives the id of this phone used as the app's device number (feedback uploads, login). It is the
 * Android id; when the system has none, a random id is made once and kept in the preferences.
 */
public class FIDHelper {
    private static final String SP_NAME = "fid_info";
    private static final String KEY_FID = "fid";

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_FID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_FID, id).apply();
            }
        }
        return id;
    }
}

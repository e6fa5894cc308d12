package com.welrorel.mbfvag.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small SharedPreferences store of the app (e.g. the login answer under "sp_login_info").
 */
public class SpHelper {
    private static final String SP_NAME = "mbfvag_sp";
    private static SpHelper instance;
    private SharedPreferences sp;

    private SpHelper(Application application) {
        sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Application application) {
        if (instance == null) {
            instance = new SpHelper(application);
        }
        return instance;
    }

    /**
     * Stores value under key. The value comes first, as HttpHelper calls it.
     */
    public void putString(String value, String key) {
        sp.edit().putString(key, value).apply();
    }

    public void deleteItem(String key) {
        sp.edit().remove(key).apply();
    }
}

package com.solnolin.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the session (token, id, role, ...), kept in SharedPreferences.
 */
public class SharedHelper {

    private static final String PREFS_NAME = "solnolin";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putKey(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Returns the stored value, or "" when the key was never stored. */
    public static String getKey(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}

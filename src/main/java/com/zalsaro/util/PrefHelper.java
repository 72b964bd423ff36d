/*
 * Reads and writes the app's default shared preferences through the application instance, so
 * callers need no Context. Missing keys read as "", 0 or the given default, and putString saves
 * with apply, which writes to disk in the background.
 */
package com.zalsaro.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsaro.HSApplication;

public class PrefHelper {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(HSApplication.getInstance());
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}

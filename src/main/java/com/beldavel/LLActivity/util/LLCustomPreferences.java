package com.beldavel.LLActivity.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The plug-ins' values kept in the app's shared preferences.
 */
public class LLCustomPreferences {
    /**
     * All the plug-ins' values share this one preferences file.
     */
    private static final String PREFERENCES_NAME = "LLCustomPreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a copy, since the set that SharedPreferences hands back must not be changed.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        // With a null default, a missing key gives null.
        Set<String> value = getPreferences(context).getStringSet(key, defaultValue);
        return value == null ? null : new HashSet<>(value);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        // apply writes to disk in the background, but the value reads back at once. A null value
        // removes the key.
        getPreferences(context).edit().putStringSet(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}

/*
 * Sends plug-in debug messages to Android's log at debug level.
 */
package com.beldavel.LLActivity.util;

import android.util.Log;

/**
 * The plug-ins' debug log.
 */
public class LLCustomDebug {
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}

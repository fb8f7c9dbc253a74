// Stand-in for the Tapjoy SDK: connect checks the key; sessions and tracked events, which the real
// SDK sends to its server, are written to the log (tag "Tapjoy").
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    private static boolean sLogging = false;

    public static void connect(Context context, String key, Hashtable<String, ?> flags,
            final TJConnectListener listener) {
        // Only the exact string "true" turns logging on, and here it covers only the connect line.
        // Success needs just a non-null, non-empty key that is never checked with a server, as the
        // real SDK would do.
        sLogging = "true".equals(flags.get("TJC_OPTION_ENABLE_LOGGING"));
        final boolean success = key != null && !key.isEmpty();
        if (sLogging) {
            Log.d(TAG, "connect " + (success ? "succeeded" : "failed: no SDK key"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (success) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
    }

    public static void onActivityStart(Activity activity) {
        Log.d(TAG, "session start activity=" + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.d(TAG, "session end activity=" + activity.getClass().getSimpleName());
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        Log.d(TAG, "trackEvent category=" + category + " name=" + name + " parameter1=" + parameter1
                + " parameter2=" + parameter2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        Log.d(TAG, "trackEvent category=" + category + " name=" + name + " parameter1=" + parameter1
                + " parameter2=" + parameter2 + " value=" + value);
    }
}

// Stand-in for Firebase Analytics: each event that the SDK would send goes to android.util.Log
// (tag "Firebase") with its parameters in key order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "Firebase";

    private static FirebaseAnalytics sInstance = null;

    /** Parameter names of the documented events. */
    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Logs e.g. "logEvent ecommerce_purchase {ProductId=gems, currency=USD, value=0.99}". */
    public void logEvent(String name, Bundle params) {
        // No names are checked here, while Firebase does not log events with invalid names.
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.d(TAG, "logEvent " + name + " " + sorted);
    }
}

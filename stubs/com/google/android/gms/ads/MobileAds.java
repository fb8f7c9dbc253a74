// Stand-in for Google Mobile Ads' entry point: initialize only records the app id in the log
// (the real SDK starts its session with the ad server there).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, String applicationCode) {
        Log.d("Ads", "initialize appId=" + applicationCode + " package=" + context.getPackageName());
    }
}

// Stand-in for the AppLovin SDK's entry point: one instance per application, holding the ad
// service; initializeSdk logs the session start once.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {

    private static AppLovinSdk sInstance = null;

    private final AppLovinAdService mAdService;
    private boolean mInitialized;

    private AppLovinSdk(Context context) {
        mAdService = new AppLovinAdService(context.getApplicationContext());
    }

    public static void initializeSdk(Context context) {
        AppLovinSdk sdk = getInstance(context);
        if (!sdk.mInitialized) {
            sdk.mInitialized = true;
            Log.d("AppLovinSdk", "initializeSdk package=" + context.getPackageName());
        }
    }

    public static AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk(context);
        }
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}

// Stand-in for AppLovin's ad service: loadNextAd serves a placeholder ad 500 ms later and keeps it
// as the loaded ad of its size, replacing the previous one.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinAdService {

    private static final long LOAD_DELAY_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<AppLovinAdSize, AppLovinAd> mLoadedAds = new HashMap<AppLovinAdSize, AppLovinAd>();

    AppLovinAdService() {}

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        Log.d("AppLovinSdk", "loadNextAd size=" + size);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLovinAd ad = new AppLovinAd(size);
                mLoadedAds.put(size, ad);
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        }, LOAD_DELAY_MS);
    }

    // The stand-in's own: the last ad loaded for this size, or null (the dialogs' readiness check).
    public AppLovinAd getLoadedAd(AppLovinAdSize size) {
        return mLoadedAds.get(size);
    }
}

// Stand-in for AppLovin's ad service: loadNextAd serves a placeholder ad 500 ms later and keeps it
// as the loaded ad of its size, replacing the previous one; with no network the load fails then.
package com.applovin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinAdService {

    private static final long LOAD_DELAY_MS = 500;
    private static final int NO_NETWORK = -1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<AppLovinAdSize, AppLovinAd> mLoadedAds = new HashMap<AppLovinAdSize, AppLovinAd>();

    AppLovinAdService(Context context) {
        mContext = context;
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        Log.d("AppLovinSdk", "loadNextAd size=" + size);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    Log.d("AppLovinSdk", "failedToReceiveAd size=" + size + " error=" + NO_NETWORK);
                    if (listener != null) {
                        listener.failedToReceiveAd(NO_NETWORK);
                    }
                    return;
                }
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

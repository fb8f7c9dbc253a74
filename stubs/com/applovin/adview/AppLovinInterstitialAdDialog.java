// Stand-in for AppLovin's interstitial dialog: showAndRender shows a loaded, not yet shown ad in a
// placeholder dialog and uses it up; a null or used ad shows nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {

    private final AppLovinSdk mSdk;
    private final Context mContext;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk, Context context) {
        mSdk = sdk;
        mContext = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    // True once the sdk's ad service holds a loaded interstitial that was not shown yet.
    public boolean isAdReadyToDisplay() {
        AppLovinAd ad = mSdk.getAdService().getLoadedAd(AppLovinAdSize.INTERSTITIAL);
        return ad != null && !ad.isShown();
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null || ad.isShown()) {
            return;
        }
        ad.setShown();
        new PlaceholderAdDialog(mContext, ad, mDisplayListener, mClickListener).show();
    }
}

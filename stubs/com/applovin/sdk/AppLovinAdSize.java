// Stand-in for AppLovin's AppLovinAdSize: only the interstitial size is used.
package com.applovin.sdk;

public final class AppLovinAdSize {

    /**
     * AppLovin also defines BANNER, MREC and LEADER, which this stub lacks.
     */
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");

    private final String mLabel;

    private AppLovinAdSize(String label) {
        mLabel = label;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}

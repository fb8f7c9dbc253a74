// Stand-in for a loaded AppLovin ad: a numbered placeholder of one size. A shown ad is used up;
// the constructor, isShown and setShown are the stand-in's own, for its ad service and dialogs.
package com.applovin.sdk;

public final class AppLovinAd {

    private static int sLastId = 0;

    private final int mId;
    private final AppLovinAdSize mSize;
    private boolean mShown;

    public AppLovinAd(AppLovinAdSize size) {
        mId = ++sLastId;
        mSize = size;
    }

    public boolean isShown() {
        return mShown;
    }

    public void setShown() {
        mShown = true;
    }

    @Override
    public String toString() {
        return "AppLovinAd #" + mId + " " + mSize;
    }
}

// Stand-in for the Tapdaq SDK: the ad formats a placement can be enabled for (only those the
// project uses).
package com.tapdaq.sdk;

public enum CreativeType {
    INTERSTITIAL_PORTRAIT,
    INTERSTITIAL_LANDSCAPE
}

// Stand-in for the AppsFlyer SDK's listener that hears whether an in-app purchase was validated.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}

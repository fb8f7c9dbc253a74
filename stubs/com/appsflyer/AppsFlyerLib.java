// Stand-in for the AppsFlyer SDK: sessions, events and validated purchases go to android.util.Log
// (tag "AppsFlyer"); purchases are checked against the Play Store signature locally.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";

    private static AppsFlyerLib sInstance = null;

    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
    }

    public void startTracking(Application application, String key) {
        Log.d(TAG, "startTracking key=" + key);
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    /** Logs e.g. "trackEvent level_up {level=3}". */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + sorted(eventValues));
    }

    /**
     * Checks the purchase as the Play Store signs it (base64 X.509 RSA public key, SHA1withRSA over
     * the UTF-8 purchase data, base64 signature). On the main looper, a valid purchase is tracked
     * ("trackPurchase price=0.99 currency=USD {}") and the validator listener hears the outcome.
     */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
            String purchaseData, final String price, final String currency,
            final Map<String, String> additionalParameters) {
        // Verified in this process; the real SDK sends the purchase to AppsFlyer's servers, which
        // validate it.
        final String error = verify(publicKey, signature, purchaseData);
        final AppsFlyerInAppPurchaseValidatorListener listener = mValidatorListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    Log.d(TAG, "trackPurchase price=" + price + " currency=" + currency + " "
                            + sorted(additionalParameters));
                    if (listener != null) {
                        listener.onValidateInApp();
                    }
                } else if (listener != null) {
                    listener.onValidateInAppFailure(error);
                }
            }
        });
    }

    // Returns null when the signature verifies, else why not.
    private static String verify(String publicKey, String signature, String purchaseData) {
        if (publicKey == null || signature == null || purchaseData == null) {
            return "missing public key, signature or purchase data";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return "signature does not match the purchase data";
            }
            return null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "invalid public key or signature: " + e.getMessage();
        }
    }

    private static String sorted(Map<String, ?> values) {
        return values == null ? "{}" : new TreeMap<String, Object>(values).toString();
    }
}

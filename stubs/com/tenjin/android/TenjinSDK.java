// Stand-in for the Tenjin SDK: each session connect, transaction and event that it would send goes
// to android.util.Log (tag "Tenjin") with the API key it was made for.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {
    private static final String TAG = "Tenjin";

    private static final Map<String, TenjinSDK> sInstances = new HashMap<String, TenjinSDK>();

    private final String mApiKey;

    private TenjinSDK(String apiKey) {
        mApiKey = apiKey;
    }

    /** One instance per API key. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK instance = sInstances.get(apiKey);
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
            sInstances.put(apiKey, instance);
        }
        return instance;
    }

    public void connect() {
        Log.d(TAG, "connect apiKey=" + mApiKey);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
        Log.d(TAG, "transaction apiKey=" + mApiKey + " productId=" + productId + " currency=" + currencyCode
                + " quantity=" + quantity + " unitPrice=" + unitPrice);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
            String purchaseData, String dataSignature) {
        Log.d(TAG, "transaction apiKey=" + mApiKey + " productId=" + productId + " currency=" + currencyCode
                + " quantity=" + quantity + " unitPrice=" + unitPrice + " purchaseData=" + purchaseData
                + " signature=" + dataSignature);
    }

    public void eventWithName(String name) {
        Log.d(TAG, "eventWithName apiKey=" + mApiKey + " name=" + name);
    }

    public void eventWithNameAndValue(String name, String value) {
        Log.d(TAG, "eventWithNameAndValue apiKey=" + mApiKey + " name=" + name + " value=" + value);
    }
}

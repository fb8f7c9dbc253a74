// Stand-in for the Facebook SDK's app events: each app launch, event and purchase that it would
// send goes to android.util.Log (tag "Facebook") with its parameters in key order.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    /** Logs e.g. "logEvent level_up valueToSum=1.0 {level=3}". */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " valueToSum=" + valueToSum + " " + sorted(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, null);
    }

    /** Logs e.g. "logPurchase amount=9.99 currency=USD {sku=gems}". */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, "logPurchase amount=" + purchaseAmount.toPlainString() + " currency="
                + currency.getCurrencyCode() + " " + sorted(parameters));
    }

    private static String sorted(Bundle bundle) {
        Map<String, Object> values = new TreeMap<String, Object>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                values.put(key, bundle.get(key));
            }
        }
        return values.toString();
    }
}

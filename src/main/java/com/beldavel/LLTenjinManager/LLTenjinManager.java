/*
 * Reports installs, events and purchases to the Tenjin SDK. A lazily created singleton registers a
 * lifecycle listener with LLActivity.selfInstance, and initialisation stores the API key in a
 * static field. Every SDK call, including the reconnect on each resume, fetches the SDK object
 * from the current activity and that stored key. LLTenjinManagerInit should therefore come before
 * the event and transaction methods, which otherwise pass the empty key.
 */
package com.beldavel.LLTenjinManager;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.tenjin.android.TenjinSDK;

public class LLTenjinManager
{
    private static final String TAG = "LLTenjin";

    /**
     * Holds the key shared by all SDK lookups; it stays empty until initialize sets it.
     */
    private static String apiKey = "";

    // ========    Singleton class
    private static class Singleton
    {
        private final static LLTenjinManager instance = new LLTenjinManager();

        private static LLTenjinManager getInstance()
        {
            return instance;
        }
    }

    private static LLTenjinManager getInstance()
    {
        return Singleton.getInstance();
    }

    // ========        Constructor and initialize     ========
    private LLTenjinManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLTenjinManager");

        // Registered from the constructor, so onResume reconnects only once the first static call
        // has created the instance.
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    // ========    Initialize method
    private void initialize(String key)
    {
        // Stored before connecting so later lookups, including onResume, use the same key.
        apiKey = key;

        TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
        instance.connect();


        LLCustomDebug.logDebug(TAG, "LLTenjinManager initialize");
    }

    private void completeTransaction(String productId, String currencyCode, int quantity, String unitPrice)
    {
        TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
        // The price arrives as text: "1.99" becomes 1.99, while "4,99" throws
        // NumberFormatException and null throws NullPointerException, both reaching the caller.
        instance.transaction(productId, currencyCode, quantity, Double.parseDouble(unitPrice));
    }

    private void completeTransaction(String productId, String currencyCode, int quantity, String unitPrice,
            String purchaseData, String signature)
    {
        TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
        // Same parsing rule as the four-argument overload; purchaseData and signature are passed
        // through unchanged.
        instance.transaction(productId, currencyCode, quantity, Double.parseDouble(unitPrice), purchaseData, signature);
    }

    // ========    Additional methods
    private void logEvent(String name)
    {
        TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
        instance.eventWithName(name);
    }

    private void logEventWithParam(String name, String value)
    {
        TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
        instance.eventWithNameAndValue(name, value);
    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    public LLInterfaces.ILLActivityListener getActivityListener()
    {
        return _activityListener;
    }

    // ========    Private activity listener
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener()
    {
        @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            return false;
        }

        // LLActivity life cycle
        @Override public void onPause()
        {
        }

        @Override public void onStop()
        {

        }

        @Override public void onDestroy()
        {
        }

        @Override public void onResume()
        {
            TenjinSDK instance = TenjinSDK.getInstance(getCurrentActivity(), apiKey);
            // Reconnects on every resume of the activity.
            instance.connect();
        }
    };

    // ========    Static methods

    public static void LLTenjinManagerInit(String key)
    {
        getInstance().initialize(key);
    }

    public static void LLTenjinManagerLogEvent(String name)
    {
        getInstance().logEvent(name);
    }

    public static void LLTenjinManagerLogEventWithParam(String name, String value)
    {
        getInstance().logEventWithParam(name, value);
    }

    public static void LLTenjinManagerCompleteTransaction(String productId, String currencyCode, int quantity,
            String unitPrice)
    {
        getInstance().completeTransaction(productId, currencyCode, quantity, unitPrice);
    }

    public static void LLTenjinManagerCompleteTransaction(String productId, String currencyCode, int quantity,
            String unitPrice, String purchaseData, String transactionId)
    {
        // The argument named transactionId here fills the signature parameter of
        // completeTransaction.
        getInstance().completeTransaction(productId, currencyCode, quantity, unitPrice, purchaseData, transactionId);
    }
}

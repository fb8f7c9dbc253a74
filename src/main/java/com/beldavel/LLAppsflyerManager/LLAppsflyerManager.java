/*
 * Wraps the AppsFlyer SDK behind static calls on a lazily built singleton tied to
 * LLActivity.selfInstance. LLInit registers a purchase-validation listener that only logs, starts
 * tracking with the given key on the host application and sets SDK debug logging. LLLogRichEvent
 * turns parallel key and value arrays into an event map, and LLLogPurchase forwards purchase data
 * for validation and tracking. The host activity must exist before the first call, because
 * constructing the singleton registers an activity listener on it.
 */
package com.beldavel.LLAppsflyerManager;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.HashMap;
import java.util.Map;

public class LLAppsflyerManager {
    private static final String TAG = "LLAppsflyerManager";

    /**
     * Runs once, on first getInstance, and needs LLActivity.selfInstance already set.
     */
    private LLAppsflyerManager() {
        LLCustomDebug.logDebug(TAG, "Start LLAppsflyerManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private void initialize(String key, boolean debug) {
        AppsFlyerConversionListener conversionDataListener =
                new AppsFlyerConversionListener() {
                    @Override
                    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                    }

                    @Override
                    public void onInstallConversionFailure(String errorMessage) {

                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> attributionData) {

                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {

                    }
                };


        // Registered before tracking starts; success and failure are only logged, and no result
        // reaches the caller.
        AppsFlyerLib.getInstance().registerValidatorListener(getCurrentActivity().getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {

            @Override
            public void onValidateInApp() {
                LLCustomDebug.logDebug(TAG, "onValidateInApp");
            }

            @Override
            public void onValidateInAppFailure(String error) {
                LLCustomDebug.logDebug(TAG, "onValidateInAppFailure");
            }
        });
        // The key is passed unchanged, and the debug flag is applied after tracking has started.
        AppsFlyerLib.getInstance().startTracking(getCurrentActivity().getApplication(), key);
        AppsFlyerLib.getInstance().setDebugLog(debug);

        LLCustomDebug.logDebug(TAG, getCurrentActivity().getApplication().getPackageName());
        LLCustomDebug.logDebug(TAG, "LLAppsflyerManager initialize");
    }

    /**
     * Pairs keys[i] with values[i]; values needs at least keys.length entries or the loop throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. Example: keys
     * {"level","score"} with values {"3","120"} sends {level=3, score=120}, while empty arrays
     * send an empty map.
     */
    private void logRichEvent( String eventName, int nparams, final String[] keys, final String[] values ){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        for (int i=0; i<keys.length; i++){
            eventValue.put(keys[i], values[i]);
        }
        AppsFlyerLib.getInstance().trackEvent(getCurrentActivity(), eventName, eventValue);
    }

    /**
     * The SDK call takes price before currencyCode, the reverse of this method's parameter order,
     * and receives null for its final argument.
     */
    private void logPurchase(String publicKey,String dataSignature,String purchaseData,String currencyCode,String price){
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(getCurrentActivity().getApplicationContext(), publicKey , dataSignature, purchaseData, price, currencyCode, null);
    }

    private Activity getCurrentActivity(){
        return LLActivity.selfInstance;
    }

    //To receive Activity Events
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    };

    public LLInterfaces.ILLActivityListener getActivityListener(){
        return _activityListener;
    }

    //singleton
    private static class Singleton {
        private static final LLAppsflyerManager instance = new LLAppsflyerManager();
        private static LLAppsflyerManager getInstance() {
            return instance;
        }
    }
    private static LLAppsflyerManager getInstance() {
        return Singleton.getInstance();
    }


    /**
     * Must run before the event and purchase calls so tracking is started with the key.
     */
    public static void LLInit(String key, boolean debug){
        LLAppsflyerManager.getInstance().initialize(key, debug);
    }

    /**
     * The count argument is passed along, and the map size comes from paramKeys.length.
     */
    public static void LLLogRichEvent(String eventName, int numParameters, final String[] paramKeys, final String[] paramValues){
        LLAppsflyerManager.getInstance().logRichEvent(eventName, numParameters, paramKeys, paramValues);
    }

    public static void LLLogPurchase(String publicKey,String dataSignature,String purchaseData,String currencyCode,String price){
        LLAppsflyerManager.getInstance().logPurchase(publicKey, dataSignature, purchaseData, currencyCode, price);
    }
}

/*
 * Wraps the Tapdaq ad SDK behind static entry points that forward to one lazily created instance.
 * Initialisation checks the keys, registers a single placement tag for portrait and landscape
 * interstitials, and starts the SDK. When the SDK reports success, the init listener loads an
 * interstitial, and the ad listener keeps _isLoadInterstitial in step with load results. The show
 * and finish callbacks are shared state that only the ad listener reads. LLTapdaqInit must run
 * first, and LLActivity.selfInstance must be set before any SDK call.
 */
package com.beldavel.LLTapdaqManager;

import android.app.Activity;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LLTapdaqManager
{
    // ========    Private variables
    private static final String TAG = "LLTapdaqManager";
    private static final boolean TEST = false;
    private static final boolean DEBUG_TAPDAQ = false;
    private static LLTapdaqManager instanceTest;

    private Object _activity;
    private boolean _isLoadInterstitial;
    private String _placementTag;
    private ILLLibSetCallback _callbackShow;
    private ILLLibSetCallback _callbackFinish;

    // ========    Singleton class
    private static class Singleton
    {
        /**
         * The holder class is initialised on the first getInstance call, so the private
         * constructor runs once, made thread-safe by JVM class initialisation.
         */
        private final static LLTapdaqManager instance = new LLTapdaqManager();
        private static LLTapdaqManager getInstance(){return instance;}
    }

    private static LLTapdaqManager getInstance()
    {
        return Singleton.getInstance();
    }

    // ========        Constructor and initialize     ========
    public LLTapdaqManager(Activity activity, String appId, String clientKey, String placementTag, boolean isPortrait,
            boolean isTestMode) {
    }

    private LLTapdaqManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLTapdaqManager");
    }

    // ========    Initialize method
    private void initialize(String appId, String clientKey, String placementTag, boolean isPortrait,
            boolean isTestMode) {
        // Both keys are required; returning here starts no SDK initialisation, so no ad loads and
        // LLTapdaqIsInterstitialAvailable keeps returning false.
        if ((appId == null || appId.isEmpty()) || (clientKey == null || clientKey.isEmpty())) {
            return;
        }

        // The client key is masked in the log while appId and the tag are printed as given.
        LLCustomDebug.logDebug(TAG,
                "Start tapdaq initialize with\n" + "appId: " + appId + "\nclientKey: " + "***" + "\nplacementTag: "
                        + placementTag);

        Activity currentActivity = getCurrentActivity();
        // A null or empty tag becomes "default"; this one field is used for every load, readiness
        // check and show, so they always address the same placement.
        _placementTag = placementTag == null || placementTag.isEmpty() ? "default" : placementTag;

        List<TapdaqPlacement> enabledPlacements = new ArrayList<>();
        // One placement holds both interstitial orientations under the same tag.
        enabledPlacements.add(
                TapdaqPlacement.createPlacement(
                        Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE ),
                        _placementTag
                )
        );

        TapdaqConfig config = new TapdaqConfig(currentActivity);
        config.withPlacementTagSupport(
                enabledPlacements.toArray(new TapdaqPlacement[ enabledPlacements.size() ])
        );

        // Initialisation is asynchronous; its result arrives in _tmInitListener, which starts the
        // first load.
        Tapdaq.getInstance()
                .initialize(currentActivity, appId, clientKey, config, _tmInitListener);
    }

    private void setCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish)
    {
        _callbackShow = callbackShow;
        _callbackFinish = callbackFinish;
    }

    private void showInterstitial() {
        // If no ad is ready the call does nothing and fires no callback, so a caller waiting on
        // callbackShow gets no answer.
        if(Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag)) {
            Tapdaq.getInstance().showInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
        }
    }

    // ========    Additional methods

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    // ========    Tapdaq listeners
    private TMInitListener _tmInitListener = new TMInitListener() {
        @Override
        public void didInitialise() {
            super.didInitialise();

            LLCustomDebug.logDebug(TAG, "Tapdaq initialized");
            // First load after init; its outcome is reported to _tmInterstitialListener.
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, _tmInterstitialListener);
        }
    };

    private TMAdListener _tmInterstitialListener = new TMAdListener() {
        @Override
        public void didLoad() {
            LLCustomDebug.logDebug(TAG,"Interstitial loaded");

            // Asks the SDK again rather than setting true, so the flag matches what a later show
            // will find.
            _isLoadInterstitial = Tapdaq.getInstance().isInterstitialReady(getCurrentActivity(), _placementTag);
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            LLCustomDebug.logDebug(TAG, "Interstitial error load, code " + error.getErrorCode() + ": " + error.getErrorMessage());
            _isLoadInterstitial = false;

            // A failed load reports false through the show callback, including reloads after a
            // close, not only failures tied to a show request.
            if(_callbackShow != null) {
                _callbackShow.OnCallback(false);
            }
        }

        @Override
        public void didDisplay() {
            LLCustomDebug.logDebug(TAG,"Interstitial display");

            // Display reports true through the same callback that reports load failures with
            // false.
            if(_callbackShow != null) {
                _callbackShow.OnCallback(true);
            }
        }

        @Override
        public void didClose() {
            LLCustomDebug.logDebug(TAG,"Interstitial close");

            if(_callbackFinish != null) {
                _callbackFinish.OnCallback();
            }

            // Passing this reuses the same listener, so each close loads the next ad and updates
            // the flag again.
            Tapdaq.getInstance().loadInterstitial(getCurrentActivity(), _placementTag, this);
        }
    };

    // ========    Static methods

    public static void LLTapdaqInit(String appId, String clientKey, String placementTag, boolean isPortrait,
            boolean isTestMode) {
        getInstance().initialize(appId, clientKey, placementTag, isPortrait, isTestMode);
    }

    public static void LLTapdaqSetCallbacks(ILLLibSetCallback callbackShow, ILLLibSetCallback callbackFinish)
    {
        getInstance().setCallbacks(callbackShow, callbackFinish);
    }

    public static boolean LLTapdaqIsInterstitialAvailable() {
        // Returns the cached flag from the last load event, not a live SDK query.
        return getInstance()._isLoadInterstitial;
    }

    public static void LLTapdaqShowInterstitial()
    {
        getInstance().showInterstitial();
    }

}

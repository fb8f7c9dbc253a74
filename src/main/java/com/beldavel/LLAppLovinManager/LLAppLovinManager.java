/*
 * Wraps the AppLovin SDK behind static entry points that all act on one lazily built singleton,
 * tied to the activity held in LLActivity.selfInstance. LLApplovinInit must run before any show or
 * ready call, because it creates the interstitial dialog and the rewarded-video object and starts
 * preloading both. Interstitial ads are loaded through the SDK ad service into currentAd. Each
 * interstitial show hands currentAd to the dialog and then starts the next load, and a failed load
 * is retried every 30 seconds. Both show paths store the caller's three callbacks in shared fields
 * that the SDK listeners read when an event fires, so a newer show replaces the callbacks of an
 * earlier one still on screen.
 */
package com.beldavel.LLAppLovinManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.Map;

public class LLAppLovinManager {

    private static final String TAG="LLApplovin";
    /**
     * Delay of 30 000 ms (30 s) between a failed interstitial load and the next attempt; each
     * failure schedules another try, so the retries continue with no limit while loads keep
     * failing.
     */
    private static final long INTERSTITIAL_RETRY_DELAY_MS = 30000;
    /**
     * Stays null until initialize runs; while it is null, isInterstitialAdReady reports false.
     */
    private AppLovinInterstitialAdDialog interstitial;

    /**
     * Most recent interstitial delivered by loadNextInterstitial; the load callback writes it and
     * showInterstitialAd reads it.
     */
    private AppLovinAd currentAd;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Callbacks from the latest show call, shared by the interstitial and video listeners; every
     * show call overwrites all three.
     */
    private ILLLibSetCallback _callbackShow;
    private ILLLibSetCallback _callbackClick;
    private ILLLibSetCallback _callbackFinish;

    /**
     * Runs once, through the Singleton holder, on the first getInstance; LLActivity.selfInstance
     * must already be set because the activity listener is registered on it here.
     */
    private LLAppLovinManager() {
        LLCustomDebug.logDebug(TAG, "Start LLApplovin");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private void initialize() {
        LLCustomDebug.logDebug(TAG, "LLApplovin initialize");
        // The SDK is initialized before the create calls below use the same activity.
        AppLovinSdk.initializeSdk(getCurrentActivity());
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getCurrentActivity());
        // This first preload ignores its outcome; isVideoAdReady starts another preload whenever
        // no rewarded ad is ready.
        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
        interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getCurrentActivity()), getCurrentActivity());
        // Starts the chain that keeps currentAd filled.
        loadNextInterstitial();
    }


    /**
     * Asks the dialog whether it can display, rather than checking currentAd; returns false before
     * initialize.
     */
    private boolean isInterstitialAdReady(){
        if (interstitial != null){
            return interstitial.isAdReadyToDisplay();
        } else {
            return false;
        }
    }

    /**
     * The listeners are set again on each show and replace the previous ones. A display passes
     * true to the show callback, hiding the ad fires the finish callback, and a click fires the
     * click callback.
     */
    private void showInterstitialAd(final ILLLibSetCallback showCallback,final ILLLibSetCallback clickCallback,final ILLLibSetCallback finishCallback){
        LLCustomDebug.logDebug(TAG,"ShowInterstitialAd");
        _callbackShow = showCallback;
        _callbackClick = clickCallback;
        _callbackFinish = finishCallback;
        interstitial.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                _callbackShow.OnCallback(true);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                _callbackFinish.OnCallback();
            }
        });
        interstitial.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                _callbackClick.OnCallback();
            }
        });
        // Shows whatever currentAd holds at this moment, then loads the next ad for a later show.
        interstitial.showAndRender(currentAd);
        loadNextInterstitial();
    }

    /**
     * Returns true only when a rewarded ad is already loaded; otherwise it starts another preload
     * and returns false, so a later call can return true once that load finishes.
     */
    private boolean isVideoAdReady(){
        boolean isReady = false;
        if (incentivizedInterstitial!=null){
            if (incentivizedInterstitial.isAdReadyToDisplay()){
                isReady = true;
            } else {
                incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        LLCustomDebug.logDebug(TAG,"adReceived: " + appLovinAd);
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        Log.d(TAG,"failedToReceiveAd: " + i);
                    }
                });
            }
        }
        return isReady;
    }

    /**
     * Here the finish callback fires only when the SDK verifies the reward, not when the ad is
     * hidden; over-quota, rejected, failed-validation and declined outcomes call back nothing.
     */
    private void showVideoAd(final ILLLibSetCallback showCallback,final ILLLibSetCallback clickCallback,final ILLLibSetCallback finishCallback){
        _callbackShow = showCallback;
        _callbackClick = clickCallback;
        _callbackFinish = finishCallback;

        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                _callbackFinish.OnCallback();
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

            }
        };

        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                _callbackShow.OnCallback(true);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                _callbackClick.OnCallback();
            }
        };

        // The listeners are passed straight to show; they read the callback fields at event time,
        // not at this call.
        incentivizedInterstitial.show(getCurrentActivity(),rewardListener,videoPlaybackListener,displayListener,clickListener);
    }


    //Pre-cache the next AppLovin interstitial
    private void loadNextInterstitial(){
        AppLovinSdk.getInstance( getCurrentActivity() ).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Tried again after a pause, so one failed load does not leave currentAd empty.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextInterstitial();
                    }
                }, INTERSTITIAL_RETRY_DELAY_MS);
            }
        });
    }

    /**
     * Every SDK object and load in this class is bound to this activity.
     */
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
        private static final LLAppLovinManager instance = new LLAppLovinManager();
        private static LLAppLovinManager getInstance() {
            return instance;
        }
    }
    private static LLAppLovinManager getInstance() {
        return Singleton.getInstance();
    }


    /**
     * Must be the first call into this class; the show methods use objects created here.
     */
    public static void LLApplovinInit(){
        LLAppLovinManager.getInstance().initialize();
    }

    /**
     * Passes the callbacks through unchanged; startCallback becomes the show callback.
     */
    public static void LLApplovinShowInterstitial(ILLLibSetCallback startCallback,ILLLibSetCallback clickCallback,ILLLibSetCallback finishCallback){
        LLAppLovinManager.getInstance().showInterstitialAd(startCallback,clickCallback,finishCallback);
    }

    public static void LLApplovinShowVideo(ILLLibSetCallback startCallback,ILLLibSetCallback clickCallback,ILLLibSetCallback finishCallback){
        LLAppLovinManager.getInstance().showVideoAd(startCallback,clickCallback,finishCallback);
    }

    /**
     * Polling this also triggers a rewarded preload when nothing is ready.
     */
    public static boolean LLApplovinIsVideoReady(){
        return LLAppLovinManager.getInstance().isVideoAdReady();
    }

    public static boolean LLApplovinIsInterstitialReady(){
        return LLAppLovinManager.getInstance().isInterstitialAdReady();
    }
}

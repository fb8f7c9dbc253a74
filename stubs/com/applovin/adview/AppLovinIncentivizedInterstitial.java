// Stand-in for AppLovin's rewarded video: preload serves a placeholder ad 500 ms later; show plays
// a 5 s "video" in a placeholder dialog and rewards it when watched to the end.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * videoPlaybackBegan at show; at the end videoPlaybackEnded(ad, 100, true) and userRewardVerified
 * (an empty map: no server reward settings here). Closed before the end: videoPlaybackEnded with the
 * percent watched and false, then userRewardRejected. adHidden on close. A shown ad is used up.
 */
public class AppLovinIncentivizedInterstitial {

    private static final long LOAD_DELAY_MS = 500;
    private static final long VIDEO_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd mAd;

    private AppLovinIncentivizedInterstitial() {}

    /**
     * The context is ignored in this stub.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        Log.d("AppLovinSdk", "preload incentivized");
        // Preload always delivers an ad in this stub, with no network check and no call of
        // failedToReceiveAd, unlike the SDK, which reports failed loads through that method.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAd = new AppLovinAd(AppLovinAdSize.INTERSTITIAL);
                if (listener != null) {
                    listener.adReceived(mAd);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null && !mAd.isShown();
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!isAdReadyToDisplay()) {
            return;
        }
        final AppLovinAd ad = mAd;
        ad.setShown();
        new PlaceholderAdDialog(activity, ad, displayListener, clickListener) {
            private long mStartedAt;
            private boolean mEnded;
            private final Runnable mEnd = new Runnable() {
                @Override
                public void run() {
                    mEnded = true;
                    Log.d("AppLovinSdk", "reward ad=" + ad);
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (rewardListener != null) {
                        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                    }
                }
            };

            @Override
            void onShown() {
                mStartedAt = SystemClock.uptimeMillis();
                if (playbackListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playbackListener.videoPlaybackBegan(ad);
                        }
                    });
                }
                mHandler.postDelayed(mEnd, VIDEO_MS);
            }

            @Override
            void onClosed() {
                if (mEnded) {
                    return;
                }
                mHandler.removeCallbacks(mEnd);
                final double percent = Math.min(100.0, (SystemClock.uptimeMillis() - mStartedAt) * 100.0 / VIDEO_MS);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackListener != null) {
                            playbackListener.videoPlaybackEnded(ad, percent, false);
                        }
                        if (rewardListener != null) {
                            rewardListener.userRewardRejected(ad, new HashMap<String, String>());
                        }
                    }
                });
            }
        }.show();
    }
}

// Stand-in for the Tapdaq SDK: serves plain placeholder interstitials (a solid view labelled "Ad" in
// a Dialog) for the placement tags registered at initialize; no ad network is reached.
package com.tapdaq.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {
    private static final String TAG = "Tapdaq";
    private static final long DELAY_MS = 500;
    private static final int ERROR_NOT_INITIALISED = 100;
    private static final int ERROR_UNKNOWN_TAG = 101;
    private static final int ERROR_NOT_READY = 102;

    private static Tapdaq sInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mTags = new HashSet<>();
    private final Set<String> mReadyTags = new HashSet<>();
    private boolean mInitialised;

    public static Tapdaq getInstance() {
        if (sInstance == null) {
            sInstance = new Tapdaq();
        }
        return sInstance;
    }

    /**
     * Unlike the real SDK, the client key is never used and initialisation never fails:
     * didInitialise always follows after the fixed 500 ms delay.
     */
    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config,
            final TMInitListener listener) {
        Log.d(TAG, "initialize appId=" + appId);
        for (TapdaqPlacement placement : config.getPlacements()) {
            if (!placement.getCreativeTypes().isEmpty()) {
                mTags.add(placement.getTag());
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mInitialised = true;
                listener.didInitialise();
            }
        }, DELAY_MS);
    }

    public void loadInterstitial(Activity activity, final String tag, final TMAdListener listener) {
        if (!mInitialised) {
            fail(listener, ERROR_NOT_INITIALISED, "Tapdaq is not initialised");
        } else if (!mTags.contains(tag)) {
            fail(listener, ERROR_UNKNOWN_TAG, "Placement tag not registered: " + tag);
        } else {
            Log.d(TAG, "loadInterstitial tag=" + tag);
            // Every load of a registered tag succeeds after the same fixed delay, whereas the real
            // SDK fetches from ad networks and can come back empty.
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    mReadyTags.add(tag);
                    listener.didLoad();
                }
            }, DELAY_MS);
        }
    }

    public boolean isInterstitialReady(Activity activity, String tag) {
        return mReadyTags.contains(tag);
    }

    // The ad is used up here; dismissing the dialog (the user's close) reports didClose.
    public void showInterstitial(Activity activity, String tag, final TMAdListener listener) {
        if (!mReadyTags.remove(tag)) {
            fail(listener, ERROR_NOT_READY, "No interstitial loaded for tag " + tag);
            return;
        }
        Log.d(TAG, "showInterstitial tag=" + tag);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new PlaceholderView(activity));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface d) {
                listener.didClose();
            }
        });
        dialog.show();
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.didDisplay();
            }
        });
    }

    private void fail(final TMAdListener listener, int code, String message) {
        Log.d(TAG, "error " + code + ": " + message);
        final TMAdError error = new TMAdError(code, message);
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.didFailToLoad(error);
            }
        });
    }

    // The placeholder ad: one solid colour with the label "Ad".
    private static class PlaceholderView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlaceholderView(Context context) {
            super(context);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(48);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.DKGRAY);
            canvas.drawText("Ad", getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }
}

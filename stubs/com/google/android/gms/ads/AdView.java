// Stand-in for Google Mobile Ads' banner view: loadAd serves a placeholder (a blue box with "Ad")
// 500 ms later, or fails with ERROR_CODE_INVALID_REQUEST for an empty unit id or a 0 size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * The user's tap is the host's part: performClick() on this view (a test or the start example does
 * it on the view shown in the banner's popup) opens a served ad: onAdOpened, then onAdLeftApplication.
 */
public class AdView extends View {

    private static final String TAG = "Ads";
    private static final long LOAD_DELAY_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;
    private Runnable mPendingLoad;
    private boolean mLoaded;

    public AdView(Context context) {
        super(context);
        setClickable(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "adRequest unitId=" + mAdUnitId + " size=" + mAdSize + " testDevice=" + request.isTestDevice(getContext()));
        mHandler.removeCallbacks(mPendingLoad);
        mPendingLoad = new Runnable() {
            @Override
            public void run() {
                mPendingLoad = null;
                // A null or empty unit id only fails the load here, while the real SDK throws
                // IllegalStateException from loadAd when the unit id or size is unset.
                mLoaded = mAdUnitId != null && !mAdUnitId.isEmpty() && mAdSize.mWidth != 0 && mAdSize.mHeight != 0;
                invalidate();
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        };
        mHandler.postDelayed(mPendingLoad, LOAD_DELAY_MS);
    }

    // No refresh runs here, so pause and resume have nothing to stop or restart.
    public void pause() {}

    public void resume() {}

    public void destroy() {
        mHandler.removeCallbacks(mPendingLoad);
        mPendingLoad = null;
        mLoaded = false;
        mAdListener = null;
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!mLoaded) {
            return false;
        }
        Log.d(TAG, "click unitId=" + mAdUnitId);
        final AdListener listener = mAdListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            });
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mLoaded) {
            return;
        }
        canvas.drawColor(0xFF1A73E8);
        mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.5f);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2f, mTextPaint);
    }
}

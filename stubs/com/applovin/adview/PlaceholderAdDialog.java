// The stand-in's own (not AppLovin's API): the full-screen dialog that shows an AppLovin ad as a
// placeholder, a green view with "Ad"; its events go to the listeners on the main looper.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * adDisplayed when shown, adClicked on a tap of the view, adHidden when dismissed or cancelled.
 * The user's part is the host's: on the shown dialog, performClick() on the content view taps the
 * ad, and dismiss() or cancel() closes it.
 */
class PlaceholderAdDialog extends Dialog {

    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AppLovinAd mAd;
    private final AppLovinAdDisplayListener mDisplayListener;

    PlaceholderAdDialog(Context context, final AppLovinAd ad, AppLovinAdDisplayListener displayListener,
                        final AppLovinAdClickListener clickListener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mAd = ad;
        mDisplayListener = displayListener;
        View view = new View(context) {
            private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xFF2E7D32);
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.2f);
                canvas.drawText("Ad", getWidth() / 2f, (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2f, mTextPaint);
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AppLovinSdk", "click ad=" + mAd);
                if (clickListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clickListener.adClicked(mAd);
                        }
                    });
                }
            }
        });
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("AppLovinSdk", "impression ad=" + mAd);
        if (mDisplayListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDisplayListener.adDisplayed(mAd);
                }
            });
        }
        onShown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onClosed();
        if (mDisplayListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDisplayListener.adHidden(mAd);
                }
            });
        }
    }

    void onShown() {}

    void onClosed() {}
}

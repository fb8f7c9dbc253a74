/*
 * Checks the interstitial and rewarded-video flows of LLAppLovinManager: readiness after init, the
 * order of the show, click and finish callbacks, and reloading. Ads appear as Robolectric dialogs.
 * tapAd clicks the ad inside the latest dialog, and dismissing that dialog closes the ad. Time
 * advances on the main looper through idleFor, and the tests expect a load to finish within 500
 * ms.
 */
package com.beldavel.LLAppLovinManager;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLAppLovinManagerTest {
    private final List<String> got = new ArrayList<>();

    private ILLLibSetCallback rec(String name) {
        return args -> got.add(name + Arrays.toString(args));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Expects the ad to be the latest dialog, with the first child of its content view being the
     * clickable ad. idleFor(0) then runs the click callback that was posted to the main looper.
     */
    private static void tapAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idleFor(0);
    }

    @Test
    public void interstitialShowsAndGivesClickOnTapAndFinishOnClose() {
        GameProcess.start();
        LLAppLovinManager.LLApplovinInit();
        assertFalse(LLAppLovinManager.LLApplovinIsInterstitialReady());
        idleFor(500);
        assertTrue(LLAppLovinManager.LLApplovinIsInterstitialReady());

        LLAppLovinManager.LLApplovinShowInterstitial(rec("show"), rec("click"), rec("finish"));
        idleFor(0);
        tapAd();
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        // Show reports true first, then click, then finish once the dialog closes.
        assertEquals(Arrays.asList("show[true]", "click[]", "finish[]"), got);

        // A new interstitial loads after the first one closes, without another init call. Its show
        // result lands at index 3 of got.
        idleFor(500);
        assertTrue(LLAppLovinManager.LLApplovinIsInterstitialReady());
        LLAppLovinManager.LLApplovinShowInterstitial(rec("again"), rec("click"), rec("finish"));
        idleFor(0);
        assertEquals("again[true]", got.get(3));
    }

    @Test
    public void interstitialLoadFailedOfflineIsTriedAgain() {
        GameProcess.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network, the first load fails.
        network.setActiveNetworkInfo(null);
        LLAppLovinManager.LLApplovinInit();
        idleFor(500);
        network.setActiveNetworkInfo(online);
        // With the network back, the test expects no reload by 30.5 s after init but one within
        // the next 500 ms. So the failed load is retried after a delay rather than right away.
        idleFor(30000);
        assertFalse(LLAppLovinManager.LLApplovinIsInterstitialReady());
        idleFor(500);
        assertTrue(LLAppLovinManager.LLApplovinIsInterstitialReady());
    }

    @Test
    public void videoGivesFinishOnlyWhenWatchedToTheEnd() {
        GameProcess.start();
        LLAppLovinManager.LLApplovinInit();
        assertFalse(LLAppLovinManager.LLApplovinIsVideoReady());
        idleFor(500);
        assertTrue(LLAppLovinManager.LLApplovinIsVideoReady());

        LLAppLovinManager.LLApplovinShowVideo(rec("show"), rec("click"), rec("finish"));
        idleFor(0);
        tapAd();
        // Finish needs the video to play to its end: it has not come 4 s after show, and it has
        // come by 5 s.
        idleFor(4000);
        assertEquals(Arrays.asList("show[true]", "click[]"), got);
        idleFor(1000);
        assertEquals(Arrays.asList("show[true]", "click[]", "finish[]"), got);
    }

    @Test
    public void videoClosedEarlyGivesNoFinishAndReadyCheckLoadsTheNext() {
        GameProcess.start();
        LLAppLovinManager.LLApplovinInit();
        idleFor(500);
        LLAppLovinManager.LLApplovinShowVideo(rec("show"), rec("click"), rec("finish"));
        idleFor(1000);
        // The video is closed at 1 s, before its end, and the wait goes past the 5 s mark; neither
        // finish nor click may arrive.
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(5000);
        assertEquals(Arrays.asList("show[true]"), got);

        // The ready check itself starts the next load, so it returns false now and true 500 ms
        // later.
        assertFalse(LLAppLovinManager.LLApplovinIsVideoReady());
        idleFor(500);
        assertTrue(LLAppLovinManager.LLApplovinIsVideoReady());
    }
}

/*
 * Robolectric tests that drive the Tapdaq manager's static calls while moving the main looper's
 * clock by hand, so ad load timing can be checked in milliseconds. Every callback lands in one
 * shared list, and each test asserts on that list, on interstitial availability and on the log.
 */
package com.beldavel.LLTapdaqManager;

import android.os.Looper;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLTapdaqManagerTest {
    /**
     * Each callback is recorded as its name plus its arguments: show called with true becomes
     * show[true], and finish with no arguments becomes finish[].
     */
    private final List<String> got = new ArrayList<>();

    private ILLLibSetCallback rec(String name) {
        return args -> got.add(name + Arrays.toString(args));
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due within it; 0
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void interstitialLoadsAfterInitShowsFinishesOnCloseAndLoadsAgain() {
        GameProcess.start();
        LLTapdaqManager.LLTapdaqSetCallbacks(rec("show"), rec("finish"));
        LLTapdaqManager.LLTapdaqInit("app", "key", "menu", true, false);
        idleFor(500);
        // The interstitial is not ready at 500 ms but is ready at 1000 ms, so the first load
        // completes somewhere in between.
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        idleFor(500);
        assertTrue(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());

        LLTapdaqManager.LLTapdaqShowInterstitial();
        // Running due tasks first ensures that the dialog exists before getLatestDialog reads it.
        idleFor(0);
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(0);
        assertEquals(Arrays.asList("show[true]", "finish[]"), got);

        // After the close, a new load needs this time before the second show can fire.
        idleFor(500);
        LLTapdaqManager.LLTapdaqShowInterstitial();
        idleFor(0);
        assertEquals(Arrays.asList("show[true]", "finish[]", "show[true]"), got);
    }

    @Test
    public void emptyAppIdOrClientKeyDoesNothing() {
        GameProcess.start();
        LLTapdaqManager.LLTapdaqSetCallbacks(rec("show"), rec("finish"));
        LLTapdaqManager.LLTapdaqInit("", "key", "menu", true, false);
        idleFor(1000);
        LLTapdaqManager.LLTapdaqShowInterstitial();
        idleFor(0);
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        assertTrue(got.isEmpty());
        // Nothing is logged under the Tapdaq tag either.
        assertTrue(ShadowLog.getLogsForTag("Tapdaq").isEmpty());
    }
}

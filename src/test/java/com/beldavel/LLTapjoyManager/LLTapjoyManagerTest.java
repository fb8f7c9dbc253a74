/*
 * Robolectric tests of the Tapjoy manager's static calls, checked through log lines. The Tapjoy
 * tag carries the SDK side's messages and the LLTapjoy tag carries the manager's own. Each test
 * first starts the game activity through GameProcess.start.
 */
package com.beldavel.LLTapjoyManager;

import android.os.Looper;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLTapjoyManagerTest {

    /**
     * Runs pending main-looper tasks before reading, so that posted work has already logged. It
     * keeps the messages beginning with start, in order; an empty start keeps them all.
     */
    private static List<String> logs(String tag, String start) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(start))
                .collect(Collectors.toList());
    }

    @Test
    public void initConnectsAndStartsTheSessionThatEndsWhenTheActivityStops() {
        ActivityController<LLActivity> game = GameProcess.start();
        LLActivity activity = game.get();
        LLTapjoyManager.LLTapjoyManagerInit("sdk-key", true);
        assertEquals(Arrays.asList("connect succeeded", "session start activity=LLActivity"), logs("Tapjoy", ""));
        assertEquals(Arrays.asList("Connection successful"), logs("LLTapjoy", "Conn"));

        // Init logs only connect and session start, so the session end appears only once the
        // activity is paused and stopped.
        game.pause().stop();
        assertEquals(Arrays.asList("session end activity=LLActivity"), logs("Tapjoy", "session end"));
    }

    @Test
    public void connectFailureIsLoggedAndSdkLogsOnlyWithTheDebugFlag() {
        GameProcess.start();
        LLTapjoyManager.LLTapjoyManagerInit("", false);
        assertEquals(Arrays.asList("Connection failed"), logs("LLTapjoy", "Conn"));
        // The debug flag is false here, so no Tapjoy line starting with connect is expected, even
        // though the manager logged the failure.
        assertEquals(Arrays.asList(), logs("Tapjoy", "connect"));
    }

    @Test
    public void bothEventFormsReachTheTrackerWithCategoryBeforeName() {
        GameProcess.start();
        // The first argument is logged as name and the second as category: (win, battle) gives
        // category=battle name=win. The fifth argument of the longer form appears as value.
        LLTapjoyManager.LLTapjoyManagerLogEvent("win", "battle", "map1", "tank2");
        LLTapjoyManager.LLTapjoyManagerLogEvent("buy", "shop", "gold", "pack", 5);
        assertEquals(Arrays.asList("trackEvent category=battle name=win parameter1=map1 parameter2=tank2",
                "trackEvent category=shop name=buy parameter1=gold parameter2=pack value=5"), logs("Tapjoy", "track"));
    }
}

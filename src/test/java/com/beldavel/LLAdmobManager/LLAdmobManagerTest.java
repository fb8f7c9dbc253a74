/*
 * Drives the banner API of LLAdmobManager through its static calls and checks what reaches the
 * screen and the registered callbacks. Each test starts a fresh LLActivity with GameProcess.start
 * and then advances the main looper's clock with idleFor so loads can finish. The tests expect a
 * load to take more than zero and at most 500 ms. The banner is read back as the latest
 * PopupWindow Robolectric recorded, and its placement as the gravity in that popup's window layout
 * parameters.
 */
package com.beldavel.LLAdmobManager;

import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLAdmobManagerTest {
    /**
     * Records each callback as its name plus the argument array, for example "load[true]".
     */
    private final List<String> got = new ArrayList<>();

    private ILLLibSetCallback rec(String name) {
        return args -> got.add(name + Arrays.toString(args));
    }

    /**
     * Runs the main-looper tasks that fall due within the given time; idleFor(0) runs only the
     * tasks already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The gravity in the popup root view's window layout parameters is where the window manager
     * places the banner.
     */
    private static int gravity() {
        return ((WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams()).gravity;
    }

    @Test
    public void bannerAskedBeforeLoadShowsAtItsPositionAndTapGivesClick() {
        LLActivity activity = GameProcess.start().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "tanks-phone");
        // These calls come before init, so the test devices and callbacks registered here must
        // still apply to the load that init starts.
        LLAdmobManager.LLAdmobSetTestDevicesIDs(true, new String[] {"9F874EE9A43A4EEEB588CC146E782ADA"});
        LLAdmobManager.LLAdmobRegisterCallbacks(rec("click"), rec("load"));
        LLAdmobManager.LLAdmobInit("app-id", "unit", 0, 1);
        // Show is requested before the banner has loaded. The assertions below expect the request
        // to be held and carried out once the load completes.
        LLAdmobManager.LLAdmobShowBanner();
        idleFor(0);
        assertFalse(LLAdmobManager.LLAdmobIsBannerAvalaible());
        assertNull(popup());

        idleFor(500);
        assertEquals(Arrays.asList("load[true]"), got);
        assertTrue(LLAdmobManager.LLAdmobIsBannerAvalaible());
        assertTrue(popup().isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity());
        // The Ads log line records whether this device was counted as a test device.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.contains("testDevice=true")));

        ((AdView) popup().getContentView()).performClick();
        idleFor(0);
        assertEquals(Arrays.asList("load[true]", "click[]"), got);
    }

    @Test
    public void setPositionMovesTheShownBanner() {
        GameProcess.start();
        LLAdmobManager.LLAdmobInit("", "unit", 0, 0);
        idleFor(500);
        LLAdmobManager.LLAdmobShowBanner();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity());
        // The position codes used across these tests map as follows: 0 is top center, 1 is bottom
        // center, 2 is top left and 5 is bottom right. Moving the banner keeps it showing.
        LLAdmobManager.LLAdmobSetPosition(5);
        assertTrue(popup().isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, gravity());
    }

    @Test
    public void resizeShowsTheNewBannerOnceLoadedAndHideHidesIt() {
        GameProcess.start();
        LLAdmobManager.LLAdmobInit("", "unit", 0, 0);
        idleFor(500);
        LLAdmobManager.LLAdmobShowBanner();
        PopupWindow first = popup();
        // Resizing hides the shown banner at once and makes it unavailable. After the next load, a
        // new popup appears without another show call.
        LLAdmobManager.LLAdmobResize(2, 2);
        assertFalse(first.isShowing());
        assertFalse(LLAdmobManager.LLAdmobIsBannerAvalaible());
        idleFor(500);
        assertNotSame(first, popup());
        assertTrue(popup().isShowing());
        assertEquals(Gravity.TOP | Gravity.LEFT, gravity());

        LLAdmobManager.LLAdmobHideBanner();
        assertFalse(popup().isShowing());
    }

    @Test
    public void showAfterTheActivityDestroyedTheBannerShowsNothing() {
        ActivityController<LLActivity> game = GameProcess.start();
        LLAdmobManager.LLAdmobInit("", "unit", 0, 0);
        idleFor(500);
        // Destroying the activity must drop the loaded banner, so a later show has nothing to
        // display.
        game.pause().stop().destroy();
        assertFalse(LLAdmobManager.LLAdmobIsBannerAvalaible());
        LLAdmobManager.LLAdmobShowBanner();
        assertNull(popup());
    }

    @Test
    public void sizeItCannotServeReportsLoadFalseAndShowsNothing() {
        GameProcess.start();
        LLAdmobManager.LLAdmobRegisterCallbacks(rec("click"), rec("load"));
        // Show is requested before init, and init uses size code 9, which the load rejects. The
        // load callback gets false, and the pending show places nothing.
        LLAdmobManager.LLAdmobShowBanner();
        LLAdmobManager.LLAdmobInit("app-id", "unit", 9, 0);
        idleFor(500);
        assertEquals(Arrays.asList("load[false]"), got);
        assertFalse(LLAdmobManager.LLAdmobIsBannerAvalaible());
        assertNull(popup());
    }
}

/*
 * Checks LLFacebookManager's login, logout, token and event calls through its static API. Login
 * runs end to end: the manager starts the login screen for a result from the game's LLActivity,
 * and answerLogin hands back a result code and an Intent. The callbacks recorded in calls show
 * what the game would receive. Events and purchases are checked through the lines logged under the
 * tag Facebook.
 */
package com.beldavel.LLFacebookManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

import static com.beldavel.LLFacebookManager.LLFacebookManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLFacebookManagerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each callback as its name and argument array, for example "login [true]".
     */
    private ILLLibSetCallback record(String name) {
        return args -> calls.add(name + " " + Arrays.toString(args));
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag("Facebook").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    // The host's login screen, started for a result, answers.
    private static void answerLogin(LLActivity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // This is the request code the login screen is expected to be started with.
        assertEquals(64206, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Runs the callbacks posted to the main looper after the result arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithGetDataGivesTrueAndTheToken() {
        LLActivity activity = GameProcess.start().get();
        LLFacebookInit("app", "Tanks", "t");
        // Null callbacks in the three middle slots must be tolerated; only the login and token
        // callbacks are recorded.
        LLFacebookLoginWithGetData(record("login"), null, null, null, record("token"));
        answerLogin(activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok"));
        assertEquals(Arrays.asList("login [true]", "token [tok]"), calls);
    }

    @Test
    public void resultBeforeInitIsLeftToTheOtherListeners() {
        // There is no assertion. The test passes as long as a result that arrives before init,
        // with a request code other than login's, goes through the listeners without throwing.
        LLActivity activity = GameProcess.start().get();
        assertFalse(LLFacebookIsLogin());
        Intent other = new Intent("other");
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
    }

    @Test
    public void cancelledOrFailedLoginGivesFalse() {
        LLActivity activity = GameProcess.start().get();
        LLFacebookInit("app", "Tanks", "t");
        LLFacebookLogin(record("login"));
        answerLogin(activity, Activity.RESULT_CANCELED, null);
        LLFacebookLogin(record("login"));
        // A RESULT_OK answer that carries an error extra counts as a failed login, just like a
        // cancel.
        answerLogin(activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(Arrays.asList("login [false]", "login [false]"), calls);
        assertFalse(LLFacebookIsLogin());
    }

    @Test
    public void loggedInUserHasATokenUntilLogout() {
        LLActivity activity = GameProcess.start().get();
        LLFacebookInit("app", "Tanks", "t");
        // A null login callback must be tolerated.
        LLFacebookLogin(null);
        answerLogin(activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok"));
        assertTrue(LLFacebookIsLogin());
        LLFacebookGetCurrentUserToken(record("token"));
        LLFacebookLogout(record("logout"));
        assertFalse(LLFacebookIsLogin());
        // The token callback gets the token from the login Intent, and the logout callback gets
        // false.
        assertEquals(Arrays.asList("token [tok]", "logout [false]"), calls);
    }

    @Test
    public void eventsAndPurchasesAreSentWithAndWithoutParams() {
        GameProcess.start();
        LLFacebookInit("app", "Tanks", "t");
        // level_up is logged with valueToSum=1.0 and the start event with 0.0. Events with a zero
        // count and null arrays are still sent, with an empty map.
        LLFacebookLogEvent("level_up", 1, 1, new String[] {"level"}, new String[] {"3"});
        LLFacebookLogEvent("start", 0, 0, null, null);
        LLFacebookLogPurchase(9.99, "USD", 1, new String[] {"sku"}, new String[] {"gems"});
        LLFacebookLogPurchase(1.5, "EUR", 0, null, null);
        // An unknown currency code makes LLFacebookLogPurchase throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> LLFacebookLogPurchase(1, "XYZ", 0, null, null));
        // The first line comes from init, and the purchase that threw adds no line.
        assertEquals(Arrays.asList("activateApp com.alrero.tanks", "logEvent level_up valueToSum=1.0 {level=3}",
                "logEvent start valueToSum=0.0 {}", "logPurchase amount=9.99 currency=USD {sku=gems}",
                "logPurchase amount=1.5 currency=EUR {}"), sent());
    }
}

/*
 * Exercises Google Play Games sign-in, achievements, leaderboards and permissions through
 * LLSocialGPGS and LLLocalUserGPGS on a started game activity. Each test calls LLSocialGPGSInit
 * with a web client id or null, then authenticates. The manager opens a sign-in screen with
 * request code 5100; the test answers it with receiveResult and a SignInScreens account, and
 * idling the main looper delivers the outcome to the ILLLibSetCallback. Callbacks append their
 * name and argument list to calls, so the assertions compare the order of the callers and the
 * boolean each one received. Games actions, Games screens (request code 4999) and permission
 * requests (request code 5101) are checked both signed in and signed out, and the JSON converters
 * are checked on hand-built players, scores and achievements.
 */
package com.beldavel.LLSocialGPGS;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beldavel.GameProcess;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLSocialGPGS.util.LLAchievementJSONConverter;
import com.beldavel.LLSocialGPGS.util.LLLeaderboardScoreJSONConverter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInScreens;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLSocialGPGSTest {
    /**
     * Prefix of the Games screen intent actions, joined with SHOW_ACHIEVEMENTS or
     * SHOW_LEADERBOARDS in the assertions.
     */
    private static final String GAMES = "com.google.android.gms.games.";
    /**
     * Callback results in the order they arrived; JUnit makes a new test instance per method, so
     * the list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns a callback that records name followed by its arguments as a list, for example auth
     * [true].
     */
    private ILLLibSetCallback rec(final String name) {
        return args -> calls.add(name + " " + asList(args));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started for result, fails if its request code differs from the
     * expected one, and returns its intent so the test can answer it.
     */
    private static Intent nextScreen(LLActivity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * Full sign-in as player p1 named Ann: authenticate, wait for the screen with code 5100,
     * answer it OK, then idle so the callback runs and records auth [true].
     */
    private void signIn(LLActivity activity) {
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("auth"));
        idle();
        Intent screen = nextScreen(activity, 5100);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, SignInScreens.signIn(screen, "p1", "Ann"));
        idle();
    }

    @Test
    public void authenticateSignsInOnTheScreen() throws Exception {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit("web-id");
        // This callback reads the current player JSON from inside itself, so the test checks that
        // the player is already loaded when success is reported.
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(
                args -> calls.add(args[0] + " " + LLLocalUserGPGS.LLLocalUserGPGSGetCurrentPlayerJSON()));
        idle();
        // Nothing is answered until the sign-in screen returns.
        assertTrue(calls.isEmpty());
        Intent screen = nextScreen(activity, 5100);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, SignInScreens.signIn(screen, "p1", "Ann"));
        idle();

        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("true {"));
        // substring(5) skips the leading true and its space, leaving only the player JSON.
        JSONObject player = new JSONObject(calls.get(0).substring(5));
        assertEquals("p1", player.getString("id"));
        assertEquals("Ann", player.getString("name"));
        assertEquals("Ann", player.getString("displayName"));
        assertTrue(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
        // With web-id given to init, the signed-in account carries a server auth code, and the
        // wrapper returns that same code.
        String code = GoogleSignIn.getLastSignedInAccount(activity).getServerAuthCode();
        assertNotNull(code);
        assertEquals(code, LLSocialGPGS.LLSocialGPGSGetServerAuthCode());
    }

    @Test
    public void canceledSignInAndNoWebClientId() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("auth"));
        idle();
        // A canceled screen answers false and leaves the user signed out, and a later sign-in
        // still succeeds.
        shadowOf(activity).receiveResult(nextScreen(activity, 5100), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(asList("auth [false]"), calls);
        assertFalse(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());

        signIn(activity);
        assertEquals(asList("auth [false]", "auth [true]"), calls);
        // With a null web client id, the server auth code comes back as the empty string.
        assertEquals("", LLSocialGPGS.LLSocialGPGSGetServerAuthCode());
    }

    @Test
    public void authenticateDuringThePlayerLoadAnswersBothCallers() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("auth"));
        idle();
        Intent screen = nextScreen(activity, 5100);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, SignInScreens.signIn(screen, "p1", "Ann"));
        // This second authenticate comes after the screen result but before idling, while the
        // player is still loading; both callbacks get true, the first caller first.
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("again"));
        idle();
        assertEquals(asList("auth [true]", "again [true]"), calls);
    }

    @Test
    public void failedSilentReconnectionForAHeldProfileAnswersFalse() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("auth"));
        idle();
        // The account picked on the screen holds the profile scope from an earlier session.
        Intent screen = nextScreen(activity, 5100);
        // Adds profile to the scopes of the account returned from the screen, so the account holds
        // a scope beyond what was requested.
        ArrayList<String> scopes = screen.getStringArrayListExtra("scopes");
        scopes.add(Scopes.PROFILE);
        Intent account = SignInScreens.signIn(new Intent(screen).putStringArrayListExtra("scopes", scopes), "p1", "Ann");
        // With no active network, the reconnection this account needs fails and the single caller
        // gets false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, account);
        idle();
        assertEquals(asList("auth [false]"), calls);
    }

    @Test
    public void authenticateWhenSignedInIsSilent() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit("web-id");
        signIn(activity);
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(rec("again"));
        idle();
        // A second authenticate while signed in opens no screen and answers true, and the server
        // auth code is still that of the account.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(asList("auth [true]", "again [true]"), calls);
        assertEquals(GoogleSignIn.getLastSignedInAccount(activity).getServerAuthCode(),
                LLSocialGPGS.LLSocialGPGSGetServerAuthCode());
    }

    @Test
    public void signedInActionsReachTheGamesService() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        signIn(activity);
        LLSocialGPGS.LLSocialGPGSUnlockAchievement("a1", rec("unlock"));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("a2", 3, rec("increment"));
        LLSocialGPGS.LLSocialGPGSSubmitScore(100L, "lb", rec("score"));
        idle();
        // The callbacks come back in the order the actions were issued, each with true.
        assertEquals(asList("auth [true]", "unlock [true]", "increment [true]", "score [true]"), calls);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Games clients obtained for the same account show the unlocked state, the three steps and
        // the raw score of 100 sent above.
        AchievementsClient kept = Games.getAchievementsClient(activity, account);
        assertEquals(Achievement.STATE_UNLOCKED, kept.getAchievement("a1").getState());
        assertEquals(3, kept.getAchievement("a2").getCurrentSteps());
        assertEquals(100L, Games.getLeaderboardsClient(activity, account).getScore("lb").getRawScore());
    }

    @Test
    public void signedOutActionsAnswerFalseAndSendNothing() {
        GameProcess.start();
        LLSocialGPGS.LLSocialGPGSInit(null);
        LLSocialGPGS.LLSocialGPGSUnlockAchievement("a1", rec("unlock"));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("a2", 3, rec("increment"));
        LLSocialGPGS.LLSocialGPGSSubmitScore(100L, "lb", rec("score"));
        idle();
        assertEquals(asList("unlock [false]", "increment [false]", "score [false]"), calls);
        // Nothing is logged under tag Games, so none of these signed-out calls reached the games
        // clients.
        assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
    }

    @Test
    public void gamesScreensOpenOnlyWhenSignedIn() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        idle();
        // Before sign-in, neither screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signIn(activity);
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        idle();
        assertEquals(GAMES + "SHOW_ACHIEVEMENTS", nextScreen(activity, 4999).getAction());
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        idle();
        assertEquals(GAMES + "SHOW_LEADERBOARDS", nextScreen(activity, 4999).getAction());
    }

    @Test
    public void requestPermissionGrantsProfileOnTheScreen() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        signIn(activity);
        // Permission 0 is not held after a plain sign-in; requesting it opens a screen with code
        // 5101, and granting it there makes it held.
        assertFalse(LLSocialGPGS.LLSocialGPGSHasPermission(0));
        LLSocialGPGS.LLSocialGPGSRequestPermission(0, rec("perm"));
        Intent screen = nextScreen(activity, 5101);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, SignInScreens.grant(screen));
        idle();
        assertEquals(asList("auth [true]", "perm [true]"), calls);
        assertTrue(LLSocialGPGS.LLSocialGPGSHasPermission(0));

        // Asking again once the permission is held answers true without opening a screen.
        LLSocialGPGS.LLSocialGPGSRequestPermission(0, rec("again"));
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(asList("auth [true]", "perm [true]", "again [true]"), calls);
    }

    @Test
    public void canceledPermissionScreenAnswersFalse() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        signIn(activity);
        LLSocialGPGS.LLSocialGPGSRequestPermission(0, rec("perm"));
        // A canceled permission screen gives perm [false], and the permission stays absent.
        shadowOf(activity).receiveResult(nextScreen(activity, 5101), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(asList("auth [true]", "perm [false]"), calls);
        assertFalse(LLSocialGPGS.LLSocialGPGSHasPermission(0));
    }

    @Test
    public void signOutEndsTheSession() {
        LLActivity activity = GameProcess.start().get();
        LLSocialGPGS.LLSocialGPGSInit(null);
        signIn(activity);
        LLSocialGPGS.LLSocialGPGSSignOut();
        // Sign-out takes effect at once, with no idle needed before the check.
        assertFalse(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
    }

    @Test
    public void convertersWriteTheKeysTheyName() throws Exception {
        GameProcess.start();
        Player ann = new Player("p1", "Ann", "Captain", null, null);
        // A score with a holder writes holder as a nested object carrying the player id, alongside
        // score.
        JSONObject score = new JSONObject(new LLLeaderboardScoreJSONConverter().toJSON(new LeaderboardScore(ann, 100L)));
        assertEquals("p1", score.getJSONObject("holder").getString("id"));
        assertEquals(100L, score.getLong("score"));
        // With a null holder, the holder key is left out while score remains.
        JSONObject hiddenHolder = new JSONObject(new LLLeaderboardScoreJSONConverter().toJSON(new LeaderboardScore(null, 5L)));
        assertFalse(hiddenHolder.has("holder"));
        assertEquals(5L, hiddenHolder.getLong("score"));

        JSONObject won = new JSONObject(new LLAchievementJSONConverter().toJSON(new Achievement("a1", "First",
                "Win once", Achievement.STATE_UNLOCKED, Achievement.TYPE_STANDARD, 0, 0)));
        assertEquals("a1", won.getString("id"));
        assertEquals("First", won.getString("name"));
        assertEquals("Win once", won.getString("description"));
        // STATE_UNLOCKED maps to isDone true, and TYPE_STANDARD maps to isIncremental false.
        assertTrue(won.getBoolean("isDone"));
        assertFalse(won.getBoolean("isIncremental"));
    }

    @Test
    public void bufferGivesAnArrayWithStepKeysOnlyWhenIncremental() throws Exception {
        GameProcess.start();
        final Achievement[] items = {
                new Achievement("a2", "Steps", "Walk", Achievement.STATE_REVEALED, Achievement.TYPE_INCREMENTAL, 3, 10),
                new Achievement("a3", "Hid", "Hid", Achievement.STATE_HIDDEN, Achievement.TYPE_STANDARD, 0, 0)};
        // Overrides only getCount and get, so the converter has to read the items through those
        // two methods.
        AbstractDataBuffer<Achievement> buffer = new AbstractDataBuffer<Achievement>(null) {
            @Override public int getCount() { return items.length; }
            @Override public Achievement get(int i) { return items[i]; }
        };
        // The buffer form returns a JSON array in buffer order, one object per achievement.
        JSONArray array = new JSONArray(new LLAchievementJSONConverter().toJSON(buffer));
        assertEquals(2, array.length());
        JSONObject steps = array.getJSONObject(0);
        assertFalse(steps.getBoolean("isDone"));
        assertTrue(steps.getBoolean("isIncremental"));
        assertEquals(3, steps.getInt("currentIncrement"));
        assertEquals(10, steps.getInt("totalIncrement"));
        JSONObject hidden = array.getJSONObject(1);
        // Step keys appear only for TYPE_INCREMENTAL: the revealed incremental achievement gives 3
        // and 10, and the hidden standard one has neither key.
        assertFalse(hidden.has("currentIncrement"));
        assertFalse(hidden.has("totalIncrement"));
    }
}

/*
 * Exposes Google Play Games achievements, leaderboards, permissions and sign-out as static entry
 * points, each delegating to a single lazily created instance. Achievement and score calls obtain
 * a client only when LLActivity's static activity is set and the shared sign-in connector reports
 * a signed-in account; otherwise nothing is sent. Those calls tell the caller's callback whether a
 * client was available, not whether the server accepted the request. initialize hands the current
 * activity to LLLocalUserGPGS, which attaches the sign-in connector, so it is expected to run
 * before the calls that need sign-in. Permission, auth-code and sign-out calls pass straight to
 * the connector.
 */
package com.beldavel.LLSocialGPGS;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.beldavel.LLSocialGPGS.util.Interfaces.ILLPermissionListener;
import com.beldavel.LLSocialGPGS.util.LLGooglePermission;
import com.beldavel.LLSocialGPGS.util.LLGoogleSignInConnector;

public class LLSocialGPGS
{
    private final static String TAG = "LLSocialGPGS";
    /**
     * Holds the callback of the latest achievement or score call; each such call replaces it, and
     * the constructor starts it as an empty proxy.
     */
    private BeldaVelCallbackProxy _tempCallback;

    private static LLSocialGPGS getInstance()
    {
        return Singleton.getInstance();
    }

    private LLSocialGPGS()
    {
        LLCustomDebug.logDebug(TAG, "Create LLSocialGPGS");
        _tempCallback = new BeldaVelCallbackProxy();
    }

    private void initialize(String webClientId)
    {
        LLCustomDebug.logDebug(TAG, "Initialize LLSocialGPGS");
        // The activity passed on is LLActivity.selfInstance, which LLLocalUserGPGS.initialize
        // casts to LLActivity.
        LLLocalUserGPGS.getInstance().initialize(getCurrentActivity(), webClientId);
    }

    /**
     * unlock is sent without waiting for its task: when signed in the callback gets true at once,
     * and when signed out it gets false and no request is made.
     */
    private void unlockAchievement(String achievementId, ILLLibSetCallback callback)
    {
        _tempCallback = new BeldaVelCallbackProxy(callback, BeldaVelCallbackProxy.HandlerMode.UiThread);
        AchievementsClient achievementsClient = getAchievementsClient();
        if (achievementsClient != null)
        {
            LLCustomDebug.logDebug(TAG, "Unlock achievement " + achievementId);
            achievementsClient.unlock(achievementId);
        }
        _tempCallback.OnCallback(achievementsClient != null);
    }

    private void incrementAchievement(String achievementId, int value, ILLLibSetCallback callback)
    {
        _tempCallback = new BeldaVelCallbackProxy(callback, BeldaVelCallbackProxy.HandlerMode.UiThread);
        AchievementsClient achievementsClient = getAchievementsClient();
        if (achievementsClient != null)
        {
            LLCustomDebug.logDebug(TAG, "Increment achievement " + achievementId + " by " + value);
            // Adds value steps to an incremental achievement; the callback again reflects only
            // whether a client existed.
            achievementsClient.increment(achievementId, value);
        }
        _tempCallback.OnCallback(achievementsClient != null);
    }

    private void submitScore(long score, String leaderboardId, ILLLibSetCallback callback)
    {
        _tempCallback = new BeldaVelCallbackProxy(callback, BeldaVelCallbackProxy.HandlerMode.UiThread);
        LeaderboardsClient leaderboardsClient = getLeaderboardsClient();
        if (leaderboardsClient != null)
        {
            LLCustomDebug.logDebug(TAG, "Submit score " + leaderboardId + " by " + score);
            leaderboardsClient.submitScore(leaderboardId, score);
        }
        _tempCallback.OnCallback(leaderboardsClient != null);
    }

    private void showAchievementsUI()
    {
        // No callback here; without a client the call does nothing.
        final AchievementsClient achievementsClient = getAchievementsClient();
        if (achievementsClient != null)
        {
            LLCustomDebug.logDebug(TAG, "Show achievements UI");
            // The intent arrives asynchronously and only a successful task opens the screen, so a
            // failure passes silently.
            Task<Intent> intent = achievementsClient.getAchievementsIntent();
            intent.addOnSuccessListener(new OnSuccessListener<Intent>()
            {
                @Override
                public void onSuccess(Intent intent)
                {
                    // Reads the activity at delivery time rather than at the call, and starts the
                    // screen with request code 4999.
                    getCurrentActivity().startActivityForResult(intent, 4999);
                }
            });
        }
    }

    private void showLeaderboardUI()
    {
        final LeaderboardsClient leaderboardsClient = getLeaderboardsClient();
        if (leaderboardsClient != null)
        {
            LLCustomDebug.logDebug(TAG, "Show leaderboard UI");
            Task<Intent> intent = leaderboardsClient.getAllLeaderboardsIntent();
            intent.addOnSuccessListener(new OnSuccessListener<Intent>()
            {
                @Override
                public void onSuccess(Intent intent)
                {
                    // Shares request code 4999 with the achievements screen.
                    getCurrentActivity().startActivityForResult(intent, 4999);
                }
            });
        }
    }

    private String getServerAuthCode()
    {
        return LLGoogleSignInConnector.getInstance().getServerAuthCode();
    }

    private boolean hasPermission(int ordinalPermission)
    {
        // The int indexes the declaration order of LLGooglePermission, so 0 selects the first
        // constant; an index outside that range throws ArrayIndexOutOfBoundsException, and callers
        // must follow the enum's order.
        LLGooglePermission llGooglePermission = LLGooglePermission.values()[ordinalPermission];
        return LLGoogleSignInConnector.getInstance().hasPermission(llGooglePermission);
    }

    private void requestPermission(int ordinalPermission, final ILLLibSetCallback callback)
    {
        LLGooglePermission llGooglePermission = LLGooglePermission.values()[ordinalPermission];
        // The result arrives through the listener; a null callback is allowed and the result is
        // then dropped.
        LLGoogleSignInConnector.getInstance().requestPermission(llGooglePermission, new ILLPermissionListener()
        {
            @Override
            public void onComplete(boolean success)
            {
                if(callback != null)
                {
                    callback.OnCallback(success);
                }
            }
        });
    }

    private void signOut()
    {
        LLGoogleSignInConnector.getInstance().signOut();
    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    /**
     * Built fresh on each call from the last signed-in account; null when there is no activity or
     * no sign-in, which callers read as "not available".
     */
    private LeaderboardsClient getLeaderboardsClient()
    {
        return getCurrentActivity() != null && LLGoogleSignInConnector.getInstance().isSignedIn()
                ? Games.getLeaderboardsClient(getCurrentActivity(), LLGoogleSignInConnector.getInstance().getLastSignedInAccount())
                : null;
    }

    private AchievementsClient getAchievementsClient()
    {
        return getCurrentActivity() != null && LLGoogleSignInConnector.getInstance().isSignedIn()
                ? Games.getAchievementsClient(getCurrentActivity(), LLGoogleSignInConnector.getInstance().getLastSignedInAccount())
                : null;
    }

    // Interface methods
    public static void LLSocialGPGSInit(String webClientId)
    {
        // A null webClientId is passed on and skips the server auth code request.
        LLSocialGPGS.getInstance().initialize(webClientId);
    }

    public static void LLSocialGPGSUnlockAchievement(String achievementId, ILLLibSetCallback callback)
    {
        getInstance().unlockAchievement(achievementId, callback);
    }

    public static void LLSocialGPGSIncrementAchievement(String achievementId, int progress, ILLLibSetCallback callback)
    {
        getInstance().incrementAchievement(achievementId, progress, callback);
    }

    public static void LLSocialGPGSSubmitScore(long score, String leaderboardId, ILLLibSetCallback callback)
    {
        getInstance().submitScore(score, leaderboardId, callback);
    }

    public static void LLSocialGPGSShowAchievementsUI()
    {
        getInstance().showAchievementsUI();
    }

    public static void LLSocialGPGSShowLeaderboardUI()
    {
        getInstance().showLeaderboardUI();
    }

    public static String LLSocialGPGSGetServerAuthCode()
    {
        return getInstance().getServerAuthCode();
    }

    public static boolean LLSocialGPGSHasPermission(int permission)
    {
        return getInstance().hasPermission(permission);
    }

    public static void LLSocialGPGSRequestPermission(int permission, ILLLibSetCallback callback)
    {
        getInstance().requestPermission(permission, callback);
    }

    public static void LLSocialGPGSSignOut()
    {
        getInstance().signOut();
    }

    private static class Singleton
    {
        private final static LLSocialGPGS instance = new LLSocialGPGS();

        private static LLSocialGPGS getInstance()
        {
            return instance;
        }
    }
}

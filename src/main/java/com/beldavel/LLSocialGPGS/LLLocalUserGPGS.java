/*
 * Tracks the signed-in Google Play Games player for the host activity. initialize attaches the
 * shared sign-in connector to the activity and installs a listener; authenticate stores the
 * caller's callback and starts sign-in, and that listener answers the callback, loading the
 * current player's JSON first on success. The JSON is cached in a field and returned by the static
 * getter, empty until a load succeeds. The listener is installed only in initialize, so it has to
 * run before authenticate for results to come back.
 */
package com.beldavel.LLSocialGPGS;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.beldavel.LLSocialGPGS.util.Interfaces.ILLSignInListener;
import com.beldavel.LLSocialGPGS.util.LLGoogleSignInConnector;
import com.beldavel.LLSocialGPGS.util.LLPlayerJSONConverter;

public class LLLocalUserGPGS
{
    private final static String TAG = "LLLocalUserGPGS";
    private Activity _activity = null;
    private BeldaVelCallbackProxy _callbackAuthenticate;
    private String _currentPlayerJSON;
    private LLPlayerJSONConverter _playerJSONConverter;

    private static class Singleton
    {
        private final static LLLocalUserGPGS instance = new LLLocalUserGPGS();

        private static LLLocalUserGPGS getInstance()
        {
            return instance;
        }
    }

    public static LLLocalUserGPGS getInstance()
    {
        return Singleton.getInstance();
    }

    private LLLocalUserGPGS()
    {
        LLCustomDebug.logDebug(TAG, "Create LLLocalUserGPGS");
        _currentPlayerJSON = "";
        _playerJSONConverter = new LLPlayerJSONConverter();
    }

    /**
     * The connector's activity-result handler is added first, and the server auth code request
     * comes before initializeInstance; a null webClientId skips that request, and an activity that
     * is not an LLActivity makes the cast throw ClassCastException.
     */
    public void initialize(Activity activity, String webClientId)
    {
        LLCustomDebug.logDebug(TAG, "Initialize LLLocalUserGPGS with webClientId " + webClientId);
        _activity = activity;
        LLActivity llActivity = (LLActivity)_activity;
        llActivity.AddHandler(LLGoogleSignInConnector.getInstance().getActivityListener());
        if (webClientId != null)
        {
            LLGoogleSignInConnector.requestServerAuthCode(webClientId);
        }
        LLGoogleSignInConnector.initializeInstance(_activity);
        LLGoogleSignInConnector.getInstance().setListener(_signInListener);
    }

    private ILLSignInListener _signInListener = new ILLSignInListener()
    {
        @Override
        public void onComplete(boolean success)
        {
            LLCustomDebug.logDebug(TAG, "Signed-in: " + success);
            // A result with no pending callback only logs.
            if(_callbackAuthenticate != null)
            {
                if(success)
                {
                    // On success the callback waits for the player data, so a read of the player
                    // JSON right after it sees the new player. The callback is taken and cleared
                    // now, so each authenticate call is answered only once, and by its own result.
                    final BeldaVelCallbackProxy callbackAuthenticate = _callbackAuthenticate;
                    _callbackAuthenticate = null;
                    loadCurrentPlayerJSON(new Runnable() {
                        @Override
                        public void run()
                        {
                            callbackAuthenticate.OnCallback(true);
                        }
                    });
                }
                else
                {
                    // Failure answers at once with false and clears the callback, so a later
                    // sign-in result does not reach this caller again.
                    _callbackAuthenticate.OnCallback(false);
                    _callbackAuthenticate = null;
                }
            }
        }
    };

    private void authenticate(ILLLibSetCallback callbackAuthenticate)
    {
        // Each call replaces any callback still waiting, so only the latest caller is answered.
        _callbackAuthenticate = new BeldaVelCallbackProxy(callbackAuthenticate, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        LLGoogleSignInConnector.getInstance().authenticate(true);
    }

    private void loadFriends(ILLLibSetCallback callbackLoadFriends)
    {}

    private void getFriends()
    {}

    private boolean isAuthenticated()
    {
        return LLGoogleSignInConnector.getInstance().isSignedIn();
    }

    private boolean isUnderage()
    {
        return false;
    }

    private Activity getCurrentActivity()
    {
        return _activity;
    }

    private String getCurrentPlayerJSON()
    {
        return _currentPlayerJSON;
    }

    /**
     * Fetches the current player asynchronously. The callback runs after the task ends either way,
     * so authenticate reports true even when the player load fails, and the JSON then keeps its
     * previous value. When no activity is set or the connector is not signed in, nothing runs, the
     * callback included.
     */
    private void loadCurrentPlayerJSON(final Runnable callback)
    {
        if (getCurrentActivity() != null && LLGoogleSignInConnector.getInstance().isSignedIn())
        {
            Task<Player> task = Games.getPlayersClient(getCurrentActivity(),
                    LLGoogleSignInConnector.getInstance().getLastSignedInAccount()).getCurrentPlayer();
            // Passing the activity scopes the listener to its lifecycle, and the Tasks library
            // delivers it on the main thread.
            task.addOnCompleteListener(getCurrentActivity(), new OnCompleteListener<Player>()
            {
                public void onComplete(@NonNull Task<Player> task)
                {
                    if (task.isSuccessful())
                    {
                        Player player = task.getResult();
                        // Only a successful load overwrites the cached JSON.
                        _currentPlayerJSON = _playerJSONConverter.toJSON(player);
                        LLCustomDebug.logDebug(TAG, "CurrentPlayer data: " + _currentPlayerJSON);
                    }
                    else
                    {
                        LLCustomDebug.logDebug(TAG, "Could not get CurrentPlayer with error: " + task.getException());
                    }
                    if(callback != null)
                    {
                        callback.run();
                    }
                }
            });
        }
    }

    // Interface methods
    public static void LLLocalUserGPGSAuthenticate(ILLLibSetCallback callbackAuthenticate)
    {
        LLLocalUserGPGS.getInstance().authenticate(callbackAuthenticate);
    }

    public static void LLLocalUserGPGSLoadFriends(ILLLibSetCallback callbackLoadFriends)
    {
        LLLocalUserGPGS.getInstance().loadFriends(callbackLoadFriends);
    }

    public static void LLLocalUserGPGSGetFriends()
    {}

    public static boolean LLLocalUserGPGSIsAuthenticated()
    {
        return LLLocalUserGPGS.getInstance().isAuthenticated();
    }

    public static boolean LLLocalUserGPGSIsUnderage()
    {
        return LLLocalUserGPGS.getInstance().isUnderage();
    }

    public static String LLLocalUserGPGSGetCurrentPlayerJSON()
    {
        // Returns the cached string without loading anything.
        return LLLocalUserGPGS.getInstance().getCurrentPlayerJSON();
    }
}

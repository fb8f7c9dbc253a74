// Stand-in for the Facebook SDK's login: it starts the login screen for a result (the host plays
// that screen) and turns the screen's answer into the current access token and a callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 64206;

    /** In the login screen's intent: the requested permissions (an ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    /**
     * In the screen's answer (host side): with RESULT_OK, EXTRA_TOKEN (a String) logs in with that
     * token and EXTRA_ERROR (a String message) reports an error; RESULT_CANCELED cancels. E.g.
     * shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok")).
     */
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private static LoginManager sInstance = null;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && error == null && token != null) {
                    AccessToken accessToken = new AccessToken(token);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onError(new FacebookException(error != null ? error
                            : "login answered " + resultCode + " without a token"));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

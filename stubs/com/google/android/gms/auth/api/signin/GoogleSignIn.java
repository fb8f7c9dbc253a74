// Stand-in for Google sign-in's entry point: keeps this process's signed-in account; its sign-in
// and permission screens are started for a result and answered by the host (see SignInScreens).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    static final String ACTION_REQUEST_PERMISSIONS = "com.google.android.gms.auth.api.signin.REQUEST_PERMISSIONS";
    // Extras of a started screen: the scopes it asks for, and the server client id when the
    // options asked for a server auth code. Extra of a screen's answer: the account.
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_ACCOUNT = "account";
    private static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Held only in memory, so it is lost with the process; the real library stores the account and
     * restores it at the next launch.
     */
    private static GoogleSignInAccount sAccount = null;

    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
            Scope... scopes) {
        activity.startActivityForResult(screen(ACTION_REQUEST_PERMISSIONS, Arrays.asList(scopes), null), requestCode);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        setAccount("signIn", account);
        return new Task<GoogleSignInAccount>(account, null);
    }

    // event: what made the account the signed-in one (signIn, silentSignIn, grant).
    static void setAccount(String event, GoogleSignInAccount account) {
        Log.d(TAG, event + " account=" + account.getId() + " scopes=" + account.getGrantedScopes());
        sAccount = account;
    }

    static void signOut() {
        Log.d(TAG, "signOut account=" + (sAccount == null ? null : sAccount.getId()));
        sAccount = null;
    }

    static Intent screen(String action, Collection<Scope> scopes, String serverClientId) {
        ArrayList<String> uris = new ArrayList<String>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return new Intent(action).putStringArrayListExtra(EXTRA_SCOPES, uris)
                .putExtra(EXTRA_SERVER_CLIENT_ID, serverClientId);
    }

    static List<Scope> scopesOf(Intent screen) {
        List<Scope> scopes = new ArrayList<Scope>();
        for (String uri : screen.getStringArrayListExtra(EXTRA_SCOPES)) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }

    // The service issues a new server auth code at each sign-in whose options asked for one.
    static String issueServerAuthCode(String serverClientId) {
        return serverClientId == null ? null : UUID.randomUUID().toString();
    }

    // Builds the account with the library's own JSON reader; it expires in an hour.
    static GoogleSignInAccount account(String id, String displayName, Collection<Scope> scopes,
            String serverAuthCode) {
        try {
            JSONArray granted = new JSONArray();
            for (Scope scope : scopes) {
                granted.put(scope.getScopeUri());
            }
            JSONObject json = new JSONObject().put("id", id).put("obfuscatedIdentifier", id)
                    .put("displayName", displayName).put("serverAuthCode", serverAuthCode)
                    .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("grantedScopes", granted);
            return GoogleSignInAccount.zaa(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

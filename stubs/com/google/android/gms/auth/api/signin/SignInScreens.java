// Host side of the Google sign-in stand-in (not part of the real API): plays the answers of the
// sign-in service's screens, for tests and the start example.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Usage: {@code Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
 * shadowOf(activity).receiveResult(started, Activity.RESULT_OK, SignInScreens.signIn(started, "p1", "Ann"));}
 */
public final class SignInScreens {
    private SignInScreens() {}

    /**
     * The sign-in screen's data when the player picks this account: the scopes the screen asked for
     * are granted, with a new server auth code when the options asked for one.
     */
    public static Intent signIn(Intent started, String playerId, String displayName) {
        return answer(GoogleSignIn.account(playerId, displayName, GoogleSignIn.scopesOf(started),
                GoogleSignIn.issueServerAuthCode(started.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID))));
    }

    /**
     * The permission screen answered OK: grants the scopes it asked for to the signed-in account
     * (nothing when nobody is signed in) and gives its data.
     */
    public static Intent grant(Intent started) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account != null) {
            Set<Scope> scopes = new LinkedHashSet<Scope>(account.getGrantedScopes());
            scopes.addAll(GoogleSignIn.scopesOf(started));
            account = GoogleSignIn.account(account.getId(), account.getDisplayName(), scopes,
                    account.getServerAuthCode());
            GoogleSignIn.setAccount("grant", account);
        }
        return answer(account);
    }

    private static Intent answer(GoogleSignInAccount account) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
    }
}

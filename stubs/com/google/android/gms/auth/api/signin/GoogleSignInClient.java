// Stand-in for Google sign-in's client: its sign-in screen is started by the caller and answered
// by the host (SignInScreens); silent sign-in gives back the account already signed in, and fails
// with no network.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int NETWORK_ERROR = 7;

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    /**
     * The intent carries a stub action that no real screen handles, so the host must answer it,
     * for example with SignInScreens; the real client's intent opens Google's own sign-in screen.
     */
    public Intent getSignInIntent() {
        return GoogleSignIn.screen(GoogleSignIn.ACTION_SIGN_IN, mOptions.getScopes(), serverClientId());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new Task<GoogleSignInAccount>(null, new ApiException(new Status(NETWORK_ERROR)));
        }
        account = GoogleSignIn.account(account.getId(), account.getDisplayName(), account.getGrantedScopes(),
                GoogleSignIn.issueServerAuthCode(serverClientId()));
        GoogleSignIn.setAccount("silentSignIn", account);
        return new Task<GoogleSignInAccount>(account, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return new Task<Void>(null, null);
    }

    private String serverClientId() {
        return mOptions.isServerAuthCodeRequested() ? mOptions.getServerClientId() : null;
    }
}

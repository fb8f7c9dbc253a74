// Stand-in for the Facebook SDK's access token: the token string of a login, and the current one
// (none until a login succeeds; LoginManager sets and clears it).
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrentAccessToken = null;

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }
}

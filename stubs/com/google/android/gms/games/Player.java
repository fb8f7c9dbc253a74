// Stand-in for a Play Games player: a plain value, read by the project's JSON converter; the name
// is the display name.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * Play Games declares Player as an interface that the library fills in; this stub is a plain class
 * built through its constructor.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    private final String mTitle;
    private final Uri mIconImageUri;
    private final Uri mHiResImageUri;

    public Player(String playerId, String displayName, String title, Uri iconImageUri, Uri hiResImageUri) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mTitle = title;
        mIconImageUri = iconImageUri;
        mHiResImageUri = hiResImageUri;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getName() {
        return mDisplayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean hasIconImage() {
        return mIconImageUri != null;
    }

    public Uri getIconImageUri() {
        return mIconImageUri;
    }

    public boolean hasHiResImage() {
        return mHiResImageUri != null;
    }

    public Uri getHiResImageUri() {
        return mHiResImageUri;
    }
}

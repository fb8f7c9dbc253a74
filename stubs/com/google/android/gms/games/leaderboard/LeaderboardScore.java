// Stand-in for a Play Games leaderboard score: a plain value, read by the project's JSON converter.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mScoreHolder;
    private final long mRawScore;

    public LeaderboardScore(Player scoreHolder, long rawScore) {
        mScoreHolder = scoreHolder;
        mRawScore = rawScore;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public long getRawScore() {
        return mRawScore;
    }
}

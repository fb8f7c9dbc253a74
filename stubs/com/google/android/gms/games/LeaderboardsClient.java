// Stand-in for Play Games' leaderboards client: keeps each account's best (highest) score per
// leaderboard as the server would; sends go to the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    // Per account id: its best score by leaderboard id.
    private static Map<String, Map<String, LeaderboardScore>> sBestScores = new HashMap<String, Map<String, LeaderboardScore>>();

    private final GoogleSignInAccount mAccount;

    LeaderboardsClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public void submitScore(String leaderboardId, long score) {
        Log.d(Games.TAG, "submitScore player=" + mAccount.getId() + " leaderboard=" + leaderboardId + " score=" + score);
        Map<String, LeaderboardScore> scores = sBestScores.get(mAccount.getId());
        if (scores == null) {
            scores = new HashMap<String, LeaderboardScore>();
            sBestScores.put(mAccount.getId(), scores);
        }
        LeaderboardScore best = scores.get(leaderboardId);
        // Here a higher score always replaces the best; Play Games leaderboards can also be set so
        // lower scores rank first.
        if (best == null || score > best.getRawScore()) {
            scores.put(leaderboardId, new LeaderboardScore(PlayersClient.playerOf(mAccount), score));
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<Intent>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null);
    }

    /** Host side, for tests: this account's best score on the leaderboard, or null if none was sent. */
    public LeaderboardScore getScore(String leaderboardId) {
        Map<String, LeaderboardScore> scores = sBestScores.get(mAccount.getId());
        return scores == null ? null : scores.get(leaderboardId);
    }
}

// Stand-in for Play Games' achievements client: keeps each account's unlocks and steps as the
// server would (it has no achievement definitions: no names, no totals); sends go to the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    // Per account id: its achievements by id.
    private static Map<String, Map<String, Achievement>> sAchievements = new HashMap<String, Map<String, Achievement>>();

    private final GoogleSignInAccount mAccount;

    AchievementsClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public void unlock(String id) {
        Log.d(Games.TAG, "unlock player=" + mAccount.getId() + " achievement=" + id);
        Achievement kept = getAchievement(id);
        put(id, Achievement.STATE_UNLOCKED, kept == null ? Achievement.TYPE_STANDARD : kept.getType(),
                kept == null ? 0 : kept.getCurrentSteps());
    }

    public void increment(String id, int numSteps) {
        Log.d(Games.TAG, "increment player=" + mAccount.getId() + " achievement=" + id + " steps=" + numSteps);
        Achievement kept = getAchievement(id);
        put(id, kept == null ? Achievement.STATE_REVEALED : kept.getState(), Achievement.TYPE_INCREMENTAL,
                (kept == null ? 0 : kept.getCurrentSteps()) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<Intent>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
    }

    /** Host side, for tests: what is kept for this account's achievement, or null if nothing was sent. */
    public Achievement getAchievement(String id) {
        Map<String, Achievement> achievements = sAchievements.get(mAccount.getId());
        return achievements == null ? null : achievements.get(id);
    }

    private void put(String id, int state, int type, int currentSteps) {
        Map<String, Achievement> achievements = sAchievements.get(mAccount.getId());
        if (achievements == null) {
            achievements = new HashMap<String, Achievement>();
            sAchievements.put(mAccount.getId(), achievements);
        }
        achievements.put(id, new Achievement(id, null, null, state, type, currentSteps, 0));
    }
}

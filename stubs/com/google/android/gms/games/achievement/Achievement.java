// Stand-in for a Play Games achievement: a plain value, read by the project's JSON converter.
package com.google.android.gms.games.achievement;

/**
 * Play Games declares Achievement as an interface that the library fills in; this stub is a plain
 * class whose values all come from its public constructor.
 */
public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String mAchievementId;
    private final String mName;
    private final String mDescription;
    private final int mState;
    private final int mType;
    private final int mCurrentSteps;
    private final int mTotalSteps;

    public Achievement(String achievementId, String name, String description, int state, int type,
            int currentSteps, int totalSteps) {
        mAchievementId = achievementId;
        mName = name;
        mDescription = description;
        mState = state;
        mType = type;
        mCurrentSteps = currentSteps;
        mTotalSteps = totalSteps;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getState() {
        return mState;
    }

    public int getType() {
        return mType;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }
}

/*
 * Turns a Play Games achievement into a string-keyed map, which the inherited toJSON methods
 * serialize with Gson, either alone or as one element of a JSON array built from a data buffer.
 */
package com.beldavel.LLSocialGPGS.util;

import com.google.android.gms.games.achievement.Achievement;

import java.util.HashMap;
import java.util.Map;

public class LLAchievementJSONConverter extends LLGPGSEntityJSONConverter<Achievement> {
    // Keys
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String INCREMENT_CURRENT = "currentIncrement";
    private static final String INCREMENT_TOTAL = "totalIncrement";
    private static final String IS_DONE = "isDone";
    private static final String IS_INCREMENTAL = "isIncremental";

    @Override
    protected Map<String, Object> getSingleEntityMapRepresentation (Achievement achievement) {

        Map<String, Object> convertedMap = new HashMap<String, Object>();
        convertedMap.put(ID, achievement.getAchievementId());
        convertedMap.put(NAME, achievement.getName());
        convertedMap.put(DESCRIPTION, achievement.getDescription());
        // isDone is true only for the unlocked state, and any other state gives false.
        convertedMap.put(IS_DONE, achievement.getState() == Achievement.STATE_UNLOCKED);
        boolean isIncremental = achievement.getType() == Achievement.TYPE_INCREMENTAL;
        convertedMap.put(IS_INCREMENTAL, isIncremental);
        // Step counts are added only for incremental achievements, so standard ones carry no
        // currentIncrement or totalIncrement keys. For example, 3 of 10 steps gives 3 and 10.
        if(isIncremental){
            convertedMap.put(INCREMENT_CURRENT, achievement.getCurrentSteps());
            convertedMap.put(INCREMENT_TOTAL, achievement.getTotalSteps());
        }

        return convertedMap;
    }
}

package com.beldavel.LLSocialGPGS.util;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.HashMap;
import java.util.Map;

/**
 * Serializes a leaderboard entry as its holder's player map plus the raw score.
 */
public class LLLeaderboardScoreJSONConverter extends LLGPGSEntityJSONConverter<LeaderboardScore> {
    // Keys
    private static final String SCORE_HOLDER = "holder";
    private static final  String SCORE = "score";

    private final LLPlayerJSONConverter playerJSONConverter = new LLPlayerJSONConverter();

    @Override
    protected Map<String, Object> getSingleEntityMapRepresentation (LeaderboardScore leaderboardScore){
        Map<String, Object> convertedMap = new HashMap<String, Object>();

        // The holder is nested as a map, not a JSON string, so it becomes a nested object in the
        // output. A holder the player may not see is null, and its key is left out.
        if(leaderboardScore.getScoreHolder() != null){
            convertedMap.put(SCORE_HOLDER, playerJSONConverter.getSingleEntityMapRepresentation(leaderboardScore.getScoreHolder()));
        }
        // Raw score is a long; Gson writes it as a JSON number.
        convertedMap.put(SCORE , leaderboardScore.getRawScore());

        return convertedMap;
    }
}

/*
 * Turns a Play Games player into a string-keyed map for Gson. The map is used alone, for each
 * buffer entry, or nested as a leaderboard score's holder.
 */
package com.beldavel.LLSocialGPGS.util;

import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public class LLPlayerJSONConverter extends LLGPGSEntityJSONConverter<Player> {
    // Keys
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String DISPLAY_NAME = "displayName";
    private static final String TITLE = "title";
    private static final  String ICON_IMAGE_URI = "iconImageUri";
    private static final String HI_RES_IMAGE_URI = "hiResImageUri";

    @Override
    protected Map<String, Object> getSingleEntityMapRepresentation (Player player){

        Map<String, Object> convertedMap = new HashMap<String, Object>();
        // By default Gson omits map entries whose value is null, so any of these four keys holding
        // null is left out of the JSON.
        convertedMap.put(ID, player.getPlayerId());
        convertedMap.put(NAME, player.getName());
        convertedMap.put(DISPLAY_NAME, player.getDisplayName());
        convertedMap.put(TITLE, player.getTitle());
        // The image URI keys appear only when the player has that image, so readers must treat
        // iconImageUri and hiResImageUri as optional.
        if(player.hasIconImage()){
            convertedMap.put(ICON_IMAGE_URI, player.getIconImageUri());
        }
        if(player.hasHiResImage()){
            convertedMap.put(HI_RES_IMAGE_URI, player.getHiResImageUri());
        }

        return convertedMap;
    }
}

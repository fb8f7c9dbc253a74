/*
 * Base converter: toJSON asks the subclass for a map of one entity and serializes that map with
 * the shared Gson instance.
 */
package com.beldavel.LLSocialGPGS.util;

import com.google.gson.Gson;

import java.util.Map;

abstract class LLEntityJSONConverter<TEntity>{
    protected Gson _gson = new Gson();

    public String toJSON(TEntity entity){

        Map<String, Object> entityMap = getSingleEntityMapRepresentation(entity);

        return _gson.toJson(entityMap);
    }

    protected abstract Map<String, Object> getSingleEntityMapRepresentation(TEntity entity);
}

/*
 * Adds a buffer overload of toJSON that maps each buffered entity through the subclass hook and
 * emits the maps, in buffer order, as one JSON array.
 */
package com.beldavel.LLSocialGPGS.util;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class LLGPGSEntityJSONConverter<TEntity> extends LLEntityJSONConverter<TEntity> {
    public String toJSON (AbstractDataBuffer<TEntity> buffer){
        List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
        // An empty buffer yields "[]".
        for (int i = 0; i < buffer.getCount(); i++) {

            Map<String, Object> entityMap = getSingleEntityMapRepresentation(buffer.get(i));
            lst.add(entityMap);
        }
        return _gson.toJson(lst);
    }
}

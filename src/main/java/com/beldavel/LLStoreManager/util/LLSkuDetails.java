/*
 * Parses one product's JSON into its SKU, price, title and description. Only productId is
 * required: getString throws JSONException when it is missing, while optString turns any other
 * absent field into an empty string.
 */
package com.beldavel.LLStoreManager.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it (one entry of its details list).
 */
public class LLSkuDetails {
    private final String _sku;
    private final String _price;
    private final String _title;
    private final String _description;

    public LLSkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        _sku = details.getString("productId");
        _price = details.optString("price");
        _title = details.optString("title");
        _description = details.optString("description");
    }

    public String getSku() {
        return _sku;
    }

    public String getPrice() {
        return _price;
    }

    public String getTitle() {
        return _title;
    }

    public String getDescription() {
        return _description;
    }
}

package com.beldavel.LLStoreManager.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store hands it out: its JSON and the store's signature of it. A purchase made
 * from a SKU alone (a refused purchase flow) holds no store data and is invalid.
 */
public class LLPurchase {
    private final String _sku;
    private final String _token;
    private final String _originalJson;
    private final String _signature;

    public LLPurchase(String json, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        _sku = purchase.getString("productId");
        // The token is optional and becomes an empty string when absent, while a missing productId
        // makes getString throw.
        _token = purchase.optString("purchaseToken");
        _originalJson = json;
        _signature = signature;
    }

    /**
     * isInvalid tests only for a null JSON, so this constructor must leave _originalJson null.
     * Token and signature are empty strings, not null.
     */
    LLPurchase(String sku) {
        _sku = sku;
        _token = "";
        _originalJson = null;
        _signature = "";
    }

    public String getSku() {
        return _sku;
    }

    public String getSignature() {
        return _signature;
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getToken() {
        return _token;
    }

    public boolean isInvalid() {
        return _originalJson == null;
    }

    @Override
    public String toString() {
        return "LLPurchase(" + _sku + "): " + _originalJson;
    }
}

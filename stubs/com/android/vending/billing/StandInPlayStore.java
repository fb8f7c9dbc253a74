// Stand-in for the Play Store app's billing service: a catalogue, owned purchases signed with its own
// RSA key, and a buy screen that ends unpaid unless a test marks the SKU paid (markPaid).
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Host side, played by a test or the start example: addProduct fills the catalogue; a buy screen
 * started from getBuyIntent is answered with finishBuyScreen(), which pays only for a SKU that the
 * test's own markPaid(sku) marked. Bind it with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
public class StandInPlayStore extends IInAppBillingService.Stub {
    private static final String TAG = "PlayStore";

    private final Context _context;
    private final KeyPair _keys;
    private final Map<String, JSONObject> _catalogue = new LinkedHashMap<>();
    private final Map<String, String> _ownedPurchases = new LinkedHashMap<>();
    private final Set<String> _paidSkus = new HashSet<>();
    private String _buyScreenSku;
    private String _buyScreenPackage;
    private String _buyScreenPayload;
    private int _orderNumber;

    public StandInPlayStore(Context context) {
        _context = context;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            _keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host side: puts an in-app product in the catalogue. */
    public void addProduct(String sku, String price, String title, String description) {
        try {
            _catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                    .put("title", title).put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: the user pays for the next buy screen of this SKU. */
    public void markPaid(String sku) {
        _paidSkus.add(sku);
    }

    /**
     * Host side: the open buy screen ends. A SKU marked paid becomes an owned purchase (RESULT_OK with
     * its data and signature); otherwise the user leaves unpaid (RESULT_CANCELED, response 1).
     */
    public Instrumentation.ActivityResult finishBuyScreen() {
        if (_buyScreenSku == null) {
            throw new IllegalStateException("no buy screen is open");
        }
        String sku = _buyScreenSku;
        _buyScreenSku = null;
        Intent data = new Intent();
        if (!_paidSkus.remove(sku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
        }
        String purchase;
        try {
            purchase = new JSONObject().put("orderId", "GPA.STANDIN-" + (++_orderNumber))
                    .put("packageName", _buyScreenPackage).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", _buyScreenPayload)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        _ownedPurchases.put(sku, purchase);
        Log.d(TAG, "purchase " + purchase);
        data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(_keys.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only inapp is supported in this stub: subs gets 3 (billing unavailable), while the Play
        // Store answers 0 for subs where subscriptions are available.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // The type is ignored here, so catalogue entries (all inapp) come back for any type,
        // whereas the Play Store returns only products of the requested type.
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (_catalogue.containsKey(sku)) {
                details.add(_catalogue.get(sku).toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        int response = !_catalogue.containsKey(sku) ? 4 : _ownedPurchases.containsKey(sku) ? 7 : 0;
        result.putInt("RESPONSE_CODE", response);
        if (response == 0) {
            _buyScreenSku = sku;
            _buyScreenPackage = packageName;
            _buyScreenPayload = developerPayload;
            Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(_context, 0, buyScreen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Type, package and continuation token are ignored here, and all owned purchases come in
        // one bundle with no INAPP_PURCHASE_ITEM_LIST. The Play Store returns that item list and
        // can page its result through INAPP_CONTINUATION_TOKEN.
        ArrayList<String> purchases = new ArrayList<>(_ownedPurchases.values());
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : purchases) {
            signatures.add(sign(purchase));
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        try {
            for (Map.Entry<String, String> owned : _ownedPurchases.entrySet()) {
                if (new JSONObject(owned.getValue()).getString("purchaseToken").equals(purchaseToken)) {
                    _ownedPurchases.remove(owned.getKey());
                    Log.d(TAG, "consume " + owned.getKey() + " token " + purchaseToken);
                    return 0;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 8;
    }
}

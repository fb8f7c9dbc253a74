/*
 * Wraps the Play Store billing service for in-app products. startSetup binds the service; after
 * that, the inventory query, the purchase flow and consume each claim a single in-progress slot in
 * startAsync and release it in finishAsync. All work is posted to a main-looper handler, so
 * callers get their results through listeners. A purchase holds the slot from the buy screen's
 * launch until the matching result reaches handleActivityResult, and any other operation started
 * meanwhile throws IIabAsyncInProgressException.
 */
package com.beldavel.LLStoreManager.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * In-app billing over the Play Store's billing service (API version 3). One asynchronous operation
 * runs at a time; its service calls run on the main looper after the call that started it has
 * returned, and its listener is called there once the operation is over, after what was posted in
 * the meantime.
 */
public class LLIabHelper {
    /**
     * Billing response codes this class sets or tests; any other code from the service reaches
     * listeners as the service returned it.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * The largest number of SKUs sent in one getSkuDetails call; querySkuDetails splits longer
     * lists into chunks of this size.
     */
    private static final int SKU_DETAILS_CHUNK = 20;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public static class IIabAsyncInProgressException extends Exception {
        IIabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context _context;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private ServiceConnection _serviceConnection;
    private IInAppBillingService _service;

    /**
     * Enforces the one-operation-at-a-time rule: startAsync sets it and endAsync clears it, while
     * _asyncOperation names the current holder for the exception message.
     */
    private boolean _asyncInProgress;
    private String _asyncOperation = "";
    private boolean _disposeAfterAsync;

    /**
     * Remembered from the buy screen's launch until handleActivityResult; a null listener means no
     * purchase is waiting for a result.
     */
    private int _purchaseRequestCode;
    private LLInterfaces.ILLIabPurchaseFinishedListener _purchaseListener;

    public LLIabHelper(Context context) {
        _context = context.getApplicationContext();
    }

    /** Binds the store's billing service and reports whether it supports in-app products. */
    public void startSetup(final LLInterfaces.ILLIabSetupFinishedListener listener) {
        _serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                _service = IInAppBillingService.Stub.asInterface(binder);
                // Stays 3 (billing unavailable) if the binder cannot be turned into the service
                // interface; a remote failure becomes 6.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                if (_service != null) {
                    try {
                        response = _service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
                    } catch (RemoteException e) {
                        response = BILLING_RESPONSE_RESULT_ERROR;
                    }
                }
                // Posted rather than called directly, so the setup listener always runs as a later
                // main-looper task.
                postSetupResult(listener, new LLIabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                _service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A false return means the system could not bind the store's service; the failure still
        // reaches the same listener asynchronously.
        if (!_context.bindService(intent, _serviceConnection, Context.BIND_AUTO_CREATE)) {
            postSetupResult(listener, new LLIabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
        }
    }

    private void postSetupResult(final LLInterfaces.ILLIabSetupFinishedListener listener, final LLIabResult result) {
        _handler.post(() -> listener.onIabSetupFinished(result));
    }

    /** Reads the owned purchases and, when asked, the details of the owned SKUs and moreSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final LLInterfaces.ILLIabQueryInventoryFinishedListener listener) throws IIabAsyncInProgressException {
        // Claims the slot and captures the current service before posting, so the posted task
        // keeps using that instance.
        final IInAppBillingService service = startAsync("refresh inventory");
        _handler.post(() -> {
            LLInventory inventory = new LLInventory();
            int response;
            try {
                response = queryPurchases(service, inventory);
                // Details are fetched only when the purchase query succeeded; a failing purchase
                // query skips them, and its code becomes the result.
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(service, inventory, moreSkus);
                }
            } catch (RemoteException | JSONException e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
            final LLIabResult result = new LLIabResult(response, "Inventory refresh");
            // The inventory is passed even on failure and then holds whatever pages or chunks were
            // read before the query stopped.
            finishAsync(() -> listener.onIabQueryInventoryFinished(result, inventory));
        });
    }

    private int queryPurchases(IInAppBillingService service, LLInventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        // Pages through the owned purchases; the loop ends when a page's continuation token is
        // null or empty.
        do {
            Bundle owned = service.getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A failing page ends the walk, and purchases from earlier pages stay in the
                // inventory.
                return response;
            }
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < purchases.size(); i++) {
                inventory.putPurchase(new LLPurchase(purchases.get(i), signatures.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(IInAppBillingService service, LLInventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // LinkedHashSet removes duplicates but keeps the order, owned SKUs first: owned [a] plus
        // moreSkus [b, a] gives [a, b].
        Set<String> skuSet = new LinkedHashSet<>(inventory.getAllOwnedSkus());
        if (moreSkus != null) {
            skuSet.addAll(moreSkus);
        }
        List<String> skus = new ArrayList<>(skuSet);
        for (String sku : skus) {
            // Each SKU is recorded as asked before the first query, so a failing chunk still
            // leaves the whole list recorded.
            inventory.addAskedSku(sku);
        }
        // For 45 SKUs the chunks are [0,20), [20,40) and [40,45), with one getSkuDetails call
        // each.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_CHUNK) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(start, Math.min(start + SKU_DETAILS_CHUNK, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = details.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A failing chunk stops the remaining chunks, and details from earlier chunks
                // remain.
                return response;
            }
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.putSkuDetails(new LLSkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the store for a buy screen and starts it for a result with requestCode; the result comes
     * back through handleActivityResult. A refusal (such as 7, already owned) goes to the listener
     * with a purchase that names only the SKU.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode,
                                   final LLInterfaces.ILLIabPurchaseFinishedListener listener, final String payload) throws IIabAsyncInProgressException {
        // The slot claimed here is released only by the failure path below or by
        // handleActivityResult, never when the buy screen merely starts.
        final IInAppBillingService service = startAsync("launchPurchaseFlow");
        _handler.post(() -> {
            int response;
            try {
                Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                response = buyIntentBundle.getInt(RESPONSE_CODE);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // Stored before the screen starts, so handleActivityResult can match the
                    // result to this flow.
                    _purchaseRequestCode = requestCode;
                    _purchaseListener = listener;
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException | IntentSender.SendIntentException e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
            // Clears a listener stored before startIntentSenderForResult threw, so a later result
            // with this request code is not claimed.
            _purchaseListener = null;
            final LLIabResult result = new LLIabResult(response, "Unable to buy item");
            finishAsync(() -> listener.onIabPurchaseFinished(result, new LLPurchase(sku)));
        });
    }

    /** Finishes the purchase flow; returns whether requestCode was the flow's request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener rejects results when no flow is running or the flow has already
        // finished, even if the request code matches.
        if (requestCode != _purchaseRequestCode || _purchaseListener == null) {
            return false;
        }
        final LLInterfaces.ILLIabPurchaseFinishedListener listener = _purchaseListener;
        _purchaseListener = null;
        // Missing data counts as 6 (error), and data without RESPONSE_CODE counts as 0 (OK).
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        LLPurchase purchase = null;
        // Outcomes: RESULT_OK with 0 and both strings parsing gives a purchase; RESULT_CANCELED
        // always becomes 1; any other result code with 0 becomes 6; otherwise a non-zero code is
        // kept, so RESULT_OK with 7 stays 7.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                if (purchaseData != null && signature != null) {
                    purchase = new LLPurchase(purchaseData, signature);
                }
            } catch (JSONException ignored) {
            }
            // If the screen reports success but the purchase data is missing or cannot be parsed,
            // the result is downgraded to 6.
            if (purchase == null) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_ERROR;
        }
        final LLIabResult result = new LLIabResult(response, "Purchase result code " + resultCode);
        final LLPurchase finished = purchase;
        // The purchase is null for every outcome except success.
        finishAsync(() -> listener.onIabPurchaseFinished(result, finished));
        return true;
    }

    /** Consumes the purchase, so that its SKU can be bought again. */
    public void consumeAsync(final LLPurchase purchase, final LLInterfaces.ILLIabConsumeFinishedListener listener) throws IIabAsyncInProgressException {
        final IInAppBillingService service = startAsync("consume");
        _handler.post(() -> {
            int response;
            try {
                response = service.consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
            } catch (RemoteException e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
            final LLIabResult result = new LLIabResult(response, "Consume " + purchase.getSku());
            finishAsync(() -> listener.onConsumeFinished(purchase, result));
        });
    }

    /** Unbinds the billing service, after the operation in progress if there is one. */
    public void disposeWhenFinished() {
        // Deferred while an operation runs, so that the operation finishes against a bound
        // service; endAsync calls back here once the slot is released.
        if (_asyncInProgress) {
            _disposeAfterAsync = true;
            return;
        }
        if (_serviceConnection != null) {
            _context.unbindService(_serviceConnection);
            _serviceConnection = null;
        }
        _service = null;
    }

    /**
     * Throws the unchecked IllegalStateException when no service is connected (before setup, or
     * after dispose or a disconnect), and the checked IIabAsyncInProgressException when another
     * operation holds the slot.
     */
    private IInAppBillingService startAsync(String operation) throws IIabAsyncInProgressException {
        if (_service == null) {
            throw new IllegalStateException("Billing service is not connected, can't " + operation);
        }
        if (_asyncInProgress) {
            throw new IIabAsyncInProgressException("Can't start " + operation + " because " + _asyncOperation + " is in progress");
        }
        _asyncInProgress = true;
        _asyncOperation = operation;
        return _service;
    }

    // Posted, so that the callbacks posted while the service was called reach the game first: the game
    // reads a consumable's purchase data in its purchase callback, before the consume removes it.
    private void finishAsync(final Runnable listenerCall) {
        // The slot is released before the listener runs, so a listener may start the next
        // operation from its callback; after a deferred dispose, that attempt throws
        // IllegalStateException.
        _handler.post(() -> {
            endAsync();
            listenerCall.run();
        });
    }

    private void endAsync() {
        _asyncInProgress = false;
        _asyncOperation = "";
        // The flag is cleared before calling disposeWhenFinished again, which now sees no
        // operation in progress and unbinds.
        if (_disposeAfterAsync) {
            _disposeAfterAsync = false;
            disposeWhenFinished();
        }
    }
}

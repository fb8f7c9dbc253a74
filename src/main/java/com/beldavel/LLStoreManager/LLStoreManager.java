/*
 * Wraps in-app billing behind static entry points backed by a single lazily created instance. That
 * instance sets up the billing helper, fetches product details in bounded rounds, launches
 * purchases, consumes consumable items and restores owned ones, reporting each outcome through
 * four callback proxies. Every billing call goes through tryRunRequest, which runs it at once when
 * the queue is empty and queues it otherwise. Each asynchronous finished-listener then calls
 * runNextRequest to start one queued request. The ID sets and the local inventory are shared
 * between the request methods and the listeners. Callbacks should be registered before any
 * request, because the listeners call the proxies without checking them for null.
 */
package com.beldavel.LLStoreManager;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.beldavel.LLStoreManager.util.LLIabHelper;
import com.beldavel.LLStoreManager.util.LLIabResult;
import com.beldavel.LLStoreManager.util.LLInventory;
import com.beldavel.LLStoreManager.util.LLPurchase;
import com.beldavel.LLStoreManager.util.LLSkuDetails;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class LLStoreManager {

    private static final String TAG = "LLStoreManager";
    private static final boolean TEST = false;
    /**
     * Caps how many query rounds productsRefreshUpdate starts for IDs that are still neither
     * received nor marked invalid; makeProductsRequest resets the count, so each call gets up to
     * three rounds.
     */
    private static final int MAX_ATTEMPTS_TO_PRODUCTS_REQUEST = 3;

    private static LLStoreManager _instanceTest;

    private BeldaVelCallbackProxy _callbackProductRequest;
    private BeldaVelCallbackProxy _callbackPurchaseSuccess;
    private BeldaVelCallbackProxy _callbackPurchaseFailed;
    private BeldaVelCallbackProxy _callbackRestoreComplete;

    private LLIabHelper _iabHelper;
    /**
     * Becomes true only after a successful setup and false again on destroy; together with a
     * non-null helper it gates every request.
     */
    private boolean _isIabConnected;
    /**
     * Set when products are asked for before setup has finished; the setup listener clears it and
     * starts the first query round.
     */
    private boolean _isRequestProductsAwaiting;
    /**
     * Switches the inventory listener from product-request reporting to restore reporting; it is
     * set only after the restore query has been launched without throwing.
     */
    private boolean _isRestoringProducts;

    private int _productsRequestNumber;
    /**
     * IDs accumulate across makeProductsRequest calls and are never removed, so later rounds keep
     * asking for anything still missing.
     */
    private Set<String> _productsToRequest;
    /**
     * IDs already reported as valid; the inventory listener skips them so repeated rounds report
     * each ID once.
     */
    private Set<String> _receivedIDs;
    /**
     * IDs reported once as invalid, excluded from further query rounds.
     */
    private Set<String> _invalidIDs;

    /**
     * Local cache of product details and owned purchases that the purchase check and all the
     * getters read.
     */
    private LLInventory _receivedProducts;

    /**
     * Product and reward of the purchase in progress, assigned after the purchase flow launches
     * and cleared when the purchase listener finishes.
     */
    private CurrentPurchaseInfo _currentPurchaseInfo;

    /**
     * Requests that could not start immediately; each finished listener drains at most one of
     * them.
     */
    private Queue<IBillingRequest> _requestQueue;

    private Set<String> _consumableProducts;

    private Object _activity;

    /**
     * Ordinals are passed to the purchase-success callback (Purchased 1, RePurchased 2, Restored
     * 3), so reordering these constants changes the values the receiver gets.
     */
    private enum LLTransactionState {
        Failed,
        Purchased,
        RePurchased,
        Restored
    }

    @FunctionalInterface
    interface IBillingRequest {
        /**
         * Returns false when the billing call could not be started and the request should wait in
         * the queue for a retry.
         */
        boolean Run();
    }

    /**
     * Only onDestroy and onActivityResult do any work; the pause, resume and stop hooks are empty.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {
            // Disposing the helper and clearing the connected flag makes canMakeRequest false, so
            // later requests report failure or do nothing.
            if (_iabHelper != null) {
                _iabHelper.disposeWhenFinished();
                _iabHelper = null;
                _isIabConnected = false;
            }

            LLActivity.selfInstance.RemoveHandler(this);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            // Guards against a disposed helper or unfinished setup before dereferencing
            // _iabHelper.
            if (!canMakeRequest()) {
                return false;
            }

            // 5000 is the request code that purchaseProduct passes to launchPurchaseFlow; other
            // request codes return false as not handled here.
            if (requestCode == 5000) {
                return _iabHelper.handleActivityResult(requestCode, resultCode, data);
            }

            return false;
        }
    };

    private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabSetupFinishedListener _iabSetupFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(LLIabResult result) {
            if ( result.isSuccess() ) {
                LLCustomDebug.logDebug( TAG, "Success setup billing");
                _isIabConnected = true;
                // A products request made before setup finished starts its first round now.
                if (_isRequestProductsAwaiting) {
                    _isRequestProductsAwaiting = false;
                    productsRefreshUpdate();
                }
            }
            else {
                LLCustomDebug.logDebug( TAG, "Problem setting up In-app Billing: " + result);
            }
        }
    };

    private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabQueryInventoryFinishedListener _iabQueryInventoryFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabQueryInventoryFinishedListener() {
        @Override
        public void onIabQueryInventoryFinished(LLIabResult result, LLInventory inventory) {
            if( result.isSuccess() ) {
                LLCustomDebug.logDebug( TAG, "Query inventory successful");
                List<String> receivedSKUs = inventory.getAllSkus();
                LLCustomDebug.logDebug( TAG, receivedSKUs.size() + " SKUs received: " + receivedSKUs);
                for (int i = 0; i < receivedSKUs.size(); i++) {
                    String productID = receivedSKUs.get(i);
                    // Already-received IDs are skipped. During a restore, owned SKUs were removed
                    // from _receivedIDs beforehand, so they pass this check and are reported
                    // again.
                    if (_receivedIDs.contains(productID)){
                        continue;
                    }

                    if(inventory.hasDetails(productID)) {
                        LLCustomDebug.logDebug( TAG, "valid ID: " + productID);
                        _receivedIDs.add(productID);
                        _receivedProducts.putSkuDetails(inventory.getSkuDetails(productID));
                        // While restoring, each newly seen valid ID goes to the success callback
                        // with an empty reward and the Restored ordinal (3); otherwise the
                        // product-request callback receives true.
                        if (_isRestoringProducts) {
                            LLCustomDebug.logDebug( TAG, "restored");
                            _callbackPurchaseSuccess.OnCallback(productID, "", LLTransactionState.Restored.ordinal());
                        }
                        else {
                            _callbackProductRequest.OnCallback(productID, true);
                        }

                        // Owned purchases are cached, and consumable ones are consumed at once so
                        // they can be bought again.
                        if (inventory.hasPurchase(productID)) {
                            LLCustomDebug.logDebug( TAG, "Add purchase to owned SKUs");
                            _receivedProducts.putPurchase(inventory.getPurchase(productID));

                            if (_consumableProducts.contains(productID)) {
                                LLCustomDebug.logDebug( TAG, "This purchase is consumable!");
                                consumeProduct(inventory.getPurchase(productID));
                            }
                        }
                    }
                    else {
                        // An ID without details is reported false only the first time it is seen.
                        if (!_invalidIDs.contains(productID)) {
                            LLCustomDebug.logDebug( TAG, "invalid ID: " + productID);
                            _invalidIDs.add(productID);
                            _callbackProductRequest.OnCallback(productID, false);
                        }
                    }
                }

                // A restore ends after a single query. Otherwise another round is started for IDs
                // still missing, up to the attempt limit.
                if (_isRestoringProducts) {
                    LLCustomDebug.logDebug( TAG, "restore complete");
                    _isRestoringProducts = false;
                    _callbackRestoreComplete.OnCallback(true);
                }
                else {
                    productsRefreshUpdate();
                }
            }
            else {
                // A failed query ends a restore with false. A failed product round is not retried
                // here; the next makeProductsRequest call resets the round count.
                LLCustomDebug.logDebug( TAG, "Failed to query inventory: " + result);
                if (_isRestoringProducts) {
                    _isRestoringProducts = false;
                    _callbackRestoreComplete.OnCallback(false);
                }
            }

            // Starts the next deferred request now that this asynchronous call has finished.
            runNextRequest();
        }
    };

    /**
     * Pairs the SKU being bought with the caller's reward ID so both can be returned in the result
     * callbacks.
     */
    private class CurrentPurchaseInfo {
        String ProductId;
        String RewardId;

        CurrentPurchaseInfo(String productId, String rewardId) {
            ProductId = productId;
            RewardId = rewardId;
        }
    }

    private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabPurchaseFinishedListener _iabPurchaseFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(LLIabResult result, LLPurchase purchase) {
            LLCustomDebug.logDebug( TAG, "LLPurchase finished: " + result + ", purchase: " + purchase);

            // Falls back to empty IDs when no purchase info was recorded, so the callbacks below
            // always have non-null fields.
            if (_currentPurchaseInfo == null) {
                _currentPurchaseInfo = new CurrentPurchaseInfo("", "");
            }

            if (result.isSuccess()) {
                LLCustomDebug.logDebug( TAG, "LLPurchase successful");

                _receivedProducts.putPurchase(purchase);

                // Consumable SKUs are consumed right after purchase; the consume listener later
                // removes them from the cache.
                if (_consumableProducts.contains(purchase.getSku())) {
                    consumeProduct(purchase);
                }

                // The reward ID is returned only when the bought SKU matches the recorded one; any
                // other SKU is reported with an empty reward.
                if (purchase.getSku().equals(_currentPurchaseInfo.ProductId)) {
                    _callbackPurchaseSuccess.OnCallback(_currentPurchaseInfo.ProductId, _currentPurchaseInfo.RewardId, LLTransactionState.Purchased.ordinal());
                }
                else {
                    _callbackPurchaseSuccess.OnCallback(purchase.getSku(), "", LLTransactionState.Purchased.ordinal());
                }

            }
            else {
                LLCustomDebug.logDebug( TAG, "Error purchasing: " + result);
                LLCustomDebug.logDebug( TAG, "Id: " + _currentPurchaseInfo.ProductId + ", reward: " + _currentPurchaseInfo.RewardId);
                // Response code 7 is reported as RePurchased with the recorded IDs, taking the SKU
                // from the purchase when the helper returns one flagged invalid. Any other failure
                // goes to the failed callback.
                if (result.getResponse() == 7){
                    if (purchase != null && purchase.isInvalid()) {
                        _currentPurchaseInfo.ProductId = purchase.getSku();
                    }
                    LLCustomDebug.logDebug( TAG, "Repurchasing with id: " + _currentPurchaseInfo.ProductId);
                    _callbackPurchaseSuccess.OnCallback(_currentPurchaseInfo.ProductId, _currentPurchaseInfo.RewardId, LLTransactionState.RePurchased.ordinal());
                }
                else {
                    _callbackPurchaseFailed.OnCallback(_currentPurchaseInfo.ProductId, _currentPurchaseInfo.RewardId);
                }
            }

            // Cleared so that the next purchase result cannot pick up this product or reward.
            _currentPurchaseInfo = null;

            runNextRequest();
        }
    };

    private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabConsumeFinishedListener _iabConsumeFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(LLPurchase purchase, LLIabResult result) {
            LLCustomDebug.logDebug( TAG, "Consume finished: " + result + ", purchase: " + purchase);
            if (result.isSuccess()) {
                // Removing the consumed purchase makes hasPurchase false, so getPurchaseData and
                // getPurchaseSignature return empty strings for that SKU afterwards.
                _receivedProducts.removePurchase(purchase.getSku());
            }

            runNextRequest();
        }
    };

    /**
     * Holder idiom: the instance is built when Singleton is first loaded, which class
     * initialization makes happen once, on the first call to any static entry point.
     */
    private static LLStoreManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Leaves every field at its default; the working instance comes only from the private
     * constructor through Singleton.
     */
    public LLStoreManager(Activity activity){
    }

    public LLInterfaces.ILLActivityListener getActivityListener() {
        return this._activityListener;
    }

    private static class Singleton {
        private static final LLStoreManager instance = new LLStoreManager();

        private Singleton() {}

        private static LLStoreManager getInstance() {
            return instance;
        }
    }

    /**
     * Needs LLActivity.selfInstance to be set at first use. It registers for activity events, then
     * starts billing setup with that activity.
     */
    private LLStoreManager() {
        LLCustomDebug.logDebug( TAG, "Start LLStoreManager");

        LLActivity.selfInstance.AddHandler(_activityListener);
        initialize(LLActivity.selfInstance);
    }


    /**
     * The collections are created before setup starts, because the setup listener and every later
     * request rely on them.
     */
    private void initialize(Activity activity) {

        _productsToRequest = new HashSet<>();
        _receivedIDs = new HashSet<>();
        _invalidIDs = new HashSet<>();
        _receivedProducts = new LLInventory();

        _requestQueue = new ArrayDeque<>();

        _consumableProducts = new HashSet<>();

        _iabHelper = new LLIabHelper(activity);
        _iabHelper.startSetup(_iabSetupFinishedListener);
    }

    /**
     * Each callback is wrapped in a proxy in SaveThread mode; calling this again replaces all four
     * proxies.
     */
    private void setCallbacks(ILLLibSetCallback callbackProductRequest,
                              ILLLibSetCallback callbackPurchaseSuccess,
                              ILLLibSetCallback callbackPurchaseFailed,
                              ILLLibSetCallback callbackRestoreComplete) {

        _callbackProductRequest = new BeldaVelCallbackProxy(callbackProductRequest, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackPurchaseSuccess = new BeldaVelCallbackProxy(callbackPurchaseSuccess, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackPurchaseFailed = new BeldaVelCallbackProxy(callbackPurchaseFailed, BeldaVelCallbackProxy.HandlerMode.SaveThread);
        _callbackRestoreComplete = new BeldaVelCallbackProxy(callbackRestoreComplete, BeldaVelCallbackProxy.HandlerMode.SaveThread);
    }

    /**
     * New IDs are merged into the pending set, and the round count is reset so the merged set gets
     * fresh attempts.
     */
    private void makeProductsRequest(List<String> productIDs) {

        _productsToRequest.addAll(productIDs);
        _productsRequestNumber = 0;

        if (!_isIabConnected) {
            LLCustomDebug.logDebug( TAG, "Waiting connect");
            _isRequestProductsAwaiting = true;
        }
        else {
            productsRefreshUpdate();
        }
    }

    /**
     * Example: requested {a,b,c}, received {a}, invalid {b} gives remaining {c}, which is queried
     * if fewer than three rounds have run. When nothing remains or the limit is reached, the count
     * resets to 0.
     */
    private void productsRefreshUpdate() {
        if (!_receivedIDs.equals(_productsToRequest)) {
            Set<String> restProductIDs = new HashSet<>(_productsToRequest);
            restProductIDs.removeAll(_receivedIDs);
            restProductIDs.removeAll(_invalidIDs);
            if (restProductIDs.size() > 0 && _productsRequestNumber < MAX_ATTEMPTS_TO_PRODUCTS_REQUEST) {
                _productsRequestNumber++;
                requestProducts(new ArrayList<>(restProductIDs));
            }
            else {
                _productsRequestNumber = 0;
            }
        }
    }

    /**
     * Replaces the previous list rather than merging; the new list only affects inventory and
     * purchase results handled afterwards.
     */
    private void setConsumableProducts(List<String> consumableProducts) {
        this._consumableProducts.clear();
        this._consumableProducts.addAll(consumableProducts);
        LLCustomDebug.logDebug( TAG, "Consumable products:\n" + this._consumableProducts);

    }

    private boolean canMakeRequest() {
        return (_iabHelper != null) && _isIabConnected;
    }

    /**
     * Removes and runs only the head request. If that request starts an asynchronous call, its
     * listener drains the next one.
     */
    private void runNextRequest() {
        if (canMakeRequest() && !_requestQueue.isEmpty()) {
            LLCustomDebug.logDebug( TAG, "Run query from queue");
            _requestQueue.poll().Run();
        }
    }

    /**
     * A request is queued behind pending ones to keep their order. When the queue is empty it runs
     * now, and is queued for a later runNextRequest only if it fails to start.
     */
    private void tryRunRequest(IBillingRequest request) {
        if (_requestQueue.isEmpty()) {
            LLCustomDebug.logDebug( TAG, "Try run request");
            if (!request.Run()) {
                LLCustomDebug.logDebug( TAG, "Run unsuccessfully, add request to queue");
                _requestQueue.add(request);
            }
            else {
                LLCustomDebug.logDebug( TAG, "...successful");
            }
        }
        else {
            LLCustomDebug.logDebug( TAG, "Add request to queue");
            _requestQueue.add(request);
        }
    }

    /**
     * Does nothing when billing is not ready. makeProductsRequest handles the not-connected case
     * by setting the waiting flag first.
     */
    private void requestProducts(List<String> productIDs) {

        if (canMakeRequest()) {
            LLCustomDebug.logDebug( TAG, "Start request products: \n" + productIDs);

            IBillingRequest request = () -> {
                boolean success = true;
                try {
                    _iabHelper.queryInventoryAsync(true, productIDs, _iabQueryInventoryFinishedListener);
                }
                catch (Exception e) {
                    LLCustomDebug.logDebug( TAG, e.getMessage());
                    success = false;
                }
                return success;
            };

            tryRunRequest(request);
        }
    }

    /**
     * Queries all owned items (null SKU list). It then drops owned SKUs from _receivedIDs so the
     * listener reports them as Restored, and raises the restore flag. Without a connection it
     * reports false at once.
     */
    private void restorePurchases() {
        if (canMakeRequest()) {
            LLCustomDebug.logDebug( TAG, "Start restore");

            IBillingRequest request = () -> {
                boolean success = true;
                try {
                    LLCustomDebug.logDebug( TAG, "owned " + _receivedProducts.getAllOwnedSkus());
                    _iabHelper.queryInventoryAsync(true, null, _iabQueryInventoryFinishedListener);
                    _receivedIDs.removeAll(_receivedProducts.getAllOwnedSkus());
                    LLCustomDebug.logDebug( TAG, _receivedIDs.toString());
                    _isRestoringProducts = true;
                }
                catch (Exception e) {
                    LLCustomDebug.logDebug( TAG, e.getMessage());
                    success = false;
                }
                return success;
            };

            tryRunRequest(request);
        }
        else {
            _callbackRestoreComplete.OnCallback(false);
        }
    }

    /**
     * A purchase needs the product details fetched earlier; without them, or without a connection,
     * the failed callback fires immediately.
     */
    private void purchaseProduct(String productId, String rewardId) {

        if (canMakeRequest()) {
            LLCustomDebug.logDebug( TAG, "Start purchase for id =" + productId + " and reward = " + rewardId);
            if (_receivedProducts.hasDetails(productId)) {

                IBillingRequest request = () -> {
                    boolean success = true;
                    try {
                        Activity activity = LLActivity.selfInstance;
                        _iabHelper.launchPurchaseFlow(activity, productId, 5000,
                                _iabPurchaseFinishedListener, "");
                        _currentPurchaseInfo = new CurrentPurchaseInfo(productId, rewardId);
                    } catch (Exception e) {
                        LLCustomDebug.logDebug( TAG, "Purchase error: " + e.getMessage());
                        // An in-progress exception returns false, so the purchase is queued and
                        // retried when the running operation finishes; any other exception counts
                        // as handled and is dropped.
                        success = !e.getClass().equals(LLIabHelper.IIabAsyncInProgressException.class);
                    }
                    return success;
                };

                tryRunRequest(request);
            }
            else {
                LLCustomDebug.logDebug( TAG, "Purchase failed");
                _callbackPurchaseFailed.OnCallback(productId, rewardId);
            }
        }
        else {
            _callbackPurchaseFailed.OnCallback(productId, rewardId);
        }
    }

    /**
     * Consumes only a purchase that is cached and whose SKU is in the consumable set; a null
     * purchase or a closed connection does nothing.
     */
    private void consumeProduct(LLPurchase purchase) {
        if (canMakeRequest() && purchase != null) {
            if (_receivedProducts.hasPurchase(purchase.getSku()) && _consumableProducts.contains(purchase.getSku())) {
                LLCustomDebug.logDebug( TAG, "Start consume for id =" + purchase.getSku());

                IBillingRequest request = () -> {
                    boolean success = false;
                    try {
                        _iabHelper.consumeAsync(purchase, _iabConsumeFinishedListener );
                        success = true;
                    } catch (Exception ignored) {}
                    return success;
                };

                tryRunRequest(request);
            }
            else {
                LLCustomDebug.logDebug( TAG, "Consume not started");
            }
        }
    }

    /**
     * True only once the product's details have arrived from a query round.
     */
    private boolean isAvailableProduct(String productId) {
        return _receivedProducts.hasDetails(productId);
    }

    /**
     * Returns an empty string until details for the ID have been received; the title and
     * description getters below work the same way.
     */
    private String localizedPriceProduct(String productId) {
        String result = "";
        LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
        if (details != null) {
            result = details.getPrice();
        }
        return result;
    }

    private String localizedTitleProduct(String productId) {
        String result = "";

        LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
        if (details != null) {
            result = details.getTitle();
        }
        return result;
    }

    private String localizedDescriptionProduct(String productId) {
        String result = "";

        LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
        if (details != null) {
            result = details.getDescription();
        }
        return result;
    }

    /**
     * Returns an empty string when no purchase is cached for the ID, for example after it has been
     * consumed.
     */
    private String getPurchaseSignature(String productId) {
        String result = "";

        LLPurchase purchase = _receivedProducts.getPurchase(productId);
        if (purchase != null) {
            result = purchase.getSignature();
        }

        return result;
    }

    private String getPurchaseData(String productId) {
        String result = "";

        LLPurchase purchase = _receivedProducts.getPurchase(productId);
        if (purchase != null) {
            result = purchase.getOriginalJson();
        }

        return result;
    }

    /**
     * The first static call creates the instance and starts billing setup.
     */
    public static void LLStoreManagerRegisterCallbacks(ILLLibSetCallback callbackProductRequest,
                                                       ILLLibSetCallback callbackPurchaseSuccess,
                                                       ILLLibSetCallback callbackPurchaseFailed,
                                                       ILLLibSetCallback callbackRestoreComplete) {

        getInstance().setCallbacks(callbackProductRequest, callbackPurchaseSuccess, callbackPurchaseFailed, callbackRestoreComplete);
    }

    /**
     * Copies only the first countProductIDs entries; a count larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void LLStoreManagerRequestProducts(String[] productIDs, int countProductIDs) {
        ArrayList<String> products = new ArrayList<>();

        for (int i = 0; i < countProductIDs; i++) {
            products.add(productIDs[i]);
        }

        getInstance().makeProductsRequest(products);
    }

    /**
     * Copies the entire array into the consumable list.
     */
    public static void LLStoreManagerSetConsumableProducts(String[] productIDs, int countProductIDs) {
        ArrayList<String> consumableProducts = new ArrayList<>(Arrays.asList(productIDs));
        getInstance().setConsumableProducts(consumableProducts);
    }

    /**
     * A null reward becomes an empty string, so the purchase callbacks never receive null as the
     * reward ID.
     */
    public static void LLStoreManagerPurchaseProduct(String productId, String rewardId) {
        if (rewardId == null) {
            rewardId = "";
        }
        getInstance().purchaseProduct(productId, rewardId);
    }

    public static boolean LLStoreManagerIsAvailableProduct(String productId) {
        return getInstance().isAvailableProduct(productId);
    }


    public static String LLStoreManagerLocalizedPriceProduct(String productId) {
        return getInstance().localizedPriceProduct(productId);
    }

    public static String LLStoreManagerLocalizedTitleProduct(String productId) {
        return getInstance().localizedTitleProduct(productId);
    }

    public static String LLStoreManagerLocalizedDescriptionProduct(String productId) {
        return getInstance().localizedDescriptionProduct(productId);
    }

    public static void LLStoreManagerRestorePurchases() {
        getInstance().restorePurchases();
    }

    /**
     * True only when the helper exists and setup succeeded; this is the same check every request
     * method uses.
     */
    public static boolean LLStoreManagerCanMakePurchase() {
        return getInstance().canMakeRequest();
    }

    public static String LLStoreManagerGetPurchaseSignature(String productId) {
        return getInstance().getPurchaseSignature(productId);
    }

    /**
     * Returns the purchase's original JSON, or an empty string when no purchase is cached for the
     * ID.
     */
    public static String LLStoreManagerGetPurchaseData(String productId) {
        return getInstance().getPurchaseData(productId);
    }
}

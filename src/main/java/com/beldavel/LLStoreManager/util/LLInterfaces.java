/*
 * Groups the four callback interfaces that report the end of setup, an inventory query, a purchase
 * and a consumption; each hands back an LLIabResult and any data the step produced.
 */
package com.beldavel.LLStoreManager.util;

/**
 * Listeners of LLIabHelper's operations; each is called on the main thread.
 */
public class LLInterfaces {

    public interface ILLIabSetupFinishedListener {
        void onIabSetupFinished(LLIabResult result);
    }

    public interface ILLIabQueryInventoryFinishedListener {
        void onIabQueryInventoryFinished(LLIabResult result, LLInventory inventory);
    }

    public interface ILLIabPurchaseFinishedListener {
        void onIabPurchaseFinished(LLIabResult result, LLPurchase purchase);
    }

    public interface ILLIabConsumeFinishedListener {
        /**
         * The argument order differs from the other listeners: the purchase comes first and the
         * result second.
         */
        void onConsumeFinished(LLPurchase purchase, LLIabResult result);
    }
}

/*
 * Holds the result of an inventory query in three insertion-ordered collections: the SKUs asked
 * about, product details keyed by SKU, and owned purchases keyed by SKU. Query code fills it
 * through addAskedSku and the put methods. Callers read it through the has/get lookups and the two
 * list builders, which return new lists, so changing a returned list leaves the inventory as it
 * was.
 */
package com.beldavel.LLStoreManager.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The products and owned purchases that an inventory query found, and the SKUs it asked about.
 */
public class LLInventory {
    /**
     * The linked collections keep first-insertion order, and getAllSkus and getAllOwnedSkus pass
     * that order on.
     */
    private final Set<String> _askedSkus = new LinkedHashSet<>();
    private final Map<String, LLSkuDetails> _details = new LinkedHashMap<>();
    private final Map<String, LLPurchase> _purchases = new LinkedHashMap<>();

    /**
     * This method is package-private, so only code in this package can record asked SKUs. A
     * repeated SKU is stored once.
     */
    void addAskedSku(String sku) {
        _askedSkus.add(sku);
    }

    /** Every SKU asked about or owned, whether the store knows its details or not. */
    public List<String> getAllSkus() {
        // Merges the asked, owned and described SKUs in that order and drops duplicates. For
        // example, asked [a, b], owned [c] and details for [b, d] give [a, b, c, d].
        Set<String> skus = new LinkedHashSet<>(_askedSkus);
        skus.addAll(_purchases.keySet());
        skus.addAll(_details.keySet());
        return new ArrayList<>(skus);
    }

    public boolean hasDetails(String sku) {
        return _details.containsKey(sku);
    }

    public LLSkuDetails getSkuDetails(String sku) {
        return _details.get(sku);
    }

    public void putSkuDetails(LLSkuDetails details) {
        // The key is the SKU taken from the details themselves. A second entry for the same SKU
        // replaces the first but keeps its original position in iteration order.
        _details.put(details.getSku(), details);
    }

    public boolean hasPurchase(String sku) {
        return _purchases.containsKey(sku);
    }

    public LLPurchase getPurchase(String sku) {
        return _purchases.get(sku);
    }

    public void putPurchase(LLPurchase purchase) {
        // Keyed by the purchase's own SKU, so a later purchase of the same SKU replaces the
        // earlier one.
        _purchases.put(purchase.getSku(), purchase);
    }

    public void removePurchase(String sku) {
        _purchases.remove(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(_purchases.keySet());
    }
}

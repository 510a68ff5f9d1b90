/*
 * Stand-in for the in-app billing helper's inventory: the products asked about and the purchases not yet consumed.
 */
package com.inapp.billing.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lacks the real inventory's getSkuDetails and getAllPurchases.
 */
public class Inventory {
    final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    public Collection<SkuDetails> getAllSkuDetails() {
        return skuDetails.values();
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

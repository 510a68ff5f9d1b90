/*
 * Billing stand-in for the in-app billing helper (Google Play billing can't be had here). It answers unpaid: setup and
 * the inventory query succeed with no purchases and no prices, a purchase flow finishes unpaid, and nothing is owned.
 * Only a test's own call to armPurchase makes the next purchase flow for that product succeed.
 */
package com.inapp.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    private static Purchase armedPurchase;

    public BillingHelper(Context context) {
    }

    /**
     * For tests only: the next purchase flow for this purchase's product finishes paid with it.
     */
    public static void armPurchase(Purchase purchase) {
        armedPurchase = purchase;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, OnInventoryQueriedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails) {
            for (String sku : skus) {
                inventory.skuDetails.put(sku, new SkuDetails(sku, ""));
            }
        }
        listener.onQueryInventoryFinished(new BillingResult(true, "Inventory refresh successful."), inventory);
    }

    /**
     * Answers at once, where the real helper answers later through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        Purchase purchase = armedPurchase;
        if (purchase != null && purchase.getSku().equals(sku)) {
            armedPurchase = null;
            listener.onPurchaseFinished(new BillingResult(true, "Success"), purchase);
        } else {
            listener.onPurchaseFinished(new BillingResult(false, "Billing is not available"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Never claims a result, unlike the real helper for its own request code.
        return false;
    }

    public void consumeAsync(List purchases, OnConsumeMultiFinishedListener listener) {
        List<BillingResult> results = new ArrayList<BillingResult>();
        for (int i = 0; i < purchases.size(); i++) {
            results.add(new BillingResult(true, "Successful consume"));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    public void dispose() {
    }
}

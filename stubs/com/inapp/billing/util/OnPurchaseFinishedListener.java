/*
 * Stand-in for the in-app billing helper's listener of the same name (the real helper is Google's sample billing code,
 * not a served package): called by BillingHelper when its work finishes.
 */
package com.inapp.billing.util;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}

/*
 * Stand-in for the in-app billing helper's purchase: the store's signed JSON order, of which the product id is read.
 */
package com.inapp.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

// Stand-in for Google Play Billing (not the real library): a purchase, read from its JSON record.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() { return json.optString("orderId"); }

    /**
     * Reads only the productId field; Play Billing also reads a productIds array when the record
     * has one.
     */
    public List<String> getProducts() { return Collections.singletonList(json.optString("productId")); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }
}

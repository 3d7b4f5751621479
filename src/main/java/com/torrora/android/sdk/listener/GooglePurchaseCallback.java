/*
 * Receives a Play Billing result: product, order, success flag and the Purchase object.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.Purchase;

/** Hears a Google Play purchase. */
public interface GooglePurchaseCallback {
    void onPurchase(String productId, String orderId, boolean success, Purchase purchase);
}

// Stand-in for Google Play Billing (not the real library): connects, finds any product id, and a
// billing flow answers USER_CANCELED unless a test's own call BillingClient.setTestPaid(true) makes
// it pay; a paid flow makes a Purchase with a new token. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static volatile boolean testPaid;
    /** Purchase token -> every purchase this stand-in made, as Google's records of them. */
    private static final Map<String, Purchase> made = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test switch: true makes billing flows pay, false (the default) makes the user cancel. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** The purchase this stand-in made with the token, or null; what a server checks a token against. */
    public static Purchase purchaseFor(String purchaseToken) {
        return made.get(purchaseToken);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK without binding to the Play Store, unlike the real client.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        // Details are made for any id, whereas the real library returns only products set up for
        // the app.
        for (QueryProductDetailsParams.Product p : params.products) details.add(new ProductDetails(p.productId));
        main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.products.get(0).details.getProductId();
        boolean paid = testPaid;
        // No purchase screen is shown; the answer depends on testPaid as read at launch, whereas
        // the real flow waits for the user in Play's purchase UI.
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                return;
            }
            String token = UUID.randomUUID().toString();
            Purchase purchase;
            try {
                purchase = new Purchase(new JSONObject().put("orderId", "GPA." + Math.abs(token.hashCode()))
                        .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("purchaseToken", token).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            made.put(token, purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }
}

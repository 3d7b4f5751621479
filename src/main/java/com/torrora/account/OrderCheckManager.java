/*
 * An eagerly created singleton. checkOrders posts to the unfinished-orders path with no parameters
 * of its own. It passes each returned order's orderId, productOrderId, goodsId and purchaseToken
 * to the registered payment callback's onPaySuccess. It stops the given service whether the
 * request succeeded or failed.
 */
package com.torrora.account;

import android.app.Service;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Hands the user's paid but unfinished orders to the payment callback, then stops the service.
 * Whoever receives an order finishes it; one that nobody received stays for a later check.
 */
public class OrderCheckManager {
    private static final OrderCheckManager instance = new OrderCheckManager();

    public static OrderCheckManager getInstance() {
        return instance;
    }

    public void checkOrders(Service service) {
        ApiClient.post("/v1/pay/unfinishedOrders", Collections.emptyMap(), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray orders = result.optJSONObject("data").optJSONArray("orders");
                // Orders reach the callback in the server's order, one call each; an empty list
                // makes no calls.
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.optJSONObject(i);
                    String productOrderId = order.optString("productOrderId");
                    SdkCallbackRegistry.INSTANCE.getQGPaymentCallback().onPaySuccess(order.optString("orderId"),
                            productOrderId, order.optString("goodsId"), order.optString("purchaseToken"));
                }
                service.stopSelf();
            }

            @Override
            public void onFailed(ApiError error) {
                // Stopping on failure as well means the service does not stay running after a
                // check.
                service.stopSelf();
            }
        });
    }
}

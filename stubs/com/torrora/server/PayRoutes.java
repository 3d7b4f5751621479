// Stand-in for the SDK's payment server (not the real server): the pay routes of AccountServer.
// Orders are kept in memory; a purchase is accepted only when its token is one the Google Play
// Billing stand-in made for the order's goods id.
package com.torrora.server;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRoutes {
    public static class Order {
        public String orderId;
        public String uid;
        public String productOrderId;
        public String goodsId;
        public String subject;
        public double amount;
        public String currency;
        public String roleId;
        public String serverId;
        public String roleName;
        public String roleLevel;
        public String serverName;
        public String callbackURL;
        public String purchaseToken;
        public String googleOrderId;
        /** created, paid or finished. */
        public String status = "created";
    }

    /** Order id -> order of the last registered server, for a run to read. */
    public static final Map<String, Order> orders = new LinkedHashMap<>();

    public static void register(AccountServer server) {
        orders.clear();
        server.route("/v1/pay/createOrder", PayRoutes::createOrder);
        server.route("/v1/pay/verify", PayRoutes::verify);
        server.route("/v1/pay/finishOrder", PayRoutes::finishOrder);
        server.route("/v1/pay/unfinishedOrders", PayRoutes::unfinishedOrders);
    }

    private static JSONObject createOrder(Map<String, String> p, AccountServer s) throws Exception {
        Order order = new Order();
        order.uid = s.user(p).uid;
        order.orderId = s.newToken();
        order.productOrderId = p.get("productOrderId");
        order.goodsId = p.get("goodsId");
        order.subject = p.get("orderSubject");
        order.amount = Double.parseDouble(p.get("amount"));
        order.currency = p.get("currency");
        order.roleId = p.get("roleId");
        order.serverId = p.get("serverId");
        order.roleName = p.get("roleName");
        order.roleLevel = p.get("roleLevel");
        order.serverName = p.get("serverName");
        order.callbackURL = p.get("callbackURL");
        orders.put(order.orderId, order);
        return new JSONObject().put("orderId", order.orderId);
    }

    private static JSONObject verify(Map<String, String> p, AccountServer s) throws Exception {
        String uid = s.user(p).uid;
        Order order = orders.get(p.getOrDefault("orderId", ""));
        if (order == null || !order.uid.equals(uid)) throw new AccountServer.ApiFailure(40401, "no such order");
        Purchase purchase = BillingClient.purchaseFor(p.getOrDefault("purchaseToken", ""));
        if (purchase == null || !purchase.getProducts().contains(order.goodsId)) {
            throw new AccountServer.ApiFailure(40402, "purchase not valid for this order");
        }
        order.purchaseToken = purchase.getPurchaseToken();
        order.googleOrderId = purchase.getOrderId();
        // The server itself delivers an order that has a callback URL, so none is left to finish.
        order.status = order.callbackURL == null || order.callbackURL.isEmpty() ? "paid" : "finished";
        return new JSONObject().put("orderId", order.orderId).put("status", order.status);
    }

    /** Finishes the user's paid orders with the game's order id; finishing again is accepted. */
    private static JSONObject finishOrder(Map<String, String> p, AccountServer s) throws Exception {
        String uid = s.user(p).uid;
        boolean found = false;
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && java.util.Objects.equals(order.productOrderId, p.get("productOrderId")) && !"created".equals(order.status)) {
                order.status = "finished";
                found = true;
            }
        }
        if (!found) throw new AccountServer.ApiFailure(40403, "no paid order " + p.get("productOrderId"));
        return new JSONObject();
    }

    /** The user's paid but unfinished orders. */
    private static JSONObject unfinishedOrders(Map<String, String> p, AccountServer s) throws Exception {
        String uid = s.user(p).uid;
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && "paid".equals(order.status)) {
                list.put(new JSONObject().put("orderId", order.orderId).put("productOrderId", order.productOrderId)
                        .put("goodsId", order.goodsId).put("purchaseToken", order.purchaseToken));
            }
        }
        return new JSONObject().put("orders", list);
    }
}

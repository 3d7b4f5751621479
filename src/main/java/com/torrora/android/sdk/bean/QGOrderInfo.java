/*
 * Holds one order's fields, which pay copies into the create-order request along with the role.
 */
package com.torrora.android.sdk.bean;

/** One order the game asks the SDK to pay. */
public class QGOrderInfo {
    /**
     * The game's own order id; it is sent to the server and comes back in onPaySuccess.
     */
    private String productOrderId;
    private String orderSubject;
    /**
     * The Play product id that buy queries as an in-app product and then purchases.
     */
    private String goodsId;
    /**
     * Sent as text through String.valueOf, so a whole amount gains ".0".
     */
    private double amount;
    private String suggestCurrency;
    /**
     * Optional: pay leaves it out of the request when it is null.
     */
    private String callbackURL;

    public String getProductOrderId() { return productOrderId; }
    public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }
    public String getOrderSubject() { return orderSubject; }
    public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getSuggestCurrency() { return suggestCurrency; }
    public void setSuggestCurrency(String suggestCurrency) { this.suggestCurrency = suggestCurrency; }
    public String getCallbackURL() { return callbackURL; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
}

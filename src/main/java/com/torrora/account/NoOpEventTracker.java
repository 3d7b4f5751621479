/*
 * Lets code call tracking methods with no effect. Every call returns at once, and the only method
 * that returns a value gives an empty string. The constructor is private, so objects come from
 * newInstance, and each call to it makes a new object.
 */
package com.torrora.account;

/**
 * Every method has an empty body: nothing is recorded, and toText always returns an empty string.
 * Instances hold no state.
 */
public class NoOpEventTracker {

    private NoOpEventTracker() {
    }

    public static NoOpEventTracker newInstance() {
        return new NoOpEventTracker();
    }

    public void setEnabled(boolean enabled) {
    }

    public void setFlags(Object context, boolean key, boolean value) {

    }

    public void trackEvent(String tag, String sessionId, String requestId) {
    }

    public void logWithData(String tag, Object data) {
    }

    public void log(String event) {
    }

    public void logEvent(String eventName, String userId, String sessionId) {
    }

    public void reportPayment(double amount, String productId, String orderId, String token, String signature, String extra) {
    }

    public void reportWithFlag(Object context, String event, boolean flag) {
    }

    /**
     * Every input, null included, gives the empty string.
     */
    public String toText(Object value) {
        return "";
    }
}

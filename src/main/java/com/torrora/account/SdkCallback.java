/*
 * Declares the notifications an SDK client receives: init, login start and result, payment,
 * logout, state change, error, cancel and exit.
 */
package com.torrora.account;

public interface SdkCallback {
    void onInitFinish();

    void onLoginStart();

    void onLoginResult(String uid, String token);

    void onPayResult(String orderId, String productId, String quantity, String statusCode, String extraData);

    void onLogout();

    void onStateChange(int newState);

    void onError(String error);

    void onCancel();

    void onExit();
}

/*
 * Holds one process-wide slot per SDK callback or listener. Setters overwrite their slot, and
 * getters hand it back. Most getters fall back to an implementation that ignores every call, so
 * callers can invoke the result without a null check. getNetworkConnectListener,
 * getCheckThirdLoginListener and getGooglePreRegisterListener have no fallback and return null
 * while their slot is empty.
 */
package com.torrora.account

import com.android.billingclient.api.Purchase
import com.google.firebase.messaging.RemoteMessage
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.firebase.HWFirebaseCallback
import com.torrora.android.sdk.listener.BindFailedListener
import com.torrora.android.sdk.listener.CheckThirdBindListener
import com.torrora.android.sdk.listener.CheckThirdLoginListener
import com.torrora.android.sdk.listener.GooglePreRegisterListener
import com.torrora.android.sdk.listener.GooglePurchaseCallback
import com.torrora.android.sdk.listener.LoginEventTraceListener
import com.torrora.android.sdk.listener.NetworkConnectListener
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener
import com.torrora.android.sdk.listener.SwitchAccountListener
import com.torrora.android.sdk.listener.UserBindListener
import com.torrora.android.sdk.listener.UserUnBindListener
import com.torrora.android.sdk.model.QGUserHolder

object SdkCallbackRegistry {
    /**
     * Every slot starts null. A getter's fallback is built on each call and never stored, so each
     * lookup of an unset slot returns a new object.
     */
    private var networkConnectListener: NetworkConnectListener? = null
    private var checkThirdLoginListener: CheckThirdLoginListener? = null
    private var checkThirdBindListener: CheckThirdBindListener? = null
    private var bindFailedListener: BindFailedListener? = null
    private var loginEventTraceListener: LoginEventTraceListener? = null
    private var switchAccountTraceListener: SwitchAccountEventTraceListener? = null
    private var userBindListener: UserBindListener? = null
    private var userUnBindListener: UserUnBindListener? = null
    private var qgUserBindCallback: QuickGameManager.QGUserBindCallback? = null
    private var switchAccountListener: SwitchAccountListener? = null
    private var googlePreRegisterListener: GooglePreRegisterListener? = null
    private var googlePurchaseCallback: GooglePurchaseCallback? = null
    private var customerServiceCallback: QuickGameManager.CustomerServiceCallback? = null
    private var sdkCallback: QuickGameManager.SDKCallback? = null
    private var paymentCallback: QuickGameManager.QGPaymentCallback? = null
    private var firebaseCallback: HWFirebaseCallback? = null

    /**
     * The parameter is non-null, so this slot can be replaced but never cleared through its
     * setter; the same holds for every setter below that takes a non-null argument.
     */
    fun setQGUserBindCallback(callback: QuickGameManager.QGUserBindCallback) {
        qgUserBindCallback = callback
    }

    /**
     * Passing null clears the slot, after which the getter falls back to its do-nothing object;
     * the other nullable setters behave the same way.
     */
    fun setSwitchAccountListener(listener: SwitchAccountListener?) {
        switchAccountListener = listener
    }

    fun setUserBindListener(listener: UserBindListener?) {
        userBindListener = listener
    }

    fun setUserUnBindListener(listener: UserUnBindListener?) {
        userUnBindListener = listener
    }

    fun setSwitchAccountTraceListener(listener: SwitchAccountEventTraceListener?) {
        switchAccountTraceListener = listener
    }

    fun setLoginEventTraceListener(listener: LoginEventTraceListener) {
        loginEventTraceListener = listener
    }

    fun setNetworkConnectListener(listener: NetworkConnectListener?) {
        networkConnectListener = listener
    }

    fun setCheckThirdLoginListener(listener: CheckThirdLoginListener) {
        checkThirdLoginListener = listener
    }

    fun setCheckThirdBindListener(listener: CheckThirdBindListener?) {
        checkThirdBindListener = listener
    }

    fun setBindFailedListener(listener: BindFailedListener?) {
        bindFailedListener = listener
    }

    fun setCustomerServiceCallback(callback: QuickGameManager.CustomerServiceCallback) {
        customerServiceCallback = callback
    }

    fun setSDKCallback(callback: QuickGameManager.SDKCallback?) {
        sdkCallback = callback
    }

    fun setPaymentCallback(callback: QuickGameManager.QGPaymentCallback) {
        paymentCallback = callback
    }

    fun setFirebaseCallback(callback: HWFirebaseCallback) {
        firebaseCallback = callback
    }

    fun setGooglePreRegisterListener(callback: GooglePreRegisterListener) {
        this.googlePreRegisterListener = callback
    }

    fun setGooglePurchaseCallback(callback: GooglePurchaseCallback) {
        googlePurchaseCallback = callback
    }

    fun getLoginEventTraceListener(): LoginEventTraceListener? {
        // The fallback ignores both event and msg, so login trace events are dropped until a
        // listener is set.
        return this.loginEventTraceListener ?: LoginEventTraceListener { event: LoginEventTraceListener.LoginEvent?, msg: String? -> }
    }

    fun getSwitchAccountTraceListener(): SwitchAccountEventTraceListener? {
        return this.switchAccountTraceListener ?: SwitchAccountEventTraceListener { event: SwitchAccountEventTraceListener.LoginEvent?, msg: String? -> }
    }

    /**
     * No fallback here: returns null until set, or after being cleared with null, so callers must
     * check.
     */
    fun getNetworkConnectListener(): NetworkConnectListener? {
        return this.networkConnectListener
    }

    /**
     * No fallback either. Because the setter rejects null, this stays non-null once any listener
     * has been set.
     */
    fun getCheckThirdLoginListener(): CheckThirdLoginListener? {
        return this.checkThirdLoginListener
    }

    fun getCheckThirdBindListener(): CheckThirdBindListener? {
        // The fallback swallows the code and message.
        return this.checkThirdBindListener
            ?: CheckThirdBindListener { code: Int, msg: String? -> }
    }

    fun getBindFailedListener(): BindFailedListener? {
        return this.bindFailedListener ?: BindFailedListener { code: Int, msg: String? -> }
    }

    fun getCustomerServiceCallback(): QuickGameManager.CustomerServiceCallback? {
        // The empty lambda implements the callback's single method and does nothing.
        return this.customerServiceCallback ?: QuickGameManager.CustomerServiceCallback { }
    }

    fun getSwitchAccountListener(): SwitchAccountListener? {
        return this.switchAccountListener ?: object : SwitchAccountListener {
            override fun onSwitchCancelled() {}
            override fun onSwitchSuccess(userData: QGUserData) {}
            override fun onSwitchFailure(code: Int, msg: String) {}
        }
    }

    fun getUserBindListener(): UserBindListener? {
        return this.userBindListener ?: UserBindListener { code: Int, msg: String? -> }
    }

    fun getUserUnBindListener(): UserUnBindListener? {
        return this.userUnBindListener ?: UserUnBindListener { code: Int, msg: String? -> }
    }

    fun getUserBindListenerDefault(): QuickGameManager.QGUserBindCallback? {
        // Unlike the other fallbacks, this constructs a QuickGameManager.QGUserBindCallback
        // directly instead of an inline no-op, so the unset case gets that class's own default
        // behaviour.
        return this.qgUserBindCallback ?: QuickGameManager.QGUserBindCallback()
    }

    fun getSDKCallback(): QuickGameManager.SDKCallback? {
        // With no callback registered, init, login, logout and subscription results reaching this
        // fallback are discarded.
        return this.sdkCallback ?: object : QuickGameManager.SDKCallback {
            override fun onInitFinished(success: Boolean, msg: String) {}
            override fun onLoginFinished(data: QGUserData?, holder: QGUserHolder?) {}
            override fun onLogout() {}
            override fun onGooglePlaySub(
                productId: String?,
                orderId: String?,
                success: Boolean,
                sub: Boolean
            ) {
            }
        }
    }

    fun getQGPaymentCallback(): QuickGameManager.QGPaymentCallback? {
        // The fallback drops failure, success and cancel notifications along with their order and
        // product ids.
        return this.paymentCallback ?: object : QuickGameManager.QGPaymentCallback {
            override fun onPayFailed(orderId: String?, productId: String?, msg: String?) {}
            override fun onPaySuccess(
                orderId: String?,
                productId: String?,
                orderInfo: String?,
                orderStatus: String?
            ) {
            }

            override fun onPayCancel(orderId: String?, productId: String?, msg: String?) {}
        }
    }

    fun getFirebaseCallback(): HWFirebaseCallback? {
        // The fallback discards push tokens and received messages.
        return this.firebaseCallback ?: object : HWFirebaseCallback {
            override fun onGetToken(success: Boolean, pushToken: String?) {}
            override fun onNewToken(token: String?) {}
            override fun onMessageReceived(remoteMessage: RemoteMessage?) {}
        }
    }

    fun getGooglePreRegisterListener(): GooglePreRegisterListener? {
        // No fallback: null until a listener is set.
        return this.googlePreRegisterListener
    }

    fun getGooglePurchaseCallback(): GooglePurchaseCallback? {
        // The fallback lambda accepts all four arguments, including the billing Purchase, and
        // ignores them.
        return this.googlePurchaseCallback ?: GooglePurchaseCallback { productId: String?, orderId: String?, success: Boolean, purchase: Purchase? -> }
    }
}

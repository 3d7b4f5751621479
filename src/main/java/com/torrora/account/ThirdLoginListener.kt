/*
 * Carries the outcome of a provider sign-in back to its caller: account ids and tokens on success,
 * a cancel, or an error message.
 */
package com.torrora.account

/**
 * Hears the outcome of a third-party provider sign-in. openType is the SDK's code of the provider.
 */
interface ThirdLoginListener {
    fun onLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String)
    fun onLoginCancel(openType: String)
    fun onLoginError(openType: String, message: String)
}

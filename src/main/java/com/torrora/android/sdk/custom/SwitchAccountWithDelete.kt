/*
 * Logs a guest user into a third-party account using bind info held by ThirdInfoManager, then
 * unbinds, and reports the switch to SdkCallbackRegistry's switch-account listener. onCreate calls
 * loginByOtherSdk only when openType is non-empty and the session user is a guest. The presenter
 * drives the rest through BindView: onLoginSuccess triggers unbindUser, and onUnbindSuccess syncs
 * third info and reports success with rebuilt user data. Each failure path reports a code and
 * message, dismisses loading and finishes.
 */
package com.torrora.android.sdk.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torrora.account.AccountBindPresenter
import com.torrora.account.ApiError
import com.torrora.account.SdkCallbackRegistry
import com.torrora.account.UserSession
import com.torrora.android.sdk.model.ThirdInfoManager
import com.torrora.android.sdk.mvp.MvpBaseActivity

/**
 * 第三方快捷登录，并且删除游客账号数据
 */
class SwitchAccountWithDelete : MvpBaseActivity<AccountBindPresenter>(), AccountBindPresenter.BindView {

    companion object {

        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SwitchAccountWithDelete::class.java))
        }
    }

    override fun createPresenter(): AccountBindPresenter {
        return AccountBindPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        // optString returns "" for a missing key, so absent bind info ends in the -1 branch below.
        val bindInfo = ThirdInfoManager.getThirdBindInfo()
        val openType = bindInfo.optString("openType")
        val userOpenId = bindInfo.optString("userOpenId")
        val otherAccountName = bindInfo.optString("otherAccountName")
        val accessToken = bindInfo.optString("accessToken")
        val appToken = bindInfo.optString("appToken")
        if (openType.isNotEmpty()) {
            val userData = UserSession.userData
            // A null session counts as not a guest and fails with -2.
            if (userData != null && userData.isGuest()) {
                presenter.loginByOtherSdk(openType, userOpenId, otherAccountName, accessToken, appToken)
            } else {
                SdkCallbackRegistry.getSwitchAccountListener()?.
                    onSwitchFailure(-2, "user is not guest")
                dismissLoading()
                finish()
            }
        } else {
            SdkCallbackRegistry.getSwitchAccountListener()?.
                onSwitchFailure(-1, "third user info is null")
            dismissLoading()
            finish()
        }
    }

    override fun onLoginSuccess() {
        // Loading stays shown through this step; it is dismissed in the unbind callbacks.
        presenter.unbindUser()
    }

    override fun onLoginFailed(error: ApiError) {
        dismissLoading()
        SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(error.code,
            error.message)
        finish()
    }

    override fun onUnbindSuccess() {
        presenter.syncThirdInfo()
        val userData = UserSession.buildQGUserData()
        // A null result is reported as failure code -3 instead of success.
        if (userData != null) {
            SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchSuccess(userData)
            dismissLoading()
            finish()
        } else {
            SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(
                -3, "user data is null")
            dismissLoading()
            finish()
        }
    }

    override fun onUnbindFailed(error: ApiError) {
        dismissLoading()
        // Passes the presenter's error code and message on unchanged, as onLoginFailed does.
        SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(error.code,
            error.message)
        finish()
    }
}

/*
 * Runs a third-party login chosen by the "openType" extra and switches the SDK account, reporting
 * the outcome to the switch-account listener from SdkCallbackRegistry. onCreate shows loading and
 * starts the Google, Facebook or Line helper. Each helper reports to loginListener, which passes
 * the credentials to the presenter's loginByOtherSdk. The presenter then answers through
 * onLoginSuccess or onLoginFailed. Facebook and Google results come back through onActivityResult.
 * Every ending path dismisses loading and finishes the activity.
 */
package com.torrora.android.sdk.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.torrora.account.ApiError
import com.torrora.account.FacebookLoginHelper
import com.torrora.account.GoogleLoginHelper
import com.torrora.account.LineLoginHelper
import com.torrora.account.SdkCallbackRegistry
import com.torrora.account.ThirdLoginListener
import com.torrora.account.ThirdPartyLoginPresenter
import com.torrora.account.UserSession
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.mvp.MvpBaseActivity

/**
 * 第三方快捷登录并切换账号
 */
class SwitchAccountByThird : MvpBaseActivity<ThirdPartyLoginPresenter>(), ThirdPartyLoginPresenter.ThirdPartyLoginView {

    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(activity: Activity, openType: String) {
            // Uses startActivity rather than startActivityForResult, so the outcome reaches the
            // caller only through the registry listener.
            val intent = Intent(activity, SwitchAccountByThird::class.java)
            intent.putExtra("openType", openType)
            activity.startActivity(intent)
        }
    }

    /**
     * Lazy, so the Facebook helper is built on first use: in onCreate for openType "6", or in
     * onActivityResult when showFBLogin is true.
     */
    private val thirdHelper by lazy {
        val facebookHelper = FacebookLoginHelper()
        facebookHelper.setLoginListener(loginListener)
        facebookHelper
    }

    override fun createPresenter(): ThirdPartyLoginPresenter {
        return ThirdPartyLoginPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each provider gets the activity result only when InitData enables it.
        if (InitData.showFBLogin) {
            thirdHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showGoogleLogin) {
            GoogleLoginHelper.instance.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onLoginSuccess() {
        // syncThirdInfo runs before the user data is built from UserSession.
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

    override fun onLoginFailed(error: ApiError) {
        dismissLoading()
        SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(error.code,
            error.message)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        val openType = intent.getStringExtra("openType")
        // Only "8" (GoogleLoginHelper), "6" (Facebook thirdHelper) and "17" (LineLoginHelper) are
        // handled. Any other value, including a missing extra, fails with -1.
        when (openType) {
            "8" -> {
                val googleHelper = GoogleLoginHelper.instance
                // signOut gets a null callback, and login starts right after without waiting on
                // it.
                googleHelper.signOut(this, null)
                googleHelper.login(this, loginListener)
            }
            "6" -> {
                thirdHelper.login(this)
            }
            "17" -> {
                val lineHelper = LineLoginHelper.instance
                lineHelper.login(this, loginListener)
            }
            else -> {
                // A missing extra appears as "null" in the message.
                SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(
                    -1, "openType $openType not support")
                dismissLoading()
                finish()
            }
        }
    }

    /**
     * Property initialisers run at construction, before onCreate, so this listener exists when the
     * helpers are given it. thirdHelper is lazy, so it can refer to this listener even though it
     * is declared earlier.
     */
    private val loginListener = object : ThirdLoginListener {
        override fun onLoginSuccess(
            uid: String,
            userName: String,
            accessToken: String,
            appToken: String,
            openType: String
        ) {
            Log.d("GSSWCByThird", "loginSuccessful $openType")
            // The credentials are passed in the order openType, uid, userName, accessToken,
            // appToken. The presenter's reply arrives in onLoginSuccess or onLoginFailed.
            presenter?.loginByOtherSdk(openType, uid, userName, accessToken, appToken)
        }

        override fun onLoginCancel(openType: String) {
            Log.d("GSSWCByThird", "loginCancel")
            dismissLoading()
            // A cancel goes to onSwitchCancelled, not to onSwitchFailure.
            SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchCancelled()
            finish()
        }

        override fun onLoginError(openType: String, message: String) {
            Log.d("GSSWCByThird", "loginError $message")
            dismissLoading()
            // Helper errors use code -2 with the helper's message.
            SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(-2, message)
            finish()
        }
    }
}

/*
 * Switches accounts with a stored third-party login record. The intent's uid selects a
 * ThirdInfoManager record, and that record's auth token goes to the presenter's login. The
 * presenter answers through onLoginSuccess or onError. Every failure passes through
 * switchLoginFailure, which notifies the switch listener, hides loading and finishes; codes are -1
 * for a missing uid, -2 for no stored record, -3 for the same user, and otherwise ApiError's code.
 */
package com.torrora.android.sdk.switchaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.torrora.account.ApiError
import com.torrora.account.LoginTypeStore
import com.torrora.account.SdkCallbackRegistry
import com.torrora.account.SwitchAccountPresenter
import com.torrora.account.UserSession
import com.torrora.android.sdk.R
import com.torrora.android.sdk.model.ThirdInfoManager
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger

class SwitchAccountWithThirdInfoActivity : MvpBaseActivity<SwitchAccountPresenter>(),
    SwitchAccountPresenter.View {

    private val TAG = "GSSWitchThirdAct"

    override fun createPresenter(): SwitchAccountPresenter {
        return SwitchAccountPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading is shown before the lookup and hidden in switchLoginFailure.
        showLoading("")
        intent.getStringExtra("uid")?.let { uid ->
            ThirdInfoManager.getThirdLoginInfo(uid)?.let {
                presenter.login(it.authToken)
            } ?: run {
                switchLoginFailure(-2, "third login info is null")
            }
        } ?: run {
            switchLoginFailure(-1, "uid is null")
        }
    }

    override fun onLoginSuccess() {
        Log.d(TAG, "onLoginSuccess")
        // The presenter's logged-in uid is compared with the session uid before the session is
        // cleared, so switching to the account already in use is rejected.
        if (presenter.getUid() == UserSession.userData?.uid) {
            // 不能切换当前用户
            Log.d(TAG, "The new user is the current user")
            showToast(R.string.gs_login_msg_user_has_logged)
            presenter.saveBindInfo(null)
            switchLoginFailure(-3, "The new user is the current user")
        } else {
            // The session and login type are cleared before presenter.finishSwitch runs and before
            // the listener receives the result of UserSession.buildQGUserData.
            UserSession.clearSession()
            LoginTypeStore.clear()
            presenter.finishSwitch()
            SdkCallbackRegistry.getSwitchAccountListener()
                ?.onSwitchSuccess(UserSession.buildQGUserData())
            finish()
        }
    }

    /**
     * 切换账号失败执行
     */
    private fun switchLoginFailure(code: Int, message: String) {
        Log.d(TAG, "switchLoginFailure: code=$code, message=$message")
        SdkCallbackRegistry.getSwitchAccountListener()?.onSwitchFailure(code, message)
        dismissLoading()
        finish()
    }

    override fun onError(error: ApiError) {
        switchLoginFailure(error.code, error.message)
    }

    companion object {
        @JvmStatic
        fun startActivity2(activity: Activity, uid: String) {
            val intent = Intent(activity, SwitchAccountWithThirdInfoActivity::class.java)
            intent.putExtra("uid", uid)
            // Routed through safeStartActivity so the start is logged first.
            safeStartActivity(activity, intent)
        }

        // Logs the call for SafeDK, then starts the activity unless the intent is null
        fun safeStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}

/*
 * Lets the user bind an email by entering an address, a verification code and a password, and
 * hands the requests to PasswordResetPresenter. Button taps show a loading dialog and then call
 * the presenter's sendEmailCode or resetPassword. The presenter answers through the four view
 * callbacks, and each of them dismisses that dialog first. The outcome is stored in
 * UserSession.stateCode: 0 when the user quits, 1 on success and -1 on a failed bind. The screen
 * is opened with startActivityForResult under request code 507.
 */
package com.torrora.android.sdk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sdk.account.AlertDialogHelper
import com.torrora.account.ApiError
import com.torrora.account.DebouncedClickListener
import com.sdk.account.EmailInputHelper
import com.torrora.account.ErrorTipPresenter
import com.torrora.account.PasswordResetPresenter
import com.sdk.account.ResultDialogFragment
import com.torrora.account.SdkCallbackRegistry
import com.torrora.account.UserSession
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger

class BindEmailActivity : MvpBaseActivity<PasswordResetPresenter>(),
    PasswordResetPresenter.PasswordResetView {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, BindEmailActivity::class.java)
            // Request code 507 lets the caller's onActivityResult tell this screen's result apart
            // from other started activities.
            startActivityForResultWithLog(activity, intent, 507)
        }

        // Logs the call before starting the activity; a null intent is ignored
        fun startActivityForResultWithLog(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Built in initViews from the window's decor view and null before that, so every use goes
     * through a safe call.
     */
    private var inputHelper: EmailInputHelper? = null

    private fun initViews() {
        val decorView = window.decorView
        inputHelper = EmailInputHelper(this, decorView)
        val codeRow = findViewById<View>(R.id.ll_code)
        // When the product config turns off email verification, the code row is hidden. Focus then
        // moves from the email field straight to the password field.
        if (UserSession.initData.productConfig.closeBdMailVerify) {
            codeRow.visibility = View.GONE
            findViewById<View>(R.id.et_email).nextFocusForwardId = R.id.et_password
        }
        // Submit goes ahead only when email, code and password are all non-empty.
        // TextUtils.isEmpty treats null as empty, so any missing field returns silently and the
        // non-null assertions below always hold.
        inputHelper?.setSubmitClickListener(DebouncedClickListener {
            val email = inputHelper?.email
            if (TextUtils.isEmpty(email)) return@DebouncedClickListener
            val code = inputHelper?.code
            if (TextUtils.isEmpty(code)) return@DebouncedClickListener
            val password = inputHelper?.password
            if (TextUtils.isEmpty(password)) return@DebouncedClickListener

            showLoading(getString(R.string.qg_msg_committing))
            presenter.resetPassword(email!!, code!!, password!!)
        })

        inputHelper?.setSendCodeClickListener(DebouncedClickListener {
            sendVerifyCode()
        })

        // Exit
        findViewById<View>(R.id.ib_exit).setOnClickListener {
            // Quitting records state 0 before finishing as failed.
            UserSession.stateCode = 0
            finishWithFail()
        }
    }

    private fun sendVerifyCode() {
        val email = inputHelper?.email
        if (TextUtils.isEmpty(email)) return

        // The empty-message loading dialog stays up until onCodeSent or onCodeSendFailed dismisses
        // it.
        showLoading("")
        presenter.sendEmailCode(email!!, 2)
    }

    override fun onCodeSent() {
        dismissLoading()
        // Starts a countdown of 60 on the send-code button. A failed send resets the button
        // instead, in onCodeSendFailed.
        inputHelper?.startCountdown(60)
        ResultDialogFragment.newInstance()
            .show(supportFragmentManager, getString(R.string.gs_common_msg_send_code_successful))
    }

    override fun onPasswordResetSuccess() {
        dismissLoading()
        ErrorTipPresenter.showTip(this, getString(R.string.sdk_bind_success))
        // finishWithOK sits in finally, so the screen still closes with success if setting the
        // state throws.
        try {
            UserSession.stateCode = 1
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            finishWithOK()
        }
    }

    override fun onPasswordResetFailed(error: ApiError) {
        dismissLoading()
        // The screen stays open so the user can retry. Exceptions from the listener or the dialogs
        // are printed and swallowed.
        try {
            UserSession.stateCode = -1
            // A registered bind-failed listener gets the error code and message before any dialog
            // or tip is shown.
            SdkCallbackRegistry.getBindFailedListener()?.onFailed(error.code, error.message)
            // Code 40045 gets a warning dialog with a fixed text. Any other code shows the error's
            // own message as a tip.
            when (error.code) {
                40045 -> {
                    AlertDialogHelper.showDialog(
                        this@BindEmailActivity,
                        getString(R.string.gs_common_title_warning),
                        getString(R.string.hw_accountCenter_email_band),
                        null
                    )
                }
                else -> {
                    ErrorTipPresenter.showTip(this, error.message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCodeSendFailed(error: ApiError) {
        dismissLoading()
        try {
            ErrorTipPresenter.showTip(this, error.message)
            // Re-enables the send-code button so another code can be requested.
            inputHelper?.resetSendButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // ==================== MVP ====================
    override fun createPresenter(): PasswordResetPresenter {
        // The presenter gets this activity as its view and reports back through the callbacks
        // above.
        return PasswordResetPresenter(this)
    }

    // ==================== Lifecycle ====================
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_bind_email)
        // initViews looks up views in the inflated layout, so it must run after setContentView.
        initViews()
    }


}

/*
 * Lets the user change the account password by entering the old and the new one. Each field has an
 * eye icon that switches it between masked and plain text. Submit checks both entries locally and
 * rejects an unchanged password. It then shows a loading dialog and calls
 * ChangePasswordPresenter.changePassword. The presenter replies through onPasswordChanged or
 * onChangeError, and both dismiss that dialog. Success shows a result dialog whose confirm closes
 * the screen and logs out through QuickGameManager.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sdk.account.ChangePasswordPresenter
import com.torrora.account.EmailInputFilter
import com.torrora.account.EmailValidator
import com.torrora.account.ErrorTipPresenter
import com.sdk.account.ResultDialogFragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.safedk.android.utils.Logger

class ChangePwdActivity : MvpBaseActivity<ChangePasswordPresenter>(), ChangePasswordPresenter.ChangePasswordView {

    /**
     * Bound in initViews and null before it runs, hence the safe calls throughout.
     */
    private var newPwdInput: EditText? = null
    private var oldPwdInput: EditText? = null
    private var submitButton: TextView? = null
    private var newPwdEye: ImageView? = null
    private var oldPwdEye: ImageView? = null

    fun initViews() {
        newPwdInput = findViewById(R.id.et_new_pw)
        oldPwdInput = findViewById(R.id.et_old_pw)
        submitButton = findViewById(R.id.bt_submit)
        newPwdEye = findViewById(R.id.iv_password_eye_new)
        oldPwdEye = findViewById(R.id.iv_password_eye_old)

        // 切换新密码显示
        newPwdEye?.setOnClickListener {
            // Compares by identity with the shared singleton. Any other method, including the
            // password one or none, counts as hidden, so the tap switches to plain text and the
            // open-eye icon.
            if (newPwdInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
                newPwdInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Puts the cursor after the last character once the display changes. The length
                // falls back to 0 when the text is null.
                newPwdInput?.setSelection(newPwdInput?.text?.length ?: 0)
                newPwdEye?.setImageResource(R.drawable.hw_eye_open)
            } else {
                newPwdInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                newPwdInput?.setSelection(newPwdInput?.text?.length ?: 0)
                newPwdEye?.setImageResource(R.drawable.hw_eye_close)
            }
        }

        // 切换旧密码显示
        oldPwdEye?.setOnClickListener {
            // Same toggle as the new-password eye, applied to the old-password field and its icon.
            if (oldPwdInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
                oldPwdInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                oldPwdInput?.setSelection(oldPwdInput?.text?.length ?: 0)
                oldPwdEye?.setImageResource(R.drawable.hw_eye_open)
            } else {
                oldPwdInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                oldPwdInput?.setSelection(oldPwdInput?.text?.length ?: 0)
                oldPwdEye?.setImageResource(R.drawable.hw_eye_close)
            }
        }

        submitButton?.isClickable = false
        submitButton?.setOnClickListener {
            val newPassword = newPwdInput?.text.toString()
            val oldPassword = oldPwdInput?.text.toString()

            // Both entries go through EmailValidator.isValid. If either fails, the
            // invalid-password tip is shown and the click stops before the equality check.
            if (!EmailValidator.isValid(oldPassword) || !EmailValidator.isValid(newPassword)) {
                ErrorTipPresenter.showTip(this, R.string.gs_common_error_password_invalid)
                return@setOnClickListener
            }

            // Identical old and new passwords are refused even when both pass validation, so no
            // request is sent.
            if (newPassword == oldPassword) {
                ErrorTipPresenter.showTip(this, R.string.hw_changePassword_can_not_equal)
                return@setOnClickListener
            }

            // The loading dialog stays up until onPasswordChanged or onChangeError dismisses it.
            showLoading("")
            presenter.changePassword(oldPassword, newPassword)
        }

        // 使用统一的输入过滤器（过滤中文 + 限制长度）
        newPwdInput?.filters = arrayOf<InputFilter>(
            EmailInputFilter.noChineseFilter(),
            InputFilter.LengthFilter(20)
        )
        // LengthFilter(20) caps the field at 20 characters. Typed or pasted text beyond that is
        // cut off.
        oldPwdInput?.filters = arrayOf<InputFilter>(
            EmailInputFilter.noChineseFilter(),
            InputFilter.LengthFilter(20)
        )

        // 退出
        findViewById<View>(R.id.ib_exit)?.setOnClickListener {
            // Exiting only finishes this screen. Unlike the success path, it does not log out.
            finish()
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ChangePwdActivity::class.java)
            startActivityWithLog(activity, intent)
        }

        // Logs the call before starting the activity; a null intent is ignored
        fun startActivityWithLog(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }

    // ==================== MVP ====================

    override fun createPresenter(): ChangePasswordPresenter {
        // The presenter gets this activity as its view and reports back through onPasswordChanged
        // and onChangeError.
        return ChangePasswordPresenter(this)
    }

    // ==================== View 回调 ====================

    override fun onPasswordChanged() {
        dismissLoading()
        val dialog = ResultDialogFragment.newInstance()
        // Nothing happens until the user confirms the dialog. Confirming finishes this screen
        // first and then logs out, so the session ends after a successful change.
        dialog.showWithCallback(
            supportFragmentManager,
            getString(R.string.gs_common_msg_success),
            object : ResultDialogFragment.Callback {
                override fun onConfirm() {
                    finish()
                    QuickGameManager.getInstance().logout(
                        this@ChangePwdActivity
                    )
                }
            }
        )
    }

    override fun onChangeError(msg: String) {
        dismissLoading()
        // The screen and its inputs stay as they are, so the user can edit the fields and submit
        // again.
        ErrorTipPresenter.showTip(this, msg)
    }

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_changepassword)
        // initViews looks up views in the inflated layout, so it must follow setContentView.
        initViews()
    }
}

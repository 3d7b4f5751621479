/*
 * Wraps the bind-email form's views. The email, code and password getters delegate to the field
 * and form controllers, and the two buttons take their click listeners from the caller. The
 * send-code button runs a one-second countdown held in timer. startCountdown and resetSendButton
 * both cancel any running timer first, so only one countdown drives the button at a time.
 */
package com.sdk.account

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.torrora.account.AccountFormController
import com.torrora.account.EmailInputField
import com.torrora.android.sdk.R

/**
 * The email, code and password rows of the bind-email form with its submit and send-code buttons.
 * Reading email, code or password validates the field and shows a tip; "" means invalid.
 */
class EmailInputHelper(private val activity: Activity, root: View) {
    private val emailField = EmailInputField(root, activity)
    private val form = AccountFormController(activity, root)
    private val submitView: View = root.findViewById(R.id.tv_submit)
    private val sendView: TextView = root.findViewById(R.id.tv_code_resend)
    private var timer: CountDownTimer? = null

    val email: String get() = emailField.validEmail
    val code: String get() = form.verificationCode
    val password: String get() = form.password

    fun setSubmitClickListener(listener: View.OnClickListener) = submitView.setOnClickListener(listener)

    fun setSendCodeClickListener(listener: View.OnClickListener) = sendView.setOnClickListener(listener)

    /** The send button shows the seconds left and is disabled until the countdown ends. */
    fun startCountdown(seconds: Int) {
        timer?.cancel()
        sendView.isClickable = false
        sendView.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable)
        // The total time is seconds * 1000 ms, with one tick per second. For example, 60 gives
        // 60000 ms, and each tick shows the whole seconds left, floored, so 59999 ms reads 59s.
        timer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendView.text = "${millisUntilFinished / 1000}s"
            }

            // When time runs out, the button goes back to its clickable send state and label.
            override fun onFinish() = resetSendButton()
        }.start()
    }

    fun resetSendButton() {
        // Cancelling here lets a caller end a running countdown early and restore the button at
        // once.
        timer?.cancel()
        sendView.text = activity.getString(R.string.gs_common_btn_send_code)
        sendView.isClickable = true
        sendView.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
    }
}

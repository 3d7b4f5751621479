/*
 * Drives a two-step password reset: request an emailed code, then submit it with the new password.
 * Each step passes its arguments to RequestSender and reports the outcome through the matching
 * PasswordResetView callback; if getView() returns null, the result is dropped. Nothing here
 * enforces that the code is requested before the reset.
 */
package com.torrora.account

import org.json.JSONObject

class PasswordResetPresenter(view: PasswordResetView) : BaseController<PasswordResetPresenter.PasswordResetView>(view) {

    fun sendEmailCode(email: String, count: Int) {
        RequestSender.sendEmailCode(email, count, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                getView()?.onCodeSent()
            }

            override fun onFailed(error: ApiError) {
                getView()?.onCodeSendFailed(error)
            }
        })
    }

    fun resetPassword(email: String, code: String, password: String) {
        RequestSender.resetPassword(email, code, password, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                getView()?.onPasswordResetSuccess()
            }

            override fun onFailed(error: ApiError) {
                getView()?.onPasswordResetFailed(error)
            }
        })
    }

    /**
     * Callbacks the view implements: one success and one failure callback for each step.
     */
    interface PasswordResetView {
        fun onCodeSent()
        fun onCodeSendFailed(error: ApiError)
        fun onPasswordResetSuccess()
        fun onPasswordResetFailed(error: ApiError)
    }
}

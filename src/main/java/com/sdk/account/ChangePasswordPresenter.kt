/*
 * Sends the old and new password to the server and reports the outcome to the view. The view hears
 * back on the main thread, because that is where ApiClient answers.
 */
package com.sdk.account

import com.torrora.account.ApiClient
import com.torrora.account.ApiError
import com.torrora.account.BaseController
import com.torrora.account.RequestCallback
import org.json.JSONObject

class ChangePasswordPresenter(view: ChangePasswordView) : BaseController<ChangePasswordPresenter.ChangePasswordView>(view) {

    /** Changes the logged-in user's password on the server. */
    fun changePassword(oldPassword: String, newPassword: String) {
        // Only the two passwords are set here; ApiClient adds productCode, deviceId and the
        // session authToken before posting.
        ApiClient.post(
            "/v1/user/changePassword",
            mapOf("oldPassword" to oldPassword, "newPassword" to newPassword),
            object : RequestCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    view?.onPasswordChanged()
                }

                override fun onFailed(error: ApiError) {
                    // The server's error message, or the exception text ApiClient put in the
                    // ApiError, goes to the view unchanged.
                    view?.onChangeError(error.message)
                }
            })
    }

    interface ChangePasswordView {
        fun onPasswordChanged()
        fun onChangeError(msg: String)
    }
}

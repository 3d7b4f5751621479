/*
 * Asks the server to delete the logged-in account and passes the result to the view: success, or
 * the error's code and message.
 */
package com.torrora.account

import org.json.JSONObject

class TrashAccountPresenter(view: TrashAccountView) : BaseController<TrashAccountPresenter.TrashAccountView>(view) {

    /** Deletes the logged-in account on the server. */
    fun requestDestroyAccount() {
        // No parameters are sent, so the request body does not name the account.
        ApiClient.post("/v1/auth/deleteUser", emptyMap(), object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The safe call drops the answer if view is null when the response arrives.
                view?.onSuccess()
            }

            override fun onFailed(error: ApiError) {
                view?.onFailure(error.code, error.message)
            }
        })
    }

    interface TrashAccountView {
        fun onSuccess()
        fun onFailure(code: Int, msg: String)
    }
}

/*
 * login posts a token login and keeps the reply's data in loginData, then tells the view it
 * succeeded. finishSwitch must follow to make that data the UserSession login, using the openType
 * from userData. Until then, getUid reads the uid from the kept data.
 */
package com.torrora.account

import org.json.JSONObject

/** Logs in with a stored session token and, once the view accepts it, makes it the session. */
class SwitchAccountPresenter(view: View) : BaseController<SwitchAccountPresenter.View>(view) {

    interface View {
        fun onLoginSuccess()
        fun onError(error: ApiError)
    }

    /** The login data of the account being switched to; null drops it. */
    private var loginData: JSONObject? = null

    fun login(authToken: String) {
        ApiClient.post("/v1/user/tokenLogin", mapOf("authToken" to authToken), object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                saveBindInfo(result.optJSONObject("data"))
                getView()?.onLoginSuccess()
            }

            override fun onFailed(error: ApiError) {
                getView()?.onError(error)
            }
        })
    }

    fun getUid(): String? = loginData?.optJSONObject("userData")?.optString("uid")

    fun saveBindInfo(data: JSONObject?) {
        loginData = data
    }

    fun finishSwitch() {
        // Without a successful login first there is no data, and finishSwitch does nothing.
        val data = loginData ?: return
        UserSession.parseLoginData(data.toString(), data.optJSONObject("userData")?.optString("openType") ?: "")
    }
}

/*
 * Logs a user in with credentials from an external SDK, then records that third-party identity
 * locally. loginByOtherSdk keeps its arguments in fields, posts them to the server and, on
 * success, stores the response before notifying the view. syncThirdInfo reads that stored response
 * plus the kept openType and name, so it does nothing before a successful login.
 */
package com.torrora.account

import com.torrora.android.sdk.innerbean.toMap
import com.torrora.android.sdk.model.ThirdInfoManager
import org.json.JSONObject

class ThirdPartyLoginPresenter(view: ThirdPartyLoginView) : BaseController<ThirdPartyLoginPresenter.ThirdPartyLoginView>(view) {

    /**
     * Copied from the latest loginByOtherSdk call for syncThirdInfo; empty until then.
     */
    private var openType = ""
    private var userOpenId = ""
    private var otherAccountName = ""
    private var accessToken = ""
    private var appToken = ""

    interface ThirdPartyLoginView {
        fun onLoginSuccess()
        fun onLoginFailed(error: ApiError)
    }

    fun loginByOtherSdk(openType: String, userOpenId: String, otherAccountName: String?, accessToken: String, appToken: String) {
        this.openType = openType
        this.userOpenId = userOpenId
        this.otherAccountName = otherAccountName ?: ""
        this.accessToken = accessToken
        this.appToken = appToken
        val request = hashMapOf<String, String>()
        request["openType"] = openType
        request["userOpenId"] = userOpenId
        request["otherAccountName"] = otherAccountName ?: ""
        request["access_token"] = accessToken
        request["appToken"] = appToken

        // Login types that need extra or renamed request fields
        when (openType) {
            "21" -> {
                // Example: openType "21" with appToken "abc" sends mac_key "abc" and appToken "",
                // while the field still keeps "abc".
                request["mac_key"] = appToken
                request["appToken"] = ""
            }
            "27" -> {
                request["code_verifier"] = appToken
                request["appToken"] = ""
            }
            "17" -> {
                request["oauthType"] = "Oauth2"
            }
        }

        ApiClient.post("/v1/user/userLoginByOtherSdk", request, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                setLoginResult(result)
                getView()?.onLoginSuccess()
            }

            override fun onFailed(error: ApiError) {
                getView()?.onLoginFailed(error)
            }
        })
    }

    /**
     * Null until a login succeeds; the public setter can also replace or clear it.
     */
    private var loginResult: JSONObject? = null

    fun setLoginResult(result: JSONObject?) {
        loginResult = result
    }

    fun syncThirdInfo() {
        loginResult?.let { result ->
            val data = result.optString("data")
            UserSession.parseLoginData(data, openType)
            // Prefers the bound account name for this openType from the parsed data, else the name
            // given at login.
            val name = UserSession.userData?.bindInfo?.toMap()?.get(openType)?.otherAccountName ?: otherAccountName
            // A missing uid or token is saved as an empty string.
            ThirdInfoManager.saveThirdLoginInfo(UserSession.userData?.uid ?: "", openType, name, UserSession.authToken ?: "")
        }
    }
}

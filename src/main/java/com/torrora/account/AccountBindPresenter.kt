/*
 * Logs in through a third-party account by posting its credentials, keeps the raw server reply,
 * and later turns that reply into session data and stored third-party login info. It can also ask
 * the server to remove the current user. loginByOtherSdk remembers its arguments in fields and
 * posts them. On success, the reply is stored and the view is told. syncThirdInfo does nothing
 * until such a reply exists, and it reads the open type and account name from the most recent
 * login call. unbindUser is independent of both.
 */
package com.torrora.account

import com.torrora.android.sdk.innerbean.toMap
import com.torrora.android.sdk.model.ThirdInfoManager
import org.json.JSONObject

/**
 * Handles login through a third-party SDK and removal of the current user.
 */
class AccountBindPresenter(view: BindView) : BaseController<AccountBindPresenter.BindView>(view) {

    interface BindView {
        fun onLoginSuccess()
        fun onLoginFailed(error: ApiError)
        fun onUnbindSuccess()
        fun onUnbindFailed(error: ApiError)
    }

    private var response: JSONObject? = null
    private var openType = ""
    private var otherAccountName = ""
    private var userOpenId = ""
    private var accessToken = ""
    private var appToken = ""

    fun updateResponse(result: JSONObject) {
        response = result
    }

    /** Login via third-party SDK (Facebook, Google, etc). */
    fun loginByOtherSdk(
        openType: String, userOpenId: String,
        otherAccountName: String?,
        accessToken: String, appToken: String
    ) {
        // Kept in fields because syncThirdInfo runs after the asynchronous reply and needs this
        // call's open type and fallback account name.
        this.openType = openType
        this.userOpenId = userOpenId
        this.otherAccountName = otherAccountName ?: ""
        this.accessToken = accessToken
        this.appToken = appToken

        val param = hashMapOf<String, String>(
            "openType" to openType,
            "userOpenId" to userOpenId,
            "otherAccountName" to (otherAccountName ?: ""),
            "access_token" to accessToken,
            "appToken" to appToken
        )
        // These open types move appToken under a different key and blank the original. For
        // example, openType "27" with appToken "abc" sends code_verifier=abc and appToken="". Open
        // type "17" keeps appToken and adds oauthType.
        if ("21" == openType) {
            param["mac_key"] = appToken
            param["appToken"] = ""
        } else if ("27" == openType) {
            param["code_verifier"] = appToken
            param["appToken"] = ""
        } else if ("17" == openType) {
            param["oauthType"] = "Oauth2"
        }

        ApiClient.post("/v1/user/userLoginByOtherSdk", param, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                updateResponse(result)
                view?.onLoginSuccess()
            }
            override fun onFailed(error: ApiError) {
                view?.onLoginFailed(error)
            }
        })
    }

    /** Sync third-party info after successful SDK login. */
    fun syncThirdInfo() {
        // Returns silently unless a successful login stored a reply first.
        val json = response ?: return
        val responseData = json.optString("data")
        UserSession.parseLoginData(responseData, openType)

        val bindMap = UserSession.userData?.getBindInfo()?.toMap()
        // The account name from the server's bind info for this open type wins; the name passed to
        // the last login is used only when that is missing.
        val others = bindMap?.get(openType)?.otherAccountName
        ThirdInfoManager.saveThirdLoginInfo(
            UserSession.userData?.getUid() ?: "",
            openType,
            others ?: otherAccountName,
            UserSession.authToken ?: ""
        )
    }

    /** Request removal of the current user. */
    fun unbindUser() {
        // With no user in the session, an empty uid is posted.
        val param = hashMapOf("uid" to (UserSession.userData?.getUid() ?: ""))
        ApiClient.post("/v1/auth/rmUser", param, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) { view?.onUnbindSuccess() }
            override fun onFailed(error: ApiError) { view?.onUnbindFailed(error) }
        })
    }
}

/*
 * Thin wrappers that name account server paths and their form fields, then post them through
 * ApiClient. sendEmailCode calls sendCode with accountType 6 and empty params and phone.
 * resetPassword posts to the bind-email path and updates UserSession before the caller's callback
 * runs.
 */
package com.torrora.account

import org.json.JSONObject

/**
 * The named account requests; ApiClient adds the session to each.
 */
object RequestSender {
    /** Posts to path with no parameters of its own. */
    fun submit(path: String, callback: RequestCallback<JSONObject>) {
        ApiClient.post(path, emptyMap(), callback)
    }

    /** Mails a verification code of the given type to email (accountType "6" is email). */
    fun sendCode(accountType: String, type: String, email: String, params: String, phone: String, callback: RequestCallback<JSONObject>) {
        ApiClient.post(
            "/v1/user/sendCode",
            mapOf("accountType" to accountType, "type" to type, "email" to email, "params" to params, "phone" to phone),
            callback
        )
    }

    /** type: 2 binding, 4 password reset. */
    @JvmStatic
    fun sendEmailCode(email: String, type: Int, callback: RequestCallback<JSONObject>) {
        // type 2 is posted as the text "2", since every form value is a string.
        sendCode("6", type.toString(), email, "", "", callback)
    }

    /**
     * Binds email to the logged-in user and sets its password; the code is the mailed one. The
     * session takes the bind info the server answers.
     */
    @JvmStatic
    fun resetPassword(email: String, code: String, password: String, callback: RequestCallback<JSONObject>) {
        ApiClient.post("/v1/user/bindEmail", mapOf("email" to email, "code" to code, "password" to password), object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The session is updated first, so the caller's onSuccess already sees the new
                // bind info.
                UserSession.parseBindData(result.optString("data"))
                callback.onSuccess(result)
            }

            // Failures are passed through unchanged.
            override fun onFailed(error: ApiError) = callback.onFailed(error)
        })
    }
}

/*
 * Wraps the Facebook LoginManager. login registers a callback on this helper's CallbackManager and
 * starts a read-permission login for public_profile. onActivityResult feeds the login activity's
 * result back through that manager, and the callback then reports success, cancel or error to the
 * listener with openType "6".
 */
package com.torrora.account

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login (openType "6"). The login screen's result must be passed to onActivityResult.
 */
class FacebookLoginHelper {
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Set before login is called; while it is null, results are dropped.
     */
    private var listener: ThirdLoginListener? = null

    fun setLoginListener(listener: ThirdLoginListener) {
        this.listener = listener
    }

    fun login(activity: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                // Facebook gives no account name with the token.
                listener?.onLoginSuccess(token.userId, "", token.token, "", OPEN_TYPE)
            }

            override fun onCancel() {
                listener?.onLoginCancel(OPEN_TYPE)
            }

            override fun onError(error: FacebookException) {
                listener?.onLoginError(OPEN_TYPE, error.message ?: "")
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity has to call this from its own onActivityResult, or the registered
        // callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private companion object {
        const val OPEN_TYPE = "6"
    }
}

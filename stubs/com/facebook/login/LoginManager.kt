// Stand-in for Facebook Login (not the real SDK): the login screen's outcome is the account (or error) a test set; otherwise the user cancelled.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).callbacks[LOGIN_REQUEST_CODE] = {
            val account = testAccount
            when {
                testError != null -> callback.onError(FacebookException(testError))
                account != null -> callback.onSuccess(LoginResult(account))
                else -> callback.onCancel()
            }
        }
    }

    /** Opens the login screen; its result comes back through CallbackManager.onActivityResult. */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        // The permissions are ignored here; the Facebook SDK asks the user for them.
        activity.startActivityForResult(Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE)
    }

    companion object {
        private const val LOGIN_REQUEST_CODE = 64206
        private val instance = LoginManager()
        private var testAccount: AccessToken? = null
        private var testError: String? = null

        @JvmStatic fun getInstance() = instance

        /** Test hook: the account that logs in; a null userId means the user cancels. */
        @JvmStatic
        fun setTestAccount(userId: String?, token: String?) {
            testAccount = userId?.let { AccessToken(token ?: "", it) }
        }

        /** Test hook: a non-null message makes login fail with it. */
        @JvmStatic
        fun setTestError(message: String?) {
            testError = message
        }
    }
}

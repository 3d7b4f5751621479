// Stand-in for Facebook Login (not the real SDK): access token, callback types and the CallbackManager that routes activity results to the login callback.
package com.facebook

import android.content.Intent

class AccessToken(val token: String, val userId: String)

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    /** Request code -> handler, registered by LoginManager.registerCallback. */
    val callbacks = HashMap<Int, () -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Ignores resultCode and data; the Facebook SDK reads the login outcome from them.
        val callback = callbacks[requestCode] ?: return false
        callback()
        return true
    }
}

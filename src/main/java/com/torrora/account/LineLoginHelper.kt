/*
 * A singleton that runs LINE login through a one-shot registration in the activity's result
 * registry under the key line_login. The callback unregisters the launcher and reads the login
 * result from the returned intent. It then reports success with the user id, display name and
 * access token, or cancel, or the error message.
 */
package com.torrora.account

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi

/**
 * LINE login (openType "17"). The login screen's result comes back through the activity's result
 * registry, so the activity needs no forwarding.
 */
class LineLoginHelper private constructor() {

    companion object {
        private const val OPEN_TYPE = "17"
        private const val CHANNEL_ID = "YOUR_LINE_CHANNEL_ID"

        @JvmStatic
        val instance = LineLoginHelper()
    }

    fun login(activity: ComponentActivity, listener: ThirdLoginListener) {
        // lateinit lets the callback refer to the launcher it is being registered for.
        lateinit var launcher: ActivityResultLauncher<Intent>
        // This form of register has no lifecycle owner, so the launcher stays registered until it
        // is unregistered, which the callback does after one result.
        launcher = activity.activityResultRegistry.register("line_login", ActivityResultContracts.StartActivityForResult()) { result ->
            launcher.unregister()
            val login = LineLoginApi.getLoginResultFromIntent(result.data)
            when (login.responseCode) {
                LineApiResponseCode.SUCCESS -> listener.onLoginSuccess(login.lineProfile!!.userId,
                    login.lineProfile.displayName, login.lineCredential!!.accessToken.tokenString, "", OPEN_TYPE)
                LineApiResponseCode.CANCEL -> listener.onLoginCancel(OPEN_TYPE)
                else -> listener.onLoginError(OPEN_TYPE, login.errorData.message ?: "")
            }
        }
        launcher.launch(LineLoginApi.getLoginIntent(activity, CHANNEL_ID))
    }
}

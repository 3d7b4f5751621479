// Stand-in for LINE Login (not the real SDK): the login screen's outcome is the account (or error) a test set; otherwise the user cancelled.
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineCredential
import com.linecorp.linesdk.LineProfile

class LineLoginResult internal constructor(
    val responseCode: LineApiResponseCode,
    val lineProfile: LineProfile?,
    val lineCredential: LineCredential?,
    val errorData: LineApiError
)

object LineLoginApi {
    private var testProfile: LineProfile? = null
    private var testToken = ""
    private var testError: String? = null

    /** Test hook: the account that logs in; a null userId means the user cancels. */
    @JvmStatic
    fun setTestAccount(userId: String?, displayName: String?, accessToken: String?) {
        testProfile = userId?.let { LineProfile(it, displayName ?: "") }
        testToken = accessToken ?: ""
    }

    /** Test hook: a non-null message makes login fail with it. */
    @JvmStatic
    fun setTestError(message: String?) {
        testError = message
    }

    @JvmStatic
    fun getLoginIntent(context: Context, channelId: String): Intent =
        Intent("com.linecorp.linesdk.auth.LOGIN").putExtra("channelId", channelId)

    /** The outcome of the login screen started with getLoginIntent. */
    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        // The intent is ignored here, and a test error wins over a test account, while the SDK
        // reads the outcome from the intent.
        val profile = testProfile
        return when {
            testError != null -> LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, LineApiError(testError))
            profile != null -> LineLoginResult(LineApiResponseCode.SUCCESS, profile, LineCredential(LineAccessToken(testToken)), LineApiError(null))
            else -> LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError("cancelled"))
        }
    }
}

// Stand-in for Google Sign-In (not the real SDK): the sign-in intent's outcome is the account (or error) a test set; otherwise the user cancelled.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInOptions private constructor() {
    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount(val id: String, val email: String?, val displayName: String?, val idToken: String?)

object GoogleSignInStatusCodes {
    const val SIGN_IN_FAILED = 12500
    const val SIGN_IN_CANCELLED = 12501
}

class GoogleSignInClient internal constructor() {
    /** The account chooser; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    /** This stand-in keeps no session between sign-ins, so there is nothing to clear. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}

object GoogleSignIn {
    private var testAccount: GoogleSignInAccount? = null
    private var testError: String? = null

    /** Test hook: the account the chooser returns; a null id means the user cancels. */
    @JvmStatic
    fun setTestAccount(id: String?, email: String?, displayName: String?, idToken: String?) {
        testAccount = id?.let { GoogleSignInAccount(it, email, displayName, idToken) }
    }

    /** Test hook: a non-null message makes sign-in fail with it. */
    @JvmStatic
    fun setTestError(message: String?) {
        testError = message
    }

    /**
     * The options are ignored here, while the SDK's client asks only for what they request, such
     * as an ID token.
     */
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    /** The outcome of the chooser started with GoogleSignInClient.signInIntent. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        // The intent is ignored here, and a test error wins over a test account; the SDK reads the
        // outcome from the intent.
        testError?.let { return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, it))) }
        val account = testAccount
            ?: return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "cancelled")))
        return Tasks.forResult(account)
    }
}

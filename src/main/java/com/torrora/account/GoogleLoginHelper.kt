/*
 * A singleton wrapping Google sign-in with the default options. login stores the listener and
 * starts the sign-in activity with request code 9001. onActivityResult clears the listener and
 * turns the returned task into success, cancel or error. signOut signs the default client out and
 * runs the callback when it is done.
 */
package com.torrora.account

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

/**
 * Google sign-in (openType "8"). login starts the account chooser; its result must be passed to
 * onActivityResult, which answers the listener given to login.
 */
class GoogleLoginHelper private constructor() {

    companion object {
        private const val OPEN_TYPE = "8"
        private const val RC_SIGN_IN = 9001

        @JvmStatic
        val instance = GoogleLoginHelper()
    }

    private var listener: ThirdLoginListener? = null

    fun login(activity: Activity, listener: ThirdLoginListener) {
        this.listener = listener
        val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN)
        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    fun signOut(activity: Activity, callback: (() -> Unit)?) {
        // The callback runs on completion, whether the sign-out succeeded or failed.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
            .addOnCompleteListener { callback?.invoke() }
    }

    /** Results with other request codes are ignored; each sign-in is answered once. */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != RC_SIGN_IN) return
        val l = listener ?: return
        // Clearing the listener before the task runs means a second result with this code finds no
        // listener and returns.
        listener = null
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener { task ->
            val e = task.exception
            // No exception means success. The account's id, email and idToken are passed on, with
            // empty strings for a missing email or token.
            if (e == null) {
                val account = task.result
                l.onLoginSuccess(account.id, account.email ?: "", account.idToken ?: "", "", OPEN_TYPE)
            } else if (e is ApiException && e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                l.onLoginCancel(OPEN_TYPE)
            } else {
                l.onLoginError(OPEN_TYPE, e.message ?: "")
            }
        }
    }
}

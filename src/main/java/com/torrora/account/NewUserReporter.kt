/*
 * Passes a new user's uid, name and openType to TikTokManager's registration tracking.
 */
package com.torrora.account

/** Reports a newly registered user to the measurement SDK. */
object NewUserReporter {
    @JvmStatic
    fun reportNewUser(uid: String?, name: String?, openType: String) {
        TikTokManager.getInstance().trackRegistration(uid, name, openType)
    }
}

/*
 * Callback for the push token request and incoming Firebase Messaging messages; every argument is
 * nullable, so receivers must handle null.
 */
package com.torrora.android.sdk.firebase

import com.google.firebase.messaging.RemoteMessage

/** Hears the push token and incoming push messages. */
interface HWFirebaseCallback {
    fun onGetToken(success: Boolean, pushToken: String?)
    fun onNewToken(token: String?)
    fun onMessageReceived(remoteMessage: RemoteMessage?)
}

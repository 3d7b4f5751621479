/*
 * Process-wide singleton that sends custom events to Firebase Analytics. init stores an instance
 * for the given context, and until init has run logCustomEvent falls back to the SDK context's
 * instance, so events are logged even before init.
 */
package com.torrora.android.sdk.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrora.android.sdk.SDKImpl

/** Logs the SDK's and the game's custom events to Firebase Analytics. */
class HWFirebaseManager private constructor() {
    private var analytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    /** Before init, the SDK context's Firebase Analytics is used. */
    fun logCustomEvent(name: String, params: Bundle?) {
        (analytics ?: FirebaseAnalytics.getInstance(SDKImpl.getInstance().getContext())).logEvent(name, params)
    }

    companion object {
        private val instance = HWFirebaseManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

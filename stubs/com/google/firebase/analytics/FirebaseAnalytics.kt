// Stand-in for Firebase Analytics (not the real SDK): keeps every logged event in loggedEvents for tests.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(Pair(name, params))
    }

    companion object {
        /** Test hook: (event name, params) in logging order. */
        @JvmField val loggedEvents = mutableListOf<Pair<String, Bundle?>>()
        private val instance = FirebaseAnalytics()

        @JvmStatic fun getInstance(context: Context) = instance
    }
}

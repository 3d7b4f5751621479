/*
 * Forwards a TrackEvent's name and params to HWFirebaseManager's custom event log.
 */
package com.torrora.account

import com.torrora.android.sdk.firebase.HWFirebaseManager
import com.torrora.android.sdk.http.bean.TrackEvent

object EventTracker {
    /** Logs an SDK screen event to Firebase. */
    fun track(event: TrackEvent) {
        HWFirebaseManager.getInstance().logCustomEvent(event.eventName, event.params)
    }
}

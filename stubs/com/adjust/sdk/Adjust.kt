// Stand-in for the Adjust SDK (not the real SDK): keeps every tracked event (token and callback parameters) in trackedEvents for tests.
package com.adjust.sdk

class AdjustEvent(val eventToken: String) {
    val callbackParameters = LinkedHashMap<String, String>()

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }
}

object Adjust {
    /** Test hook: tracked events in order. */
    @JvmField val trackedEvents = mutableListOf<AdjustEvent>()

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        // Only records the event; the real SDK also sends it to Adjust.
        trackedEvents.add(event)
    }
}

// Stand-in for TikTok Business SDK (not the real SDK): standard event names.
package com.tiktok.appevents.base;

public enum EventName {
    REGISTRATION("Registration"),
    LOGIN("Login");

    private final String eventName;

    EventName(String eventName) { this.eventName = eventName; }

    @Override
    public String toString() { return eventName; }
}

// Stand-in for TikTok Business SDK (not the real SDK): an event with a name and JSON properties.
package com.tiktok.appevents.base;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBaseEvent {
    private final String eventName;
    private final JSONObject properties;

    protected TTBaseEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public String getEventName() { return eventName; }
    public JSONObject getProperties() { return properties; }

    @Override
    public String toString() { return eventName + " " + properties; }

    public static class Builder {
        private final String eventName;
        private final JSONObject properties = new JSONObject();

        Builder(String eventName) { this.eventName = eventName; }

        public Builder addProperty(String key, Object value) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public TTBaseEvent build() { return new TTBaseEvent(eventName, properties); }
    }
}

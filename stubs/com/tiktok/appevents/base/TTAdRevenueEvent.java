// Stand-in for TikTok Business SDK (not the real SDK): ad revenue event carrying the given JSON.
package com.tiktok.appevents.base;

import org.json.JSONObject;

public class TTAdRevenueEvent extends TTBaseEvent {
    private TTAdRevenueEvent(JSONObject json) {
        super("AdRevenue", json);
    }

    public static Builder newBuilder(JSONObject json) {
        return new Builder(json);
    }

    public static class Builder {
        private final JSONObject json;

        Builder(JSONObject json) { this.json = json; }

        public TTAdRevenueEvent build() { return new TTAdRevenueEvent(json); }
    }
}

// Stand-in for TikTok Business SDK (not the real SDK): init and event tracking; keeps every tracked event for tests to read.
package com.tiktok;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class TikTokBusinessSdk {
    private static boolean initialized;
    private static final List<TTBaseEvent> trackedEvents = new ArrayList<>();

    public enum LogLevel { NONE, INFO, WARN, DEBUG }

    public interface TTInitCallback {
        void success();
        void fail(int code, String msg);
    }

    public static class TTConfig {
        private final String appSecret;
        private String appId;
        private String ttAppId;
        private boolean autoIapTrack = true;
        private boolean debug;
        private LogLevel logLevel = LogLevel.INFO;

        public TTConfig(Context context, String appSecret) { this.appSecret = appSecret; }

        public TTConfig setAppId(String appId) { this.appId = appId; return this; }
        public TTConfig setTTAppId(String ttAppId) { this.ttAppId = ttAppId; return this; }
        public TTConfig disableAutoIapTrack() { autoIapTrack = false; return this; }
        public TTConfig openDebugMode() { debug = true; return this; }
        public TTConfig setLogLevel(LogLevel level) { logLevel = level; return this; }
    }

    /** Succeeds for a non-empty app secret; the callback runs on the main looper. */
    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        boolean ok = !TextUtils.isEmpty(config.appSecret);
        if (ok) initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.success();
            else callback.fail(-1, "app secret is empty");
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Events are kept from the first trackTTEvent call on, so there is nothing to start. */
    public static void startTrack() {
    }

    public static void trackTTEvent(TTBaseEvent event) {
        trackedEvents.add(event);
    }

    /** Test hooks: every event given to trackTTEvent, oldest first; back to the uninitialized state. */
    public static List<TTBaseEvent> getTrackedEvents() {
        return trackedEvents;
    }

    public static void resetForTest() {
        initialized = false;
        trackedEvents.clear();
    }
}

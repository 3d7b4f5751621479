/*
 * Holds one static init callback: setting it replaces the last one, and getInitCallback returns
 * null until one is set.
 */
package com.torrora.android.sdk;

/**
 * Holds the host's callback for a successful TikTok Business SDK init.
 */
public class TikTokBusinessManager {
    public interface InitCallback {
        void onInitFinish();
    }

    private static InitCallback initCallback;

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }
}

/*
 * Receives the server's error code and message when a bind is refused.
 */
package com.torrora.android.sdk.listener;

/** Hears a failed bind with the server code. */
public interface BindFailedListener {
    void onFailed(int code, String msg);
}

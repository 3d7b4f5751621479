/*
 * Receives the result code and message once a bind attempt ends.
 */
package com.torrora.android.sdk.listener;

/** Hears the outcome of a bind: 1 success, else the error code. */
public interface UserBindListener {
    void onResult(int code, String msg);
}

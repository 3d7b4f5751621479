/*
 * Receives the code and message of a third-party bind check.
 */
package com.torrora.android.sdk.listener;

/** Hears the result of a third-party bind check. */
public interface CheckThirdBindListener {
    void onResult(int code, String msg);
}

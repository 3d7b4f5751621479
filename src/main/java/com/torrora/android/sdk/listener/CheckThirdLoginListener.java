/*
 * Receives the code and message of a third-party login check.
 */
package com.torrora.android.sdk.listener;

/** Hears the result of a third-party login check. */
public interface CheckThirdLoginListener {
    void onResult(int code, String msg);
}

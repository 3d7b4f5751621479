/*
 * Receives the result code and message once an unbind attempt ends.
 */
package com.torrora.android.sdk.listener;

/** Hears the outcome of an unbind. */
public interface UserUnBindListener {
    void onResult(int code, String msg);
}

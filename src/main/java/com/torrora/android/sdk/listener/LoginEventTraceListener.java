/*
 * Receives each login stage (start, success, failure, cancel) with a message.
 */
package com.torrora.android.sdk.listener;

/** Hears the steps of a login. */
public interface LoginEventTraceListener {
    enum LoginEvent { START, SUCCESS, FAILED, CANCEL }

    void onEvent(LoginEvent event, String msg);
}

/*
 * Receives account-switch stages; this LoginEvent enum is separate from the login listener's.
 */
package com.torrora.android.sdk.listener;

/** Hears the steps of an account switch. */
public interface SwitchAccountEventTraceListener {
    enum LoginEvent { START, SUCCESS, FAILED, CANCEL }

    void onEvent(LoginEvent event, String msg);
}

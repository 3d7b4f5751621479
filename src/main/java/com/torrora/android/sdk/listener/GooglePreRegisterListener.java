/*
 * Receives the uid and user name of a newly registered user.
 */
package com.torrora.android.sdk.listener;

/** Hears that a new user registered, for pre-registration rewards. */
public interface GooglePreRegisterListener {
    void succeed(String uid, String userName);
}

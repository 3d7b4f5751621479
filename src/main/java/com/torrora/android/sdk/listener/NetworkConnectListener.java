/*
 * Receives a boolean whenever network connectivity turns on or off.
 */
package com.torrora.android.sdk.listener;

/** Hears network connectivity changes. */
public interface NetworkConnectListener {
    void onConnectChanged(boolean connected);
}

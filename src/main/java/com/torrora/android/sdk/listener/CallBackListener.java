/*
 * Single no-argument callback telling the caller that a flow has ended.
 */
package com.torrora.android.sdk.listener;

/** Hears that a flow finished. */
public interface CallBackListener {
    void onFinish();
}

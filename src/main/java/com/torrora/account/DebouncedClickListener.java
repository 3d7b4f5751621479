/*
 * Wraps a click listener and drops clicks arriving within 1500 ms of the last click it passed on.
 */
package com.torrora.account;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private long lastClickTime = 0;

    public DebouncedClickListener(View.OnClickListener delegateListener) {
        this.delegate = delegateListener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The time is stored after the delegate returns, so the window counts from the end of
        // handling.
        if (now - lastClickTime < 1500) {
            return;
        }
        delegate.onClick(v);
        lastClickTime = System.currentTimeMillis();
    }
}

/*
 * Stores a static mode: 1 when enabled, -1 when disabled, 0 before any call.
 */
package com.torrora.account;

public final class DebugSwitch {
    public static final DebugSwitch INSTANCE = new DebugSwitch();

    private static int mode;

    private DebugSwitch() {
    }

    public final void setEnabled(boolean enabled) {
        mode = enabled ? 1 : -1;
    }
}

/*
 * Holds the game's setup options, which are fixed once built through the Builder; showLoginView
 * stays true unless noLoginView was called before build.
 */
package com.torrora.android.sdk;

/** How the game sets the SDK up; built with SDKConfig.Builder. */
public class SDKConfig {
    private final boolean showLoginView;

    /**
     * Copies the builder's flag once, so later calls on the Builder do not change a config already
     * built.
     */
    private SDKConfig(Builder builder) {
        this.showLoginView = builder.showLoginView;
    }

    public static class Builder {
        private boolean showLoginView = true;

        /** The game logs in through its own buttons; the SDK shows no login screen. */
        public Builder noLoginView() {
            showLoginView = false;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}

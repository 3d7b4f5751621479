/*
 * A lazily built, synchronized singleton holding two display flags read from the keys
 * Sdk_ImmersiveMode and Sdk_LogoStyle.
 */
package com.torrora.account;

import android.content.Context;

import com.torrora.android.sdk.SDKImpl;

/**
 * Look of the SDK screens, read once from the manifest meta-data (defaults false).
 */
public class AppConfig {
    private static AppConfig instance;

    /** Hide the system bars on SDK screens. */
    public boolean immersiveMode;
    /** Show the logo instead of the title. */
    public boolean logoStyle;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            AppConfig config = new AppConfig();
            Context context = SDKImpl.getInstance().getContext();
            // Without an SDK context, a default config is returned but not cached, so a later call
            // tries again once the context exists.
            if (context == null) {
                return config;
            }
            config.immersiveMode = MetaDataReader.getBoolean(context, "Sdk_ImmersiveMode");
            config.logoStyle = MetaDataReader.getBoolean(context, "Sdk_LogoStyle");
            instance = config;
        }
        return instance;
    }
}

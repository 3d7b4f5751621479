// Stand-in for AppLovin MAX SDK (not the real SDK): SDK entry point; also holds the test switches of the AppLovin stand-ins.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** Test switches: the next n ad loads / ad shows fail; the revenue every new ad carries (USD). */
    public static int failNextLoads;
    public static int failNextShows;
    public static double adRevenue = 0.005;

    private static AppLovinSdk instance;
    private final AppLovinCmpService cmpService = new AppLovinCmpService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        // Ignores the configuration and reports success on the next main-looper turn; the MAX SDK
        // fetches its configuration first.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(getConfiguration()));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return new AppLovinSdkConfiguration();
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }
}

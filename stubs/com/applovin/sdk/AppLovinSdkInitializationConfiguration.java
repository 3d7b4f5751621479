// Stand-in for AppLovin MAX SDK (not the real SDK): init settings (SDK key, mediation provider, segments).
package com.applovin.sdk;

import com.applovin.mediation.MaxSegmentCollection;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    /** Only the SDK key is kept; the stand-in has no mediation networks or segments. */
    public static class Builder {
        private final String sdkKey;

        Builder(String sdkKey) { this.sdkKey = sdkKey; }

        public Builder setMediationProvider(String provider) { return this; }
        public Builder setSegmentCollection(MaxSegmentCollection collection) { return this; }
        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(sdkKey); }
    }
}

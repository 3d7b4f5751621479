// Stand-in for Unity LevelPlay SDK (not the real SDK): banner view; a loaded banner is displayed and makes an impression.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) { this.listener = listener; }

    /**
     * Nothing is drawn: the real view renders the ad inside itself, but this stub adds no child
     * view and never reads the configured ad size.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StandInLevelPlayAd.loadFails()) {
                if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 509, "No ads to show"));
                return;
            }
            LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "banner");
            if (listener != null) {
                listener.onAdLoaded(info);
                listener.onAdDisplayed(info);
            }
            StandInLevelPlayAd.reportImpression(adUnitId, "banner", config.placementName);
        });
    }

    public static class Config {
        private final LevelPlayAdSize adSize;
        private final String placementName;

        private Config(LevelPlayAdSize adSize, String placementName) {
            this.adSize = adSize;
            this.placementName = placementName;
        }

        public static class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
            private String placementName;

            public Builder setAdSize(LevelPlayAdSize size) { adSize = size; return this; }
            public Builder setPlacementName(String name) { placementName = name; return this; }
            public Config build() { return new Config(adSize, placementName); }
        }
    }
}

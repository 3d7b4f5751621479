// Stand-in for AppLovin MAX SDK (not the real SDK): load/show work shared by interstitial and rewarded ads.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

class FullscreenAdCore {
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAdCore(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Loads fail here only through AppLovinSdk.failNextLoads; the MAX SDK fails them on no
            // fill or on network errors.
            if (AppLovinSdk.failNextLoads > 0) {
                AppLovinSdk.failNextLoads--;
                loaded = null;
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            loaded = new MaxAd(adUnitId, format, AppLovinSdk.adRevenue);
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    boolean isReady() {
        return loaded != null;
    }

    /** An ad shows once: displayed, revenue paid, reward (rewarded only), hidden. */
    void show() {
        MaxAd ad = loaded;
        loaded = null;
        // Every event fires in one main-thread task; in MAX, onAdHidden waits until the user
        // closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null || AppLovinSdk.failNextShows > 0) {
                if (ad != null) AppLovinSdk.failNextShows--;
                if (listener != null) listener.onAdDisplayFailed(ad != null ? ad : new MaxAd(adUnitId, format, 0),
                        new MaxError(-23, ad == null ? "Ad not ready" : "Display failed"));
                return;
            }
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("coins", 1));
            }
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}

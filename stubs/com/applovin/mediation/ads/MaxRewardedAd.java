// Stand-in for AppLovin MAX SDK (not the real SDK): rewarded ad, one instance per ad unit id.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final FullscreenAdCore core;

    private MaxRewardedAd(String adUnitId) {
        core = new FullscreenAdCore(adUnitId, MaxAdFormat.REWARDED);
    }

    /**
     * Ignores activity, which the AppLovin SDK keeps for showing the ad; like the SDK, one
     * instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) { core.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { core.revenueListener = listener; }
    public void loadAd() { core.load(); }
    public boolean isReady() { return core.isReady(); }
    public void showAd() { core.show(); }
}

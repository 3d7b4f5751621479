// Stand-in for AppLovin MAX SDK (not the real SDK): interstitial ad that loads and shows on request.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final FullscreenAdCore core;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        core = new FullscreenAdCore(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) { core.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { core.revenueListener = listener; }
    public void loadAd() { core.load(); }
    public boolean isReady() { return core.isReady(); }
    public void showAd() { core.show(); }
}

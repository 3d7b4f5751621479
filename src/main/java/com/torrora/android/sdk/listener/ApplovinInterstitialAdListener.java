/*
 * Adds a load callback to MaxAdListener that passes the MaxInterstitialAd, so the caller holds the
 * ad object to show later.
 */
package com.torrora.android.sdk.listener;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Interstitial ad events from AppLovinManager; onInterstitialAdLoaded hands over the ad to show.
 */
public interface ApplovinInterstitialAdListener extends MaxAdListener {
    void onInterstitialAdLoaded(MaxInterstitialAd interstitialAd);
}

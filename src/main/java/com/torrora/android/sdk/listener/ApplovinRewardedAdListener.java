/*
 * Adds a load callback to MaxRewardedAdListener that passes the MaxRewardedAd, so the caller holds
 * the ad to show later.
 */
package com.torrora.android.sdk.listener;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Rewarded ad events from AppLovinManager; onRewardedAdLoaded hands over the ad to show.
 */
public interface ApplovinRewardedAdListener extends MaxRewardedAdListener {
    void onRewardedAdLoaded(MaxRewardedAd rewardedAd);
}

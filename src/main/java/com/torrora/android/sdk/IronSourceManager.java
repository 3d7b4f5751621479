/*
 * Declares only two listener types, one for a rewarded and one for an interstitial LevelPlay ad;
 * nothing in this class creates or stores ads.
 */
package com.torrora.android.sdk;

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

/**
 * Callbacks that hand a newly created LevelPlay ad to the caller of IronSourceAds.
 */
public class IronSourceManager {
    public interface RewardedAdCreatedListener {
        void onCreated(LevelPlayRewardedAd rewardedAd);
    }

    public interface InterstitialAdCreatedListener {
        void onCreated(LevelPlayInterstitialAd interstitialAd);
    }
}

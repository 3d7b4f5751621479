/*
 * Passes rewarded-interstitial load results to a required caller callback after logging them, and
 * ties each loaded ad's paid events to revenue reporting.
 */
package com.torrora.account

import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class RewardedInterstitialLoadCallbackWrapper(private val callback: RewardedInterstitialAdLoadCallback) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d("GSAdMobImpl", adError.toString())
        callback.onAdFailedToLoad(adError)
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        // Set before the ad is handed on, so the hook is in place before the caller can show it.
        ad.setOnPaidEventListener(AdMobHelper::reportAdRevenue)
        callback.onAdLoaded(ad)
    }
}

/*
 * Relays rewarded-ad load results to an optional callback, logging only the error message on
 * failure and attaching revenue reporting to each loaded ad.
 */
package com.torrora.account

import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallbackWrapper(private val callback: RewardedAdLoadCallback?) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d("GSAdMobImpl", "onAdFailedToLoad ${loadAdError.message}")
        callback?.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        rewardedAd.setOnPaidEventListener(AdMobHelper::reportAdRevenue)
        // With a null callback the loaded ad is not passed anywhere after the revenue hook is set.
        callback?.onAdLoaded(rewardedAd)
    }
}

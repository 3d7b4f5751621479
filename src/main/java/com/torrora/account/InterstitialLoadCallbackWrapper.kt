/*
 * Relays interstitial load results to a required caller callback, logging failures in full and
 * hooking revenue reporting onto each loaded ad.
 */
package com.torrora.account

import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallbackWrapper(private val callback: InterstitialAdLoadCallback) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d("GSAdMobImpl", adError.toString())
        callback.onAdFailedToLoad(adError)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        // Attached before the caller receives the ad, so every paid event from it reaches
        // AdMobHelper.reportAdRevenue.
        interstitialAd.setOnPaidEventListener(AdMobHelper::reportAdRevenue)
        callback.onAdLoaded(interstitialAd)
    }
}

/*
 * Logs each full-screen event of an interstitial ad under "GSAdMobImpl" and then hands it to an
 * optional caller callback; AdMobHelper.showInterstitialAd installs it just before show.
 */
package com.torrora.account

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialFullScreenCallbackWrapper(private val callback: FullScreenContentCallback?) : FullScreenContentCallback() {
    override fun onAdClicked() {
        super.onAdClicked()
        Log.d("GSAdMobImpl", "onAdClicked")
        // Each method calls super first, logs, and forwards last, so a null callback still leaves
        // the log trail.
        callback?.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Log.d("GSAdMobImpl", "onAdDismissedFullScreenContent")

        callback?.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // The failure log carries only adError.message, while the caller gets the whole AdError.
        Log.d("GSAdMobImpl", "onAdFailedToShowFullScreenContent ${adError.message}")
        callback?.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Log.d("GSAdMobImpl", "onAdImpression")
        callback?.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Log.d("GSAdMobImpl", "onAdShowedFullScreenContent")
        callback?.onAdShowedFullScreenContent()
    }
}

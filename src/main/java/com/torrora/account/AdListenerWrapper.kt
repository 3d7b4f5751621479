/*
 * Forwards every banner AdListener event to an optional caller listener, with no logging or other
 * work; AdMobHelper.bindBannerAd sets it as the banner's listener.
 */
package com.torrora.account

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdListenerWrapper(val listener: AdListener?) : AdListener() {
    override fun onAdClicked() {
        // With a null listener every event is dropped.
        listener?.onAdClicked()
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        listener?.onAdFailedToLoad(adError)
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
    }

    override fun onAdLoaded() {
        listener?.onAdLoaded()
    }

    override fun onAdOpened() {
        listener?.onAdOpened()
    }
}

/*
 * Wraps the LevelPlay mediation SDK for an Android app. init reads an app key from manifest
 * metadata, registers an impression listener and starts LevelPlay. When it succeeds, InitListener
 * sets the shared isInitialized flag, which every load and show method checks first, so calls made
 * before that return silently. Each load method builds an ad object, hands it to the caller's
 * created-listener, attaches a wrapper that passes SDK callbacks on to the caller's listener, and
 * starts loading; the caller later passes that object back to a show method. Each impression's
 * revenue is reported to Firebase and TikTokManager, and small amounts are pooled in shared
 * preferences until the total passes 0.01.
 */
package com.torrora.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.torrora.android.sdk.IronSourceManager
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.firebase.HWFirebaseManager
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import org.json.JSONObject

object IronSourceAds {
    /**
     * Starts false and becomes true through setInitialized, which InitListener.onInitSuccess
     * calls; nothing here sets it back to false, and a failed init leaves it false.
     */
    private var isInitialized: Boolean = false

    @JvmStatic
    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    /**
     * Runs once per impression through the listener that init registers, and sends the impression
     * to the revenue tracking below.
     */
    private fun onImpressionData(impressionData: LevelPlayImpressionData) {
        Log.d("GSIronSource", "ImpressionDataListener")
        trackImpressionRevenue(impressionData)
    }

    private fun logDebug(message: String) {
        Log.d("GSIronSource", message)
    }

    /**
     * TextUtils.isEmpty treats a null key as empty. On that early return, or when the SDK class is
     * absent, no LevelPlay call is made and isInitialized stays false, so every later load and
     * show call does nothing.
     */
    fun init(context: Context) {
        val ironSourceAppKey = MetaDataReader.getMetaData(context, "IronSource_AppKey")
        if (TextUtils.isEmpty(ironSourceAppKey)) {
            return
        }
        try {
            // Loads the mediation SDK class by name only to check that it is on the classpath; a
            // ClassNotFoundException is caught by the Exception clause.
            Class.forName("com.ironsource.mediationsdk.IronSource")
        } catch (e: Exception) {
            Log.d("GSIronSource", "no irons")
            return
        }
        // Registered before LevelPlay.init, so impressions are tracked from the first ad onward.
        LevelPlay.addImpressionDataListener { impressionData -> onImpressionData(impressionData) }
        val userData = UserSession.userData
        // With no session user data, an empty string is passed as the user id.
        val userId = userData?.uid ?: ""
        val initRequest = LevelPlayInitRequest.Builder(ironSourceAppKey).withUserId(userId).build()
        logDebug("init ironSource SDK with appKey: $ironSourceAppKey")
        // Initialization finishes asynchronously; the flag changes only when
        // InitListener.onInitSuccess is called back.
        LevelPlay.init(context, initRequest, InitListener())
    }

    /**
     * createdListener receives the ad before loading begins, so the caller holds the object that
     * showRewardedAd later needs. The wrapper is attached before loadAd so that load callbacks
     * reach it. A null rewardedAdListener is allowed, and the wrapper then drops every callback.
     */
    fun loadRewardedAd(
        adUnitId: String,
        rewardedAdListener: LevelPlayRewardedAdListener?,
        createdListener: IronSourceManager.RewardedAdCreatedListener
    ) {
        if (!isInitialized) {
            return
        }
        val rewardedAd = LevelPlayRewardedAd(adUnitId)
        createdListener.onCreated(rewardedAd)
        rewardedAd.setListener(RewardedListenerWrapper(rewardedAdListener))
        rewardedAd.loadAd()
    }

    /**
     * With an empty placement the ad is shown if it is ready; with a named placement the placement
     * must also not be capped. If the ad is not shown, this returns without logging.
     */
    fun showRewardedAd(activity: Activity, rewardedAd: LevelPlayRewardedAd, placementName: String) {
        if (!isInitialized) {
            return
        }
        if (TextUtils.isEmpty(placementName)) {
            if (rewardedAd.isAdReady) {
                rewardedAd.showAd(activity)
            }
        } else {
            if (rewardedAd.isAdReady && !LevelPlayRewardedAd.isPlacementCapped(placementName)) {
                rewardedAd.showAd(activity, placementName)
            }
        }
    }

    /**
     * Same order as loadRewardedAd: hand the ad to createdListener, attach the wrapper, then load.
     * Here the caller's listener must not be null.
     */
    fun loadInterstitialAd(
        adUnitId: String,
        interstitialAdListener: LevelPlayInterstitialAdListener,
        createdListener: IronSourceManager.InterstitialAdCreatedListener
    ) {
        if (!isInitialized) {
            return
        }
        val interstitialAd = LevelPlayInterstitialAd(adUnitId)
        createdListener.onCreated(interstitialAd)
        interstitialAd.setListener(InterstitialListenerWrapper(interstitialAdListener))
        interstitialAd.loadAd()
    }

    /**
     * Follows the same readiness and capping rules as showRewardedAd, but logs when it does not
     * show the ad.
     */
    fun showInterstitialAd(activity: Activity, interstitialAd: LevelPlayInterstitialAd, placementName: String) {
        if (!isInitialized) {
            return
        }
        if (TextUtils.isEmpty(placementName)) {
            if (interstitialAd.isAdReady) {
                interstitialAd.showAd(activity)
            } else {
                logDebug("Interstitial ad is not ready")
            }
        } else {
            if (interstitialAd.isAdReady && !LevelPlayInterstitialAd.isPlacementCapped(placementName)) {
                interstitialAd.showAd(activity, placementName)
            } else {
                logDebug("Interstitial ad is not ready")
            }
        }
    }

    /**
     * A null placementName becomes an empty placement in the config. The view is added to the
     * container before loadAd and is not returned, so the caller can only reach it through the
     * container.
     */
    fun loadBannerAd(
        activity: Activity,
        adUnitId: String,
        container: ViewGroup,
        size: LevelPlayAdSize,
        listener: LevelPlayBannerAdViewListener?,
        placementName: String?
    ) {
        if (!isInitialized) {
            return
        }
        val config = LevelPlayBannerAdView.Config.Builder()
            .setAdSize(size)
            .setPlacementName(placementName ?: "")
            .build()
        val bannerAdView = LevelPlayBannerAdView(activity, adUnitId, config)
        bannerAdView.setBannerListener(BannerListenerWrapper(listener))
        container.addView(bannerAdView)
        bannerAdView.loadAd()
    }

    private fun trackImpressionRevenue(impressionData: LevelPlayImpressionData) {
        val params = Bundle()
        // A null revenue counts as 0.0, so the Bundle and the running total below always get a
        // number.
        val revenue = impressionData.revenue?.toDouble() ?: 0.0
        params.putDouble("value", revenue)
        // The currency is always sent as "USD", whatever the network reported.
        params.putString("currency", "USD")
        params.putString("ad_platform", "ironSource")
        params.putString("ad_source", impressionData.adNetwork)
        params.putString("ad_format", impressionData.adFormat)
        params.putString("ad_unit_name", impressionData.instanceName)
        params.putString("ad_auction_id", impressionData.auctionId)
        // The same Bundle is logged under two event names, so each impression produces both
        // events.
        HWFirebaseManager.getInstance().logCustomEvent("ad_impression", params)
        HWFirebaseManager.getInstance().logCustomEvent("Ad_Impression_Revenue", params)
        val auctionId = impressionData.auctionId
        val adUnitId = impressionData.mediationAdUnitId
        val adNetwork = impressionData.adNetwork
        val instanceName = impressionData.instanceName
        val instanceId = impressionData.instanceId
        val country = impressionData.country
        val placement = impressionData.placement
        val rawRevenue = impressionData.revenue
        val precision = impressionData.precision
        val ab = impressionData.ab
        val segmentName = impressionData.segmentName
        val encryptedCPM = impressionData.encryptedCPM
        // org.json's put with a null value removes the key, so any impression field that is null
        // is left out of the JSON rather than written as null.
        val content = JSONObject()
        content.put("auction_id", auctionId)
        content.put("ad_unit", adUnitId)
        content.put("ad_network", adNetwork)
        content.put("instance_name", instanceName)
        content.put("instance_id", instanceId)
        content.put("country", country)
        content.put("placement", placement)
        content.put("revenue", rawRevenue)
        content.put("precision", precision)
        content.put("ab", ab)
        content.put("segment_name", segmentName)
        content.put("encrypted_cpm", encryptedCPM)
        content.put("device_ad_mediation_platform", "ironsource_sdk")
        TikTokManager.getInstance().trackAdRevenue(content)
        // Accumulate revenue and report the total once it exceeds 0.01
        val preferences =
            SDKImpl.getInstance().getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
        // The preferences file and the key inside it share the name "TaichiTroasCache".
        val editor = preferences.edit()
        // The running total is stored as a Float, while Float plus Double gives a Double total.
        // Example: cached 0.004 plus an impression of 0.003 gives 0.007, which is stored; a later
        // 0.005 makes 0.012, which is reported and then reset to 0.
        val cacheRevenue = preferences.getFloat("TaichiTroasCache", 0.0f)
        val totalRevenue = cacheRevenue + revenue
        // The test is strictly greater, so a total of exactly 0.01 is kept in the cache rather
        // than reported.
        if (totalRevenue > 0.01) {
            val totalRevenueParams = Bundle()
            totalRevenueParams.putDouble("value", totalRevenue)
            totalRevenueParams.putString("currency", "USD")
            HWFirebaseManager.getInstance().logCustomEvent("Total_Ads_Revenue_001", totalRevenueParams)
            editor.putFloat("TaichiTroasCache", 0.0f)
        } else {
            editor.putFloat("TaichiTroasCache", totalRevenue.toFloat())
        }
        // apply writes asynchronously; a second impression that arrives before the write finishes
        // reads the value already held in memory by the preferences object.
        editor.apply()
    }

    /**
     * A failure is ignored and nothing here retries, so isInitialized stays false and every load
     * and show call keeps returning early.
     */
    class InitListener : LevelPlayInitListener {
        override fun onInitFailed(error: LevelPlayInitError) {}

        override fun onInitSuccess(configuration: LevelPlayConfiguration) {
            setInitialized(true)
        }
    }

    /**
     * Passes every rewarded callback on to the wrapped listener with the same arguments; when the
     * listener is null, every callback is dropped.
     */
    class RewardedListenerWrapper(
        private val listener: LevelPlayRewardedAdListener?
    ) : LevelPlayRewardedAdListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            listener?.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            listener?.onAdClosed(adInfo)
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            listener?.onAdDisplayFailed(error, adInfo)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            listener?.onAdDisplayed(adInfo)
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            listener?.onAdInfoChanged(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener?.onAdLoaded(adInfo)
        }

        override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
            listener?.onAdRewarded(reward, adInfo)
        }
    }

    /**
     * For click, collapse, display, expand and leave-application, the interface's default
     * implementation runs before the event is passed on; load results are passed straight to the
     * listener. When the listener is null, only the default implementations run.
     */
    class BannerListenerWrapper(
        private val listener: LevelPlayBannerAdViewListener?
    ) : LevelPlayBannerAdViewListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            super.onAdClicked(adInfo)
            listener?.onAdClicked(adInfo)
        }

        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
            super.onAdCollapsed(adInfo)
            listener?.onAdCollapsed(adInfo)
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
            super.onAdDisplayFailed(adInfo, error)
            listener?.onAdDisplayFailed(adInfo, error)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            super.onAdDisplayed(adInfo)
            listener?.onAdDisplayed(adInfo)
        }

        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
            super.onAdExpanded(adInfo)
            listener?.onAdExpanded(adInfo)
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
            super.onAdLeftApplication(adInfo)
            listener?.onAdLeftApplication(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener?.onAdLoaded(adInfo)
        }
    }

    /**
     * The wrapped listener is non-null, so every callback reaches it. Most callbacks first call
     * the interface's default implementation, except onAdDisplayed, onAdLoadFailed and onAdLoaded,
     * which are passed on directly.
     */
    class InterstitialListenerWrapper(
        private val listener: LevelPlayInterstitialAdListener
    ) : LevelPlayInterstitialAdListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            super.onAdClicked(adInfo)
            listener.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            super.onAdClosed(adInfo)
            listener.onAdClosed(adInfo)
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            super.onAdDisplayFailed(error, adInfo)
            listener.onAdDisplayFailed(error, adInfo)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            listener.onAdDisplayed(adInfo)
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            super.onAdInfoChanged(adInfo)
            listener.onAdInfoChanged(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener.onAdLoaded(adInfo)
        }
    }
}

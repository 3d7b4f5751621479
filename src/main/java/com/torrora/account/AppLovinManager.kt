/*
 * Wraps the AppLovin MAX SDK for the app. initialize checks that the SDK classes are present and
 * enabled in manifest metadata, then starts the SDK with the key from metadata; when that
 * finishes, the manager is marked initialized and module and TikTok setup start. The rewarded,
 * interstitial and banner loaders attach callbacks that forward SDK events to the caller's
 * listener. Each paid impression goes through trackAdRevenue, which logs Firebase events, sends a
 * JSON record to TikTok and adds small revenues up in SharedPreferences. sdkEnabled gates the
 * rewarded load and both show methods.
 */
package com.torrora.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.MaxSegmentCollection
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinCmpError
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.firebase.HWFirebaseManager
import com.torrora.android.sdk.listener.ApplovinInterstitialAdListener
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener
import org.json.JSONObject

object AppLovinManager {
    /**
     * Set only once the SDK class resolves and the Applovin_Enable flag is true; while it is
     * false, loadRewardedAd, showRewardedAd and showInterstitialAd return without doing anything.
     */
    private var sdkEnabled: Boolean = false
    /**
     * Becomes true only in onSdkInitialized, after the SDK's initialization callback runs, not
     * when initialize is called.
     */
    private var initialized = false
    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Shows the consent flow again for an existing user; if the SDK instance or its CMP service is
     * null, the call is skipped and logCmpResult never runs.
     */
    fun showCmpFlow(activity: Activity) {
        AppLovinSdk.getInstance(activity)
            ?.cmpService
            ?.showCmpForExistingUser(activity) { error ->
                logCmpResult(error)
            }
    }

    /**
     * A null SDK instance or configuration makes the left side null, which does not equal GDPR, so
     * the result is false.
     */
    fun isGdprUser(activity: Activity): Boolean {
        return AppLovinSdk.getInstance(activity)?.configuration
            ?.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
    }

    fun initialize(context: Context) {
        try {
            // Throws if the AppLovin SDK is not on the classpath; the catch then logs and returns
            // with sdkEnabled still false.
            Class.forName("com.applovin.sdk.AppLovinSdk")
            if (!MetaDataReader.getBoolean(context, "Applovin_Enable")) {
                return
            }
            // Set before the key is checked, so an empty key leaves sdkEnabled true while the SDK
            // itself is never initialized.
            sdkEnabled = true
        } catch (e: Exception) {
            Log.d("GSApplovin", "no sdk")
            return
        }
        val key = MetaDataReader.getString(context, "applovin.sdk.key")
        if (TextUtils.isEmpty(key)) {
            return
        }
        val initConfig: AppLovinSdkInitializationConfiguration =
            AppLovinSdkInitializationConfiguration.builder(key)
                .setMediationProvider("max")
                .setSegmentCollection(MaxSegmentCollection.builder().build())
                .build()
        // The completion lambda runs later; setup that needs a running SDK is done in
        // onSdkInitialized, not here.
        AppLovinSdk.getInstance(context).initialize(initConfig) { configuration: AppLovinSdkConfiguration ->
            onSdkInitialized(context, configuration)
        }
    }

    fun loadRewardedAd(
        activity: Activity,
        adUnitID: String,
        listener: ApplovinRewardedAdListener?
    ) {
        Log.d("GSApplovin", "loadAd $adUnitID")
        if (!sdkEnabled) {
            return
        }
        rewardedListener = listener
        // A new RewardedAdCallback is attached on every call, so its retry counter starts at zero
        // for each load request.
        val rewardedAd = MaxRewardedAd.getInstance(adUnitID, activity)
        rewardedAd.setListener(RewardedAdCallback(listener, rewardedAd))
        rewardedAd.setRevenueListener { ad -> reportRewardedRevenue(ad) }
        rewardedAd.loadAd()
    }

    /**
     * Adapts MaxRewardedAdListener to the app's listener. Events are logged and forwarded
     * unchanged, except load failures, which are retried before they are reported. A null listener
     * turns every forward into a no-op.
     */
    class RewardedAdCallback(
        private val listener: ApplovinRewardedAdListener?,
        private val rewardedAd: MaxRewardedAd
    ) : MaxRewardedAdListener {
        private var retryCount = 0
        override fun onAdLoaded(maxAd: MaxAd) {
            Log.d("GSApplovin", "onAdLoaded")
            if (listener != null) {
                listener.onAdLoaded(maxAd)
                // The load is forwarded twice: once with the MaxAd and once with the rewarded ad
                // object that the caller later passes to showRewardedAd.
                listener.onRewardedAdLoaded(rewardedAd)
            }
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            Log.d("GSApplovin", "onAdDisplayed")
            listener?.onAdDisplayed(maxAd)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            Log.d("GSApplovin", "onAdHidden")
            listener?.onAdHidden(maxAd)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            Log.d("GSApplovin", "onAdClicked")
            listener?.onAdClicked(maxAd)
        }

        /**
         * Failures with retryCount 0 and 1 each schedule a reload on the main looper after 2000 ms
         * and bump the counter; the third failure (retryCount 2) goes to the listener. So the
         * caller sees at most one failure, after three load attempts.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            val maxRetry = 2
            if (retryCount < maxRetry) {
                Log.d("GSApplovin", "onAdLoadFailed retry $retryCount")
                Handler(Looper.getMainLooper()).postDelayed(
                    { reloadAd(rewardedAd) },
                    2000
                )
                // Incremented right after posting; the reload runs later, so the count is already
                // updated when its result arrives.
                retryCount++
            } else {
                Log.d("GSApplovin", "onAdLoadFailed")
                listener?.onAdLoadFailed(adUnitId, error)
            }
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
            Log.d("GSApplovin", "onAdDisplayFailed")
            listener?.onAdDisplayFailed(maxAd, error)
        }

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            Log.d("GSApplovin", "onUserRewarded " + maxReward.amount + "  " + maxReward.label)
            listener?.onUserRewarded(maxAd, maxReward)
        }

        private fun reloadAd(rewardedAd: MaxRewardedAd) {
            rewardedAd.loadAd()
        }
    }

    private var rewardedListener: ApplovinRewardedAdListener? = null

    /**
     * Runs from the SDK's initialization callback, so the module and TikTok setup start only after
     * the SDK has finished initializing.
     */
    private fun onSdkInitialized(
        context: Context,
        configuration: AppLovinSdkConfiguration
    ) {
        Log.d("GSApplovin", "init sdk success")
        initialized = true
        ModuleInitializer.getInstance().init(context)
        TikTokManager.getInstance().initFromConfig(context)
    }

    private fun reportRewardedRevenue(ad: MaxAd) {
        trackAdRevenue(ad)
    }

    /**
     * Does nothing when the SDK was not enabled; when the ad is not ready it only logs, with no
     * callback to the caller.
     */
    fun showRewardedAd(rewardedAd: MaxRewardedAd) {
        if (!sdkEnabled) {
            return
        }
        if (rewardedAd.isReady) {
            rewardedAd.showAd()
        } else {
            Log.d("GSApplovin", "show RewardedAd not ready")
        }
    }

    private fun logCmpResult(e: AppLovinCmpError?) {
        if (e == null) {
            Log.d("GSApplovin", "The CMP alert was shown successfully")
        } else {
            Log.d(
                "GSApplovin",
                "The CMP alert was shown error cmpcode:" + e.cmpCode + "---cmpmsg:" + e.cmpMessage + "---code:" + e.code + "---msg:" + e.message
            )
        }
    }

    /**
     * Returns null rather than false when there is no SDK instance or CMP service, so callers must
     * handle three outcomes.
     */
    fun hasSupportedCmp(activity: Activity): Boolean? {
        return AppLovinSdk.getInstance(activity)
            ?.cmpService
            ?.hasSupportedCmp()
    }

    fun loadInterstitialAd(
        activity: Activity,
        adUnitID: String,
        listener: ApplovinInterstitialAdListener?
    ) {
        // A new interstitial is built per call; its listener and revenue hook are set before
        // loadAd so that no early event is missed.
        val interstitialAd = MaxInterstitialAd(adUnitID, activity)
        interstitialAd.setListener(InterstitialAdCallback(listener, interstitialAd))
        interstitialAd.setRevenueListener { ad -> reportInterstitialRevenue(ad) }
        interstitialAd.loadAd()
    }

    fun showInterstitialAd(interstitialAd: MaxInterstitialAd) {
        if (!sdkEnabled) {
            return
        }
        // Returns quietly when the ad is not ready, unlike showRewardedAd, which logs.
        if (interstitialAd.isReady) {
            interstitialAd.showAd()
        }
    }

    fun loadBannerAd(
        activity: Activity,
        adUnitID: String,
        adHeightPx: Int,
        rootView: ViewGroup,
        callback: MaxAdViewAdListener?
    ) {
        // The view is added to rootView before loading, full width and adHeightPx tall; the
        // caller's listener gets banner events directly, with no adapter.
        val adView = MaxAdView(adUnitID, activity)
        adView.setListener(callback)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeightPx)
        adView.setLayoutParams(params)
        rootView.addView(adView)
        adView.setRevenueListener { ad -> reportBannerRevenue(ad) }
        adView.loadAd()
    }

    /**
     * Called from all three revenue listeners for each paid impression. It sends the same bundle
     * under two Firebase event names, builds a TikTok record with the country code from the SDK
     * configuration, then updates the revenue cache.
     */
    private fun trackAdRevenue(ad: MaxAd) {
        val bundle = Bundle()
        val revenue = ad.getRevenue()
        val networkName = ad.getNetworkName()
        val adUnitId = ad.getAdUnitId()
        val adFormat = ad.getFormat().getDisplayName()
        val placement = ad.getPlacement()
        val networkPlacement = ad.getNetworkPlacement()
        bundle.putDouble("value", revenue)
        bundle.putString("currency", "USD")
        bundle.putString("ad_platform", "appLovin")
        bundle.putString("ad_source", networkName)
        bundle.putString("ad_format", adFormat)
        bundle.putString("ad_unit_name", adUnitId)
        HWFirebaseManager.getInstance().logCustomEvent("ad_impression", bundle)
        HWFirebaseManager.getInstance().logCustomEvent("Ad_Impression_Revenue", bundle)
        val tiktokJson = JSONObject()
        tiktokJson.put("revenue", revenue)
        tiktokJson.put("country_code", AppLovinSdk.getInstance(SDKImpl.getInstance().getContext()).configuration.countryCode)
        tiktokJson.put("network_name", networkName)
        tiktokJson.put("ad_unit_id", adUnitId)
        tiktokJson.put("ad_format", adFormat)
        tiktokJson.put("placement", placement)
        tiktokJson.put("network_placement", networkPlacement)
        tiktokJson.put("device_ad_mediation_platform", "applovin_max_sdk")
        TikTokManager.getInstance().trackAdRevenue(tiktokJson)
        // The SharedPreferences lookup uses the activity held by SDKImpl.
        val activity: Activity = SDKImpl.getInstance().getActivity()
        val sp = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Revenue is accumulated until the total exceeds 0.01, then reported and reset
        val cache = sp.getFloat("TaichiTroasCache", 0.0f)
        // cache is a Float and revenue a Double, so curr is a Double; it is narrowed back to Float
        // only when stored.
        val curr = cache + revenue
        // Example: a cached 0.004 plus 0.003 gives 0.007, which is stored; a following 0.005 makes
        // 0.012, above 0.01, so 0.012 is reported and the cache is reset to 0.
        if (curr > 0.01) {
            val totalRevenueBundle = Bundle()
            totalRevenueBundle.putDouble("value", curr)
            totalRevenueBundle.putString("currency", "USD")
            HWFirebaseManager.getInstance().logCustomEvent("Total_Ads_Revenue_001", totalRevenueBundle)
            editor.putFloat("TaichiTroasCache", 0.0f)
        } else {
            editor.putFloat("TaichiTroasCache", curr.toFloat())
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next impression.
        editor.apply()
    }

    private fun reportInterstitialRevenue(ad: MaxAd) {
        trackAdRevenue(ad)
    }

    private fun reportBannerRevenue(ad: MaxAd) {
        trackAdRevenue(ad)
    }

    /**
     * Forwards like RewardedAdCallback but with no retry: a load failure reaches the listener at
     * once.
     */
    private class InterstitialAdCallback(
        private val listener: ApplovinInterstitialAdListener?,
        private val interstitialAd: MaxInterstitialAd
    ) : MaxAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            if (listener != null) {
                listener.onAdLoaded(maxAd)
                listener.onInterstitialAdLoaded(interstitialAd)
            }
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            listener?.onAdDisplayed(maxAd)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            listener?.onAdHidden(maxAd)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            listener?.onAdClicked(maxAd)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener?.onAdLoadFailed(adUnitId, error)
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
            listener?.onAdDisplayFailed(maxAd, error)
        }
    }
}

/*
 * Starts the AdMob SDK, loads and shows rewarded, interstitial and rewarded-interstitial ads, and
 * binds banners. Each load wraps the caller's callback in a wrapper that hooks reportAdRevenue
 * onto the loaded ad. Each show installs a logging full-screen wrapper before calling show, so
 * callers pass the ad received in their load callback into the matching show method. Every paid
 * event ends in reportAdRevenue, which reports each impression and keeps a running total in
 * SharedPreferences.
 */
package com.torrora.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.firebase.HWFirebaseManager

import org.json.JSONObject

object AdMobHelper {
    /**
     * Becomes true when SDK initialization completes; nothing in this object sets it back to
     * false.
     */
    private var adInitialized = false

    fun initialize(context: Context) {
        // 仅在有 AdMob APP_ID 的情况下才初始化
        val appId = MetaDataReader.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID")
        if (TextUtils.isEmpty(appId)) return
        // 避免在缺少 AdMob SDK 时抛出 ClassNotFound
        try {
            Class.forName("com.google.android.gms.ads.MobileAds")
        } catch (e: ClassNotFoundException) {
            Log.d("GSAdMobImpl", "no admob")
            return
        }
        // Initialization runs asynchronously, and onInitializationComplete later logs the adapter
        // names and sets adInitialized.
        MobileAds.initialize(context, AdMobHelper::onInitializationComplete)
    }

    /**
     * Paid-event hook for banners only; full-screen ads get reportAdRevenue attached directly by
     * their load wrappers.
     */
    private fun onPaidEvent(adValue: AdValue) {
        reportAdRevenue(adValue)
    }

    private fun onInitializationComplete(status: InitializationStatus) {
        Log.d("GSAdMobImpl", " init status ${status.adapterStatusMap.keys}")
        adInitialized = true
    }

    fun loadRewardedAd(context: Context, adUnitId: String, callback: RewardedAdLoadCallback?) {
        val loadAdCallback = RewardedLoadCallbackWrapper(callback)
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), loadAdCallback)
    }

    fun showRewardedAd(
        activity: Activity,
        ad: RewardedAd?,
        contentCallback: FullScreenContentCallback?,
        rewardListener: OnUserEarnedRewardListener?
    ) {
        // The callback is set before show so show and dismiss events reach the wrapper; a null ad
        // turns both lines into no-ops and no callback ever fires.
        ad?.fullScreenContentCallback = AdFullScreenCallbackWrapper(contentCallback)
        // Rewards go through notifyRewardEarned, which logs before calling the optional listener.
        ad?.show(activity) { reward -> notifyRewardEarned(rewardListener, reward) }
    }

    private fun notifyRewardEarned(onUserEarnedRewardListener: OnUserEarnedRewardListener?, reward: RewardItem) {
        Log.d("GSAdMobImpl", "onUserEarnedReward")
        onUserEarnedRewardListener?.onUserEarnedReward(reward)
    }

    fun loadInterstitialAd(context: Context, adUnitId: String, callback: InterstitialAdLoadCallback) {
        val adRequest = AdRequest.Builder().build()
        val interstitialLoadCallback = InterstitialLoadCallbackWrapper(callback)

        Log.d("GSAdMobImpl", "loadInterstitialAd")
        InterstitialAd.load(context, adUnitId, adRequest, interstitialLoadCallback)
    }

    fun showInterstitialAd(activity: Activity, ad: InterstitialAd?, callback: FullScreenContentCallback?) {
        Log.d("GSAdMobImpl", "showInterstitialAd")
        ad?.fullScreenContentCallback = InterstitialFullScreenCallbackWrapper(callback)
        ad?.show(activity)
    }

    fun loadRewardedInterstitialAd(context: Context, adUnitId: String, callback: RewardedInterstitialAdLoadCallback) {
        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(context, adUnitId, adRequest, RewardedInterstitialLoadCallbackWrapper(callback))
    }

    fun showRewardedInterstitialAd(activity: Activity, ad: RewardedInterstitialAd?, contentCallback: FullScreenContentCallback?, rewardListener: OnUserEarnedRewardListener?) {
        // Rewarded-interstitial ads use RewardedFullScreenCallbackWrapper, while plain rewarded
        // ads use AdFullScreenCallbackWrapper; both log and forward the same way.
        ad?.fullScreenContentCallback = RewardedFullScreenCallbackWrapper(contentCallback)
        ad?.show(activity) { reward -> notifyRewardEarned(rewardListener, reward) }
    }

    fun bindBannerAd(bannerView: AdView?, listener: AdListener?) {
        val request = AdRequest.Builder().build()
        // A null bannerView makes all three calls no-ops.
        bannerView?.loadAd(request)
        bannerView?.setOnPaidEventListener(AdMobHelper::onPaidEvent)
        bannerView?.adListener = AdListenerWrapper(listener)
    }

    /**
     * 上报单次广告收益，并累计总收益，累计超过 0.01 时上报总收益后清零
     */
    internal fun reportAdRevenue(adValue: AdValue) {
        val bundle = Bundle()
        // Converts micros to currency units as a Double, e.g. valueMicros 2500 gives 0.0025.
        val revenue = adValue.valueMicros / 1_000_000.0
        bundle.putDouble("value", revenue)
        bundle.putString("currency", "USD")
        // UNKNOWN maps to mixed-case "Unknown" while the other known types keep their constant
        // names, and any unrecognised value becomes "Invalid"; the same string goes to both
        // Firebase and TikTok.
        val precision = when (adValue.precisionType) {
            AdValue.PrecisionType.UNKNOWN -> "Unknown"
            AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
            AdValue.PrecisionType.PRECISE -> "PRECISE"
            else -> "Invalid"
        }
        bundle.putString("precisionType", precision)
        HWFirebaseManager.getInstance().logCustomEvent("Ad_Impression_Revenue", bundle)

        val obj = JSONObject()
        obj.put("value", revenue)
        obj.put("currency_code", "USD")
        obj.put("precision", precision)
        obj.put("device_ad_mediation_platform", "admob_sdk")
        TikTokManager.getInstance().trackAdRevenue(obj)

        // The preferences file and the key inside it share the name "TaichiTroasCache", and the
        // running total is stored as a Float, so it is rounded to Float precision on each save.
        val troasPreNamePref = SDKImpl.getInstance().getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
        val troasEdit = troasPreNamePref.edit()
        val totalRevenue = troasPreNamePref.getFloat("TaichiTroasCache", 0.0f) + revenue
        // Example: a stored 0.0045 plus a new 0.007 gives 0.0115, which passes 0.01, so that total
        // is logged and the stored value goes back to 0; 0.0045 alone would simply stay stored. A
        // single impression above 0.01 is logged as a total at once.
        if (totalRevenue > 0.01) {
            val totalRevenueBundle = Bundle()
            totalRevenueBundle.putDouble("value", totalRevenue)
            totalRevenueBundle.putString("currency", "USD")
            HWFirebaseManager.getInstance().logCustomEvent("Total_Ads_Revenue_001", totalRevenueBundle)
            troasEdit.putFloat("TaichiTroasCache", 0.0f)

        } else {
            troasEdit.putFloat("TaichiTroasCache", totalRevenue.toFloat())
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        troasEdit.apply()
    }
}

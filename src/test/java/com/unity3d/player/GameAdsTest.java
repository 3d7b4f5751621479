/*
 * Robolectric tests drive the game activity's rewarded, interstitial and banner ad entry points,
 * with AppLovinSdk static fields forcing load or show failures and setting revenue. Outcomes are
 * read back as the Unity messages the activity sends, reduced to Type:Code strings by log(), which
 * also empties the message list so every assertion sees only new messages. idleFor advances the
 * main looper, which runs posted callbacks and delayed load retries. @After restores the static
 * failure counters and revenue because they are shared by every test.
 */
package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.INIT;
import static com.PririRio.Base.Unity3dCallback.FunctionType.LOGIN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.PririRio.Base.Unity3dCallback.FunctionType;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    @After
    public void reset() {
        AppLovinSdk.failNextLoads = 0;
        AppLovinSdk.failNextShows = 0;
        AppLovinSdk.adRevenue = 0.005;
    }

    /** Unity messages so far as "Type:Code". */
    static List<String> log() throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.class) {
            for (String m : UnityPlayer.messages) {
                // The JSON payload starts after the first colon, and its FunctionType is an
                // ordinal into the FunctionType enum.
                JSONObject j = new JSONObject(m.substring(m.indexOf(':') + 1));
                out.add(FunctionType.values()[j.getInt("FunctionType")] + ":" + j.getInt("Code"));
            }
        }
        UnityPlayer.messages.clear();
        return out;
    }

    static UnityPlayerActivity start() throws Exception {
        UnityPlayerActivity g = GameHarness.startGame();
        // Runs pending startup work and discards its messages, so tests begin from an empty log.
        idleFor(0);
        log();
        return g;
    }

    static void idleFor(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void rewardedLoadShowRewardAndReload() throws Exception {
        UnityPlayerActivity g = start();
        g.SDKShowAd();
        g.SDKReLoadAd();
        g.SDKReLoadAd();
        idleFor(0);
        // Showing before any load reports SHOWAD failure, and two reloads in a row produce a
        // single ADReLoad success.
        assertEquals(List.of("SHOWAD:1", "ADReLoad:0"), log());
        g.SDKShowAd();
        idleFor(0);
        // A successful show reports display and reward, and the reload that follows reports 1 then
        // 0.
        assertEquals(List.of("SHOWAD:0", "Reward:0", "ADReLoad:1", "ADReLoad:0"), log());
        AppLovinSdk.failNextShows = 1;
        g.SDKShowAd();
        idleFor(0);
        // A forced show failure reports SHOWAD:1 and still leads to a fresh successful load.
        assertEquals(List.of("SHOWAD:1", "ADReLoad:0"), log());
    }

    @Test
    public void failedRewardedLoadsRetryAndTheChainStops() throws Exception {
        UnityPlayerActivity g = start();
        AppLovinSdk.failNextLoads = 1000;
        g.SDKReLoadAd();
        idleFor(0);
        idleFor(2);
        // failNextLoads counts down once per attempted load: 2 loads after the first 2 seconds, 4
        // after the next with the first failure reported.
        assertEquals(998, AppLovinSdk.failNextLoads);
        assertEquals(List.of(), log());
        idleFor(2);
        assertEquals(996, AppLovinSdk.failNextLoads);
        assertEquals(List.of("ADReLoad:1"), log());
        for (int i = 0; i < 400; i++) idleFor(2);
        assertEquals(Collections.nCopies(100, "ADReLoad:1"), log());
        // After 800 more seconds exactly 100 more failures were reported and the total stays at
        // 303 loads, so the retry chain stops instead of running forever.
        assertEquals(1000 - 303, AppLovinSdk.failNextLoads);
        g.SDKReLoadAd();
        for (int i = 0; i < 9; i++) idleFor(2);
        assertEquals(List.of("ADReLoad:1"), log());
        // A new explicit reload starts another chain: 3 more loads and one failure report within
        // 18 seconds.
        assertEquals(1000 - 306, AppLovinSdk.failNextLoads);
        AppLovinSdk.failNextLoads = 0;
        g.SDKReLoadAd();
        idleFor(0);
        assertEquals(List.of("ADReLoad:0"), log());
    }

    @Test
    public void interstitialLoadShowCloseAndRevenueTotal() throws Exception {
        UnityPlayerActivity g = start();
        List<kotlin.Pair<String, Bundle>> fb = FirebaseAnalytics.loggedEvents;
        List<TTBaseEvent> tt = TikTokBusinessSdk.getTrackedEvents();
        fb.clear();
        tt.clear();
        AppLovinSdk.adRevenue = 0.006;
        g.SDKShowInterstitialAd();
        AppLovinSdk.failNextLoads = 1;
        g.SDKLoadInterstitialAd();
        idleFor(0);
        g.SDKLoadInterstitialAd();
        g.SDKLoadInterstitialAd();
        idleFor(0);
        // Show before load fails; a load with one forced failure reports failure; two back-to-back
        // loads then give one success.
        assertEquals(List.of("InterstitialAdDisplay:1", "InterstitialAdLoad:1", "InterstitialAdLoad:0"), log());
        g.SDKShowInterstitialAd();
        idleFor(0);
        assertEquals(List.of("InterstitialAdDisplay:0", "InterstitialAdClosed:0"), log());
        // One impression logs two analytics events carrying revenue 0.006 and the Interstitial
        // format, plus one tracked event with revenue and mediation platform.
        assertEquals(2, fb.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "ad_impression" : "Ad_Impression_Revenue", fb.get(i).getFirst());
            assertEquals(0.006, fb.get(i).getSecond().getDouble("value"), 1e-9);
            assertEquals("Interstitial", fb.get(i).getSecond().getString("ad_format"));
        }
        assertEquals(1, tt.size());
        assertEquals(0.006, tt.get(0).getProperties().getDouble("revenue"), 1e-9);
        assertEquals("applovin_max_sdk", tt.get(0).getProperties().getString("device_ad_mediation_platform"));
        g.SDKLoadInterstitialAd();
        idleFor(0);
        g.SDKShowInterstitialAd();
        idleFor(0);
        // The second impression adds two more events plus a running total whose value sums both
        // impressions, 0.006 + 0.006 = 0.012; the cache preference reads 0 afterwards.
        assertEquals(5, fb.size());
        assertEquals("Total_Ads_Revenue_001", fb.get(4).getFirst());
        assertEquals(0.012, fb.get(4).getSecond().getDouble("value"), 1e-6);
        assertEquals(0f, g.getSharedPreferences("TaichiTroasCache", 0).getFloat("TaichiTroasCache", -1), 0);
    }

    @Test
    public void bannerAfterLoginLoadsOnceThenShowsAndHides() throws Exception {
        UnityPlayerActivity g = start();
        g.InitSDK("https://game.example/recharge");
        GameHarness.awaitMessage(INIT);
        g.LoginSDK(0);
        GameHarness.awaitMessage(LOGIN);
        // After login the banner container is the last child of the player view: 50 high, at the
        // bottom and invisible.
        FrameLayout box = (FrameLayout) g.mUnityPlayer.getChildAt(g.mUnityPlayer.getChildCount() - 1);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(50, p.height);
        assertEquals(Gravity.BOTTOM, p.gravity);
        assertEquals(View.INVISIBLE, box.getVisibility());
        log();
        AppLovinSdk.failNextLoads = 1;
        for (int i = 0; i < 3; i++) {
            g.SDKLoadBannerAd();
            idleFor(0);
        }
        // Three load calls with one forced failure report a failure then one success; the third
        // adds no message, and the container holds one ad view at index 1.
        assertEquals(List.of("BannerAdLoad:1", "BannerAdLoad:0"), log());
        assertEquals(2, box.getChildCount());
        assertTrue(box.getChildAt(1) instanceof MaxAdView);
        assertEquals(50, box.getChildAt(1).getLayoutParams().height);
        g.SDKShowBannerAd();
        // Show and close only toggle the container's visibility.
        assertEquals(View.VISIBLE, box.getVisibility());
        g.SDKCLoseBannerAd();
        assertEquals(View.INVISIBLE, box.getVisibility());
    }
}

/*
 * Robolectric tests that drive the game's ad, consent and attribution modules from a started game
 * activity and check what they report. Each test records listener calls in ev and got, then reads
 * the Firebase Analytics events in fb and the TikTok events in tt, both cleared after the game has
 * booted. Because the modules post work to the main looper, every call is followed by idle()
 * before asserting. reset() puts the static knobs of the ad libraries and the default locale back
 * after each test, since they are static and shared by all tests.
 */
package com.torrora.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.interstitial.*;
import com.google.android.gms.ads.rewarded.*;
import com.google.android.gms.ads.rewardedinterstitial.*;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.torrora.android.sdk.IronSourceManager;
import com.torrora.android.sdk.TikTokBusinessManager;
import com.torrora.android.sdk.listener.*;
import com.unity3d.mediation.*;
import com.unity3d.mediation.banner.*;
import com.unity3d.mediation.interstitial.*;
import com.unity3d.mediation.rewarded.*;
import com.unity3d.player.GameHarness;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdModulesTest {
    /**
     * The running game activity, passed as Context or Activity to every module call.
     */
    UnityPlayerActivity g;
    /**
     * Callback names in the order heard; assertions compare the whole list, so any extra or
     * missing callback fails.
     */
    final List<String> ev = new ArrayList<>();
    /**
     * First argument of the last call to each callback name, plus loaded ads under "ad"; a later
     * call overwrites an earlier one.
     */
    final Map<String, Object> got = new HashMap<>();
    /**
     * Events logged to Firebase Analytics as name and params pairs; start() clears this same list,
     * so reads see only the current test's events.
     */
    final List<kotlin.Pair<String, Bundle>> fb = FirebaseAnalytics.loggedEvents;
    /**
     * TikTok events tracked; this is the list cleared in start() and read in the tests, so it must
     * be the SDK's live list.
     */
    final List<TTBaseEvent> tt = TikTokBusinessSdk.getTrackedEvents();
    /**
     * Default locale at construction; restored in reset() because appLovinCmpGdprAndGating changes
     * it.
     */
    final Locale locale = Locale.getDefault();

    @Before
    public void start() throws Exception {
        // Booting the game starts the ad SDKs. idle() lets their posted init finish before the
        // lists are cleared, so init-time events do not count toward later size checks.
        g = GameHarness.startGame();
        idle();
        fb.clear();
        tt.clear();
    }

    @After
    public void reset() {
        // Back to the defaults the other tests expect: no forced load failures, 5000 micros per ad
        // value, outside the consent region, no forced consent failures, 0.004 revenue per
        // LevelPlay impression, and no capped placements.
        MobileAds.failNextLoads = 0;
        MobileAds.adValueMicros = 5000;
        ConsentInformation.consentRegion = false;
        ConsentInformation.failNextUpdates = 0;
        LevelPlay.adRevenue = 0.004;
        LevelPlay.cappedPlacements.clear();
        // Drops the init counter that tikTokTracksOnlyAfterInitFromConfig installs.
        TikTokBusinessManager.setInitCallback(null);
        Locale.setDefault(locale);
    }

    static void idle() {
        // Runs every task queued on the main looper, including tasks they post in turn, so
        // callbacks have fired before assertions read ev or fb.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String tag, String msg) {
        // True if any log line under tag contains msg as a substring; used for SDK steps that
        // expose no other result.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    /**
     * Writes a static field by reflection, even a private one, to flip module flags such as
     * sdkEnabled or initialized; the null target only works for static fields.
     */
    static void setField(Class<?> c, String name, boolean v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /** A listener that records each call's method name and first argument. */
    <T> T rec(Class<T> c) {
        // The proxy answers every interface method, including inherited ones such as
        // MaxAdListener's, adding the name to ev and storing the first argument in got (null for a
        // call with no arguments). It returns null, so it only suits interfaces whose methods
        // return void.
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            ev.add(m.getName());
            got.put(m.getName(), a == null ? null : a[0]);
            return null;
        }));
    }

    /**
     * Full-screen callback that writes "shown", "dismissed" or "showFailed" into ev.
     */
    FullScreenContentCallback screen() {
        return new FullScreenContentCallback() {
            @Override public void onAdShowedFullScreenContent() { ev.add("shown"); }
            @Override public void onAdDismissedFullScreenContent() { ev.add("dismissed"); }
            @Override public void onAdFailedToShowFullScreenContent(AdError e) { ev.add("showFailed"); }
        };
    }

    /**
     * Covers rewarded, interstitial, rewarded interstitial and banner AdMob formats, with reward
     * order, a failed second show, a failed load, and the revenue events each paid impression
     * sends.
     */
    @Test
    public void adMobFormatsRewardAndRevenue() {
        // AdMob init already ran during start(), as its log line shows.
        assertTrue(logged("GSAdMobImpl", "init status"));
        // With 6000 micros per ad value, the revenue event below expects 6000 / 1,000,000 = 0.006.
        MobileAds.adValueMicros = 6000;
        AdMobHelper m = AdMobHelper.INSTANCE;
        OnUserEarnedRewardListener reward = rec(OnUserEarnedRewardListener.class);
        m.loadRewardedAd(g, "r", new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(RewardedAd ad) { got.put("ad", ad); }
        });
        idle();
        m.showRewardedAd(g, (RewardedAd) got.get("ad"), screen(), reward);
        idle();
        // The reward is heard between show and dismiss.
        assertEquals(List.of("shown", "onUserEarnedReward", "dismissed"), ev);
        // After one rewarded impression only Ad_Impression_Revenue has been logged, with value
        // 0.006 and precision PRECISE.
        assertEquals(1, fb.size());
        assertEquals("Ad_Impression_Revenue", fb.get(0).getFirst());
        assertEquals(0.006, fb.get(0).getSecond().getDouble("value"), 1e-9);
        assertEquals("PRECISE", fb.get(0).getSecond().getString("precisionType"));
        // The same impression goes to TikTok, tagged admob_sdk as the mediation platform.
        assertEquals("admob_sdk", tt.get(0).getProperties().optString("device_ad_mediation_platform"));
        ev.clear();
        m.loadInterstitialAd(g, "i", new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd ad) { got.put("ad", ad); }
        });
        idle();
        // The same interstitial object is shown twice; the second show fails, so one loaded ad
        // serves only one show.
        for (int i = 0; i < 2; i++) {
            m.showInterstitialAd(g, (InterstitialAd) got.get("ad"), screen());
            idle();
        }
        assertEquals(List.of("shown", "dismissed", "showFailed"), ev);
        // By now two impressions have each earned 0.006, and the third Firebase event carries
        // their sum, 0.012, under Total_Ads_Revenue_001.
        assertEquals("Total_Ads_Revenue_001", fb.get(2).getFirst());
        assertEquals(0.012, fb.get(2).getSecond().getDouble("value"), 1e-6);
        ev.clear();
        // Only the first of the next two loads fails, so ev gets one loadFailed and got keeps the
        // ad from the second load.
        MobileAds.failNextLoads = 1;
        for (int i = 0; i < 2; i++) {
            m.loadRewardedInterstitialAd(g, "ri", new RewardedInterstitialAdLoadCallback() {
                @Override public void onAdLoaded(RewardedInterstitialAd ad) { got.put("ad", ad); }
                @Override public void onAdFailedToLoad(LoadAdError e) { ev.add("loadFailed"); }
            });
            idle();
        }
        m.showRewardedInterstitialAd(g, (RewardedInterstitialAd) got.get("ad"), screen(), reward);
        idle();
        // Binding the banner loads it at once; onAdLoaded is the only listener method overridden.
        m.bindBannerAd(new AdView(g), new AdListener() {
            @Override public void onAdLoaded() { ev.add("bannerLoaded"); }
        });
        idle();
        assertEquals(List.of("loadFailed", "shown", "onUserEarnedReward", "dismissed", "bannerLoaded"), ev);
        // Counts every Firebase event in the test, so an extra or missing revenue event from any
        // format changes this number.
        assertEquals(6, fb.size());
    }

    @Test
    public void appLovinCmpGdprAndGating() throws Exception {
        // The game's start has already initialized the module.
        AppLovinManager m = AppLovinManager.INSTANCE;
        assertTrue(m.isInitialized());
        assertTrue(m.hasSupportedCmp(g));
        // The consent flow shows its alert; success is visible only through the GSApplovin log.
        m.showCmpFlow(g);
        idle();
        assertTrue(logged("GSApplovin", "The CMP alert was shown successfully"));
        // isGdprUser follows Locale.getDefault here: a German locale counts as GDPR, a Japanese
        // one does not.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(m.isGdprUser(g));
        Locale.setDefault(Locale.JAPAN);
        assertFalse(m.isGdprUser(g));
        // While sdkEnabled is false, loads still reach the listeners, but showInterstitialAd
        // raises no display callback, so ev holds only the two load callbacks.
        setField(AppLovinManager.class, "sdkEnabled", false);
        try {
            m.loadRewardedAd(g, "rw", rec(ApplovinRewardedAdListener.class));
            m.loadInterstitialAd(g, "in", rec(ApplovinInterstitialAdListener.class));
            idle();
            m.showInterstitialAd((MaxInterstitialAd) got.get("onInterstitialAdLoaded"));
            idle();
            assertEquals(List.of("onAdLoaded", "onInterstitialAdLoaded"), ev);
        } finally {
            setField(AppLovinManager.class, "sdkEnabled", true);
        }
        // The same ad shown again with the flag on is now displayed and then hidden.
        m.showInterstitialAd((MaxInterstitialAd) got.get("onInterstitialAdLoaded"));
        idle();
        assertEquals(List.of("onAdLoaded", "onInterstitialAdLoaded", "onAdDisplayed", "onAdHidden"), ev);
    }

    /**
     * LevelPlay path: loads before init, rewarded and interstitial shows, a capped placement, a
     * banner, and three Firebase events plus one TikTok event per impression.
     */
    @Test
    public void levelPlayWaitsForInitThenLoadsShowsAndReportsImpressions() {
        IronSourceAds s = IronSourceAds.INSTANCE;
        // Starts uninitialized, so the first interstitial load is requested before init has
        // completed.
        IronSourceAds.setInitialized(false);
        s.init(g);
        // A load requested before init reaches no listener by the next idle, so ev stays empty.
        s.loadInterstitialAd("i", rec(LevelPlayInterstitialAdListener.class), rec(IronSourceManager.InterstitialAdCreatedListener.class));
        idle();
        assertEquals(List.of(), ev);
        // Each impression from here on earns 0.02, the value checked on every Firebase event
        // below.
        LevelPlay.adRevenue = 0.02;
        s.loadRewardedAd("r", rec(LevelPlayRewardedAdListener.class), rec(IronSourceManager.RewardedAdCreatedListener.class));
        idle();
        // got holds the ad passed to the last onCreated; an empty placement still lets the
        // rewarded ad show.
        s.showRewardedAd(g, (LevelPlayRewardedAd) got.get("onCreated"), "");
        idle();
        assertEquals(List.of("onCreated", "onAdLoaded", "onAdDisplayed", "onAdRewarded", "onAdClosed"), ev);
        ev.clear();
        // Showing with the capped placement gives no callbacks, while "level_end" shows normally,
        // so ev has only one display and one close.
        LevelPlay.cappedPlacements.add("capped");
        s.loadInterstitialAd("i", rec(LevelPlayInterstitialAdListener.class), rec(IronSourceManager.InterstitialAdCreatedListener.class));
        idle();
        s.showInterstitialAd(g, (LevelPlayInterstitialAd) got.get("onCreated"), "capped");
        idle();
        s.showInterstitialAd(g, (LevelPlayInterstitialAd) got.get("onCreated"), "level_end");
        idle();
        assertEquals(List.of("onCreated", "onAdLoaded", "onAdDisplayed", "onAdClosed"), ev);
        ev.clear();
        FrameLayout box = new FrameLayout(g);
        // The banner view goes into box, which ends with it as its only child.
        s.loadBannerAd(g, "b", box, LevelPlayAdSize.BANNER, rec(LevelPlayBannerAdViewListener.class), null);
        idle();
        assertEquals(List.of("onAdLoaded", "onAdDisplayed"), ev);
        assertEquals(1, box.getChildCount());
        // Every impression logs three Firebase events in a fixed order, so fb.size() / 3 is the
        // impression count; rewarded, interstitial and banner give at least three.
        int n = fb.size() / 3;
        assertTrue(n >= 3);
        // Checks that the sequence ad_impression, Ad_Impression_Revenue, Total_Ads_Revenue_001
        // repeats and that each event carries the 0.02 impression revenue.
        for (int i = 0; i < fb.size(); i++) {
            assertEquals(List.of("ad_impression", "Ad_Impression_Revenue", "Total_Ads_Revenue_001").get(i % 3), fb.get(i).getFirst());
            assertEquals(0.02, fb.get(i).getSecond().getDouble("value"), 1e-9);
        }
        assertEquals("ironSource", fb.get(0).getSecond().getString("ad_platform"));
        // One TikTok event per impression, tagged ironsource_sdk.
        assertEquals(n, tt.size());
        assertEquals("ironsource_sdk", tt.get(0).getProperties().optString("device_ad_mediation_platform"));
    }

    /**
     * Consent answers stay false after a failed info update and become true only after a
     * successful gather.
     */
    @Test
    public void consentAnswersOnlyAfterInfoIsGathered() throws Exception {
        ConsentManager c = ConsentManager.INSTANCE;
        // Consent was gathered during start(), outside the consent region, so ads may be
        // requested.
        assertTrue(c.canRequestAds());
        // Clearing initialized makes the answers depend on a new gather.
        setField(ConsentManager.class, "initialized", false);
        // Inside the consent region, with the first info update set to fail.
        ConsentInformation.consentRegion = true;
        ConsentInformation.failNextUpdates = 1;
        c.gatherConsent(g);
        // Requested before the gather has run and failed, the privacy form does not open: no
        // dismissed log appears.
        c.showPrivacyOptionsForm(g);
        idle();
        assertTrue(logged("GSUMPImpl", "requestConsentInfoUpdate error"));
        assertFalse(logged("GSUMPImpl", "onConsentFormDismissed"));
        assertFalse(c.canRequestAds());
        assertFalse(c.isPrivacyOptionsRequired());
        // The second gather succeeds because only one failure was queued; now ads are allowed and
        // privacy options are required in the region.
        c.gatherConsent(g);
        idle();
        assertTrue(c.canRequestAds());
        assertTrue(c.isPrivacyOptionsRequired());
        c.showPrivacyOptionsForm(g);
        idle();
        // The form opens and is dismissed, and the not-required branch is not logged.
        assertTrue(logged("GSUMPImpl", "onConsentFormDismissed "));
        assertFalse(logged("GSUMPImpl", "not required"));
        // isPrivacyOptionsRequired reads the region on each call, so leaving the region turns it
        // false without another gather.
        ConsentInformation.consentRegion = false;
        assertFalse(c.isPrivacyOptionsRequired());
    }

    /**
     * TikTok events count only after a successful init, and a repeated init runs once.
     */
    @Test
    public void tikTokTracksOnlyAfterInitFromConfig() {
        TikTokManager t = TikTokManager.getInstance();
        // Clears the TikTok SDK so this test controls when it initializes.
        TikTokBusinessSdk.resetForTest();
        int[] inits = {0};
        // Counts TikTok inits through the manager's callback; reset() removes it.
        TikTokBusinessManager.setInitCallback(() -> inits[0]++);
        // Tracked before init, these two calls add nothing to tt: the final list starts with the
        // later level_up.
        t.trackEventName("level_up");
        t.trackAdRevenue(new JSONObject());
        // With an unknown package name, initFromConfig leaves the SDK uninitialized.
        t.initFromConfig(new ContextWrapper(g) {
            @Override public String getPackageName() { return "no.such.app"; }
        });
        idle();
        assertFalse(TikTokBusinessSdk.isInitialized());
        // Two inits from the real context run the callback only once.
        t.initFromConfig(g);
        idle();
        t.initFromConfig(g);
        idle();
        assertEquals(1, inits[0]);
        t.trackEventName("level_up");
        t.trackRegistration("u1", "guest_u1", "guest");
        t.trackLogin("u1", "guest_u1", "guest");
        t.trackPurchase("Gems", "o1", "gems_1", 4.99, "EUR");
        List<String> names = new ArrayList<>();
        for (TTBaseEvent e : tt) names.add(e.getEventName());
        assertEquals(List.of("level_up", "Registration", "Login", "Purchase"), names);
        // Login carries the uid argument as user_id, and Purchase passes its currency through.
        assertEquals("u1", tt.get(2).getProperties().optString("user_id"));
        assertEquals("EUR", tt.get(3).getProperties().optString("currency"));
    }
}

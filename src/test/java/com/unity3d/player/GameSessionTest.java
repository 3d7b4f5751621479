/*
 * Exercises the SDK as Unity does, through UnityPlayerActivity against GameHarness's shared
 * server, and checks Unity's messages, the server's records and what the analytics libraries
 * logged. The helpers stack: ready starts the game and requires a successful INIT, login clears
 * messages and waits for LOGIN, and data requires Code 0 and parses the Data string. reset runs
 * after each test because the server, UserSession and the sign-in test accounts outlive it.
 */
package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.INIT;
import static com.PririRio.Base.Unity3dCallback.FunctionType.LOGIN;
import static com.unity3d.player.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.torrora.account.SdkCallbackRegistry;
import com.torrora.account.UserSession;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.user.BindEmailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    @After
    public void reset() throws Exception {
        GoogleSignIn.setTestAccount(null, null, null, null);
        PlayGames.setTestPlayer(null, null, null);
        // initKeepsServerInitDataAndRefusedInitFailsWithReport removes the product code; without
        // putting it back, every later ready() would get INIT Code 1.
        server().products.add(PRODUCT_CODE);
        server().countries.put("127.0.0.1", "JP");
        server().productConfig.remove("closeBdMailVerify");
        // UserSession.INSTANCE is shared across tests, so a fresh InitData keeps one test's init
        // result from showing in the next.
        UserSession.INSTANCE.setInitData(new InitData());
    }

    static UnityPlayerActivity ready() throws Exception {
        UnityPlayerActivity g = startGame();
        g.InitSDK("https://game.test/cb");
        assertEquals(0, awaitMessage(INIT).getInt("Code"));
        return g;
    }

    static JSONObject login(UnityPlayerActivity g, int type) throws Exception {
        UnityPlayer.messages.clear();
        g.LoginSDK(type);
        // Login type 2 starts an activity for a result that Robolectric never runs, so the test
        // hands back RESULT_OK with no data itself; the account then comes from
        // GoogleSignIn.setTestAccount. Type 3 needs no such step.
        if (type == 2) shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return awaitMessage(LOGIN);
    }

    static JSONObject data(JSONObject m) throws Exception {
        assertEquals(0, m.getInt("Code"));
        // Data arrives as a JSON string inside the message and is parsed a second time.
        return new JSONObject(m.getString("Data"));
    }

    static Bundle event(String name) {
        Bundle b = null;
        // Scans the whole list, so the latest event with that name wins; null when none was
        // logged.
        for (kotlin.Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) if (e.getFirst().equals(name)) b = e.getSecond();
        return b;
    }

    static long registrations(String uid) {
        // Counts TikTok Registration events for one uid; the tests expect exactly one per new
        // account, however often it logs in.
        return TikTokBusinessSdk.getTrackedEvents().stream().filter(e -> e.getEventName().equals("Registration")
                && uid.equals(e.getProperties().optString("user_id"))).count();
    }

    @Test
    public void startBuildsUnityViewAndSdkAndPassesLifecycleInputMemoryConfig() {
        // Reset first, so isInitialized below proves that this activity's start set TikTok up.
        TikTokBusinessSdk.resetForTest();
        ActivityController<UnityPlayerActivity> c = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity g = c.get();
        assertSame(g.mUnityPlayer, ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(g, SDKImpl.getInstance().getActivity());
        assertSame(g.getApplicationContext(), SDKImpl.getInstance().getContext());
        assertTrue(TikTokBusinessSdk.isInitialized());
        g.DataReportFirebase("g1_start", 0);
        List<kotlin.Pair<String, Bundle>> fb = FirebaseAnalytics.loggedEvents;
        assertEquals("g1_start", fb.get(fb.size() - 1).getFirst());
        List<String> calls = g.mUnityPlayer.calls;
        // Cleared after setup, so only the forwarding done by the calls below is compared.
        calls.clear();
        Intent deep = new Intent("deep");
        c.newIntent(deep);
        assertSame(deep, g.getIntent());
        // A key event with ACTION_MULTIPLE (key A, repeat count 2) is expected to reach Unity as
        // injectEvent, not onKeyDown.
        assertTrue(g.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        g.onKeyDown(KeyEvent.KEYCODE_A, null);
        g.onKeyUp(KeyEvent.KEYCODE_A, null);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        g.onTouchEvent(touch);
        g.onGenericMotionEvent(touch);
        // The expected list has two lowMemory entries for three calls: onLowMemory and
        // TRIM_MEMORY_RUNNING_CRITICAL give one each, TRIM_MEMORY_RUNNING_MODERATE gives none.
        g.onLowMemory();
        g.onTrimMemory(Activity.TRIM_MEMORY_RUNNING_MODERATE);
        g.onTrimMemory(Activity.TRIM_MEMORY_RUNNING_CRITICAL);
        g.onConfigurationChanged(new Configuration());
        c.pause().stop().destroy();
        assertEquals(List.of("newIntent", "injectEvent", "onKeyDown", "onKeyUp", "onTouchEvent", "onGenericMotionEvent",
                "lowMemory", "lowMemory", "configurationChanged", "onPause", "onStop", "destroy"), calls);
    }

    @Test
    public void initKeepsServerInitDataAndRefusedInitFailsWithReport() throws Exception {
        // Set before ready() so that the init response carries the flag into InitData.
        server().productConfig.put("closeBdMailVerify", true);
        UserSession.INSTANCE.setInitData(new InitData());
        UnityPlayerActivity g = ready();
        InitData d = UserSession.INSTANCE.getInitData();
        assertTrue(d.getProductConfig().getCloseBdMailVerify());
        assertTrue(d.isGoogleLogin());
        assertEquals("http://127.0.0.1/agreement/privacy", UserSession.INSTANCE.getAgreement().getPrivacyPolicyUrl());
        // Without the product, the server refuses the next init with "unknown product code", and
        // that text is reported through Firebase.
        server().products.remove(PRODUCT_CODE);
        UnityPlayer.messages.clear();
        FirebaseAnalytics.loggedEvents.clear();
        g.InitSDK("https://game.test/cb");
        assertEquals(1, awaitMessage(INIT).getInt("Code"));
        assertEquals("unknown product code", event("SDKInitialize_fail").getString("errormsg"));
        // Points Sdk_ServerUrl in the installed manifest meta-data at loopback port 1, where
        // nothing listens, so the next init fails to connect and the report's message mentions
        // "refused".
        shadowOf(g.getPackageManager()).getInternalMutablePackageInfo(g.getPackageName())
                .applicationInfo.metaData.putString("Sdk_ServerUrl", "http://127.0.0.1:1");
        UnityPlayer.messages.clear();
        g.InitSDK("https://game.test/cb");
        assertEquals(1, awaitMessage(INIT).getInt("Code"));
        assertTrue(event("SDKInitialize_fail").getString("errormsg"), event("SDKInitialize_fail").getString("errormsg").contains("refused"));
    }

    @Test
    public void countryCodeIsTheServersIpCountry() throws Exception {
        // The server picks the country by the client's address, and the test client calls from
        // 127.0.0.1.
        server().countries.put("127.0.0.1", "KR");
        assertEquals("KR", ready().SDKGetPlayerCountryCode());
    }

    @Test
    public void guestLoginMakesOneGuestPerDeviceAndReportsItNew() throws Exception {
        UnityPlayerActivity g = ready();
        JSONObject d = data(login(g, 0));
        String uid = d.getString("UID");
        assertEquals("1", d.getString("Logintype"));
        // The server keys guests by the SDK's device id, so a second guest login from the same
        // device finds the same uid.
        assertEquals(uid, server().guests.get(SDKImpl.getInstance().getDeviceId()));
        assertTrue(server().users.get(uid).guest);
        assertEquals(1, registrations(uid));
        // Second login: same uid, a new token, and the registration count stays at 1.
        JSONObject again = data(login(g, 0));
        assertEquals(uid, again.getString("UID"));
        assertNotEquals(d.getString("Token"), again.getString("Token"));
        assertEquals(1, registrations(uid));
    }

    @Test
    public void googleAndPlayGamesLoginThenBindQueries() throws Exception {
        UnityPlayerActivity g = ready();
        // A nanoTime suffix gives a new id each run, so the shared server treats it as a new
        // account and reports exactly one registration.
        String id = "t" + System.nanoTime();
        GoogleSignIn.setTestAccount(id, "ann@mail.test", "Ann", "id-token");
        JSONObject d = data(login(g, 2));
        assertEquals("8", d.getString("Logintype"));
        // The server stores binds as "Logintype:id", so login type 2 reports Logintype 8 and is
        // looked up under "8:" + id.
        assertEquals(server().binds.get("8:" + id), d.getString("UID"));
        assertEquals(1, registrations(d.getString("UID")));
        assertTrue(g.SDKGetAccountBindStatus(2));
        assertFalse(g.SDKGetAccountBindStatus(3));
        assertEquals("ann@mail.test", g.SDKGetBindAccountNameForLoginType(2));
        // SDKGetGooglePlayBindInfo stays empty after a Google login and gives the player name
        // after the Play Games login below.
        assertEquals("", g.SDKGetGooglePlayBindInfo());
        PlayGames.setTestPlayer(id, "Pat", "auth-code");
        d = data(login(g, 3));
        assertEquals("17", d.getString("Logintype"));
        assertEquals(server().binds.get("17:" + id), d.getString("UID"));
        assertTrue(g.SDKGetAccountBindStatus(3));
        // Logging in with Play Games (Logintype 17) leaves type 2 reported as unbound for this
        // session.
        assertFalse(g.SDKGetAccountBindStatus(2));
        assertEquals("Pat", g.SDKGetBindAccountNameForLoginType(3));
        assertEquals("Pat", g.SDKGetGooglePlayBindInfo());
    }

    @Test
    public void cancelledSignInServerErrorAndUnknownCode() throws Exception {
        UnityPlayerActivity g = ready();
        // A null account and a null player act as cancelled sign-ins: Code 1, no Data, and no
        // SDKLogin_fail report.
        GoogleSignIn.setTestAccount(null, null, null, null);
        PlayGames.setTestPlayer(null, null, null);
        FirebaseAnalytics.loggedEvents.clear();
        for (int type : new int[]{2, 3}) {
            JSONObject m = login(g, type);
            assertEquals(1, m.getInt("Code"));
            assertFalse(m.has("Data"));
        }
        assertNull(event("SDKLogin_fail"));
        // An account without an id token reaches the server, which answers 40010; that code is
        // sent to Unity as Data and reported along with the server's message.
        GoogleSignIn.setTestAccount("t" + System.nanoTime(), "x@mail.test", "X", null);
        JSONObject m = login(g, 2);
        assertEquals(1, m.getInt("Code"));
        assertEquals(40010, m.getInt("Data"));
        Bundle b = event("SDKLogin_fail");
        assertEquals(40010, b.getInt("errorcode"));
        assertEquals("third-party credentials missing", b.getString("errormsg"));
        int n = server().requests.size();
        // An unknown login type throws before any request is made; idling the looper would run
        // anything posted, and the server's request count must not change.
        assertThrows(IllegalArgumentException.class, () -> g.LoginSDK(7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, server().requests.size());
    }

    @Test
    public void logoutEndsSessionTellsGameAndClosesSdkScreens() throws Exception {
        UnityPlayerActivity g = ready();
        GoogleSignIn.setTestAccount("t" + System.nanoTime(), "bo@mail.test", "Bo", "id-token");
        login(g, 2);
        assertTrue(g.SDKGetAccountBindStatus(2));
        BindEmailActivity.start(g);
        BindEmailActivity screen = Robolectric.buildActivity(BindEmailActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        boolean[] told = {false};
        QuickGameManager.SDKCallback game = SdkCallbackRegistry.INSTANCE.getSDKCallback();
        // The proxy overwrites told[0] on every call, so it ends true only if onLogout was the
        // last callback method invoked.
        SdkCallbackRegistry.INSTANCE.setSDKCallback((QuickGameManager.SDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QuickGameManager.SDKCallback.class}, (p, m, a) -> told[0] = m.getName().equals("onLogout")));
        g.LogoutSDK();
        shadowOf(Looper.getMainLooper()).idle();
        // Restored before asserting, so a failed assertion cannot leave the proxy in the shared
        // registry for later tests.
        SdkCallbackRegistry.INSTANCE.setSDKCallback(game);
        assertTrue(told[0]);
        assertTrue(screen.isFinishing());
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        assertFalse(g.SDKGetAccountBindStatus(2));
        assertEquals("", g.SDKGetBindAccountNameForLoginType(2));
        assertEquals("", g.SDKGetGooglePlayBindInfo());
    }
}

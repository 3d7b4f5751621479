/*
 * Robolectric tests of account binding and switching, driven through the game activity's SDK
 * methods against an AccountServer that keeps users, binds keyed by type and account id with the
 * owning uid, and the requests it received. Each test inits the SDK and waits for the INIT
 * message; most then log in as a guest. Results reach the game as Unity messages read with
 * awaitMessage, or reach a SwitchAccountListener that appends to heard. Sign-in screens are played
 * by taking the next started activity and answering its request with RESULT_OK, while the
 * third-party SDKs return the test accounts set on them.
 */
package com.torrora.android.sdk;

import static com.PririRio.Base.Unity3dCallback.FunctionType.*;
import static com.unity3d.player.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGames;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.torrora.account.*;
import com.torrora.android.sdk.bean.HistoryThirdInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.custom.SwitchAccountByThird;
import com.torrora.android.sdk.custom.SwitchAccountWithDelete;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.model.ThirdInfoManager;
import com.torrora.android.sdk.switchaccount.SwitchAccountWithThirdInfoActivity;
import com.torrora.server.AccountServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BindSwitchTest {
    /**
     * Server path for login through a third-party SDK; switchByThirdErrorsAndRequestFields
     * replaces its handler.
     */
    static final String OTHER = "/v1/user/userLoginByOtherSdk";
    UnityPlayerActivity game;
    AccountServer server;
    AccountServer.Route orig;
    /**
     * Switch outcomes in arrival order: "ok:<uid>", the failure code as text, or "cancel".
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Parameter maps received by the replaced OTHER route, one per request.
     */
    final List<Map<String, String>> seen = new ArrayList<>();

    @Before
    public void init() throws Exception {
        game = startGame();
        server = server();
        // Waiting for the INIT message keeps later login and bind calls from running before init
        // has answered.
        game.InitSDK("u");
        awaitMessage(INIT);
        // the server's own third-party login route, put back after tests that replace it
        orig = server.route(OTHER, null);
        server.route(OTHER, orig);
    }

    @After
    public void reset() {
        GoogleSignIn.setTestAccount(null, null, null, null);
        GoogleSignIn.setTestError(null);
        PlayGames.setTestPlayer(null, null, null);
        PlayGames.setTestError(null);
        // Clears registered listeners so one test's lambdas do not hear the next test's flows.
        SdkCallbackRegistry.INSTANCE.setBindFailedListener(null);
        LoginManager.setTestAccount(null, null);
        LoginManager.setTestError(null);
        LineLoginApi.setTestAccount(null, null, null);
        SdkCallbackRegistry.INSTANCE.setSwitchAccountListener(null);
        server.route(OTHER, orig);
    }

    String guest() throws Exception {
        // Clears earlier messages so awaitMessage(LOGIN) reads this login's answer; LoginSDK(0)
        // makes a guest, whose uid is returned.
        UnityPlayer.messages.clear();
        game.LoginSDK(0);
        awaitMessage(LOGIN);
        return UserSession.INSTANCE.getUserData().getUid();
    }

    AccountServer.User user() {
        // Creates a non-guest server user directly while holding the server's monitor.
        synchronized (server) {
            return server.newUser(false, "8");
        }
    }

    void as(AccountServer.User u) throws Exception {
        // Makes u the session user without any network login, by parsing the login answer the
        // server gives for u.
        UserSession.INSTANCE.parseLoginData(server.loginData(u).toString(), u.openType);
    }

    void listen() {
        // Outcomes go into heard in the form that next() returns.
        SdkCallbackRegistry.INSTANCE.setSwitchAccountListener(new SwitchAccountListener() {
            public void onSwitchSuccess(QGUserData d) { heard.add("ok:" + d.getUid()); }
            public void onSwitchFailure(int code, String msg) { heard.add("" + code); }
            public void onSwitchCancelled() { heard.add("cancel"); }
        });
    }

    String next() throws Exception {
        // Waits for an outcome and takes the oldest, so successive calls read outcomes in order.
        await(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /**
     * Skips started intents without a component and builds the first explicit activity through
     * setup(), so its onCreate flow runs.
     */
    Activity start() {
        Intent i;
        while ((i = shadowOf(game).getNextStartedActivity()).getComponent() == null) ;
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Skips activities started with a negative request code and answers the first real request
     * with RESULT_OK and its own intent, like a finished sign-in.
     */
    void signIn(Activity a) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()).requestCode < 0) ;
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void bindGoogleAndPlayGamesReachBindQueries() throws Exception {
        String uid = guest();
        // Google sign-in returns account g-b; bind type 2 ends as the server bind "8:g-b", owned
        // by the guest.
        GoogleSignIn.setTestAccount("g-b", "b@mail.test", "B", "idt");
        game.SDKBindAccountWithType(2);
        signIn(game);
        // 0 is the success code of the AccountBind message; the failures below use 1.
        assertEquals(0, awaitMessage(AccountBind).getInt("Code"));
        assertEquals(uid, server.binds.get("8:g-b"));
        assertTrue(game.SDKGetAccountBindStatus(2));
        assertEquals("b@mail.test", game.SDKGetBindAccountNameForLoginType(2));
        // The Play Games bind (type 3) needs no activity result: its message arrives without
        // signIn.
        PlayGames.setTestPlayer("p-b", "Pat", "code");
        UnityPlayer.messages.clear();
        game.SDKBindAccountWithType(3);
        assertEquals(0, awaitMessage(AccountBind).getInt("Code"));
        assertEquals("Pat", game.SDKGetGooglePlayBindInfo());
    }

    @Test
    public void refusedBindIsKeptForSwitchWithDeleteAndGuestTypeRefused() throws Exception {
        // Account g-t is already bound to another user, so the guest's bind is refused.
        String owner = user().uid;
        server.binds.put("8:g-t", owner);
        String g = guest();
        List<Integer> failed = new ArrayList<>();
        SdkCallbackRegistry.INSTANCE.setBindFailedListener((code, msg) -> failed.add(code));
        GoogleSignIn.setTestAccount("g-t", "t@mail.test", "T", "idt");
        game.SDKBindAccountWithType(2);
        signIn(game);
        JSONObject m = awaitMessage(AccountBind);
        assertEquals(1, m.getInt("Code"));
        // The server code arrives as Data and also at the BindFailedListener, and the bind status
        // stays false.
        assertEquals(40043, m.getInt("Data"));
        assertEquals(List.of(40043), failed);
        assertFalse(game.SDKGetAccountBindStatus(2));
        listen();
        // Switch with delete then logs in as the owner of the refused account, and the server no
        // longer has the guest user.
        SwitchAccountWithDelete.launch(game);
        start();
        assertEquals("ok:" + owner, next());
        assertFalse(server.users.containsKey(g));
        UnityPlayer.messages.clear();
        // Bind type 0 fails with code 1 and adds no server request; message() reads without
        // waiting, so the failure is sent before the call returns.
        int n = server.requests.size();
        game.SDKBindAccountWithType(0);
        assertEquals(1, message(AccountBind).getInt("Code"));
        assertEquals(n, server.requests.size());
    }

    @Test
    public void switchByGoogleSavesLoginRecord() throws Exception {
        String g = guest();
        GoogleSignIn.setTestAccount("g-s", "s@mail.test", "S", "idt");
        game.SDKSwitchAccountWithType(2);
        // The switch opens its own activity, which starts the sign-in for a result.
        Activity sw = start();
        signIn(sw);
        // Data is a JSON string with the new session's UID, Logintype and Token.
        JSONObject d = new JSONObject(awaitMessage(SwitchAccount).getString("Data"));
        String uid = d.getString("UID");
        assertNotEquals(g, uid);
        assertEquals(server.binds.get("8:g-s"), uid);
        assertEquals("8", d.getString("Logintype"));
        assertEquals(UserSession.INSTANCE.getUserData().getToken(), d.getString("Token"));
        // The switch stores a login record under the new uid, with the sign-in email as account
        // name.
        assertEquals("s@mail.test", ThirdInfoManager.INSTANCE.getThirdLoginInfo(uid).getOtherAccountName());
        // The switch activity finishes itself after success.
        assertTrue(sw.isFinishing());
    }

    @Test
    public void switchCancelAndGuestTypeFail() throws Exception {
        guest();
        game.SDKSwitchAccountWithType(2);
        // With no test account set, the sign-in yields no account and the switch fails with code
        // 1.
        signIn(start());
        assertEquals(1, awaitMessage(SwitchAccount).getInt("Code"));
        UnityPlayer.messages.clear();
        // Guest type 0 fails at once and starts no activity.
        shadowOf(game).clearNextStartedActivities();
        game.SDKSwitchAccountWithType(0);
        assertEquals(1, message(SwitchAccount).getInt("Code"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gameSwitchByPlayGames() throws Exception {
        String g = guest();
        PlayGames.setTestPlayer("p-s", "Fin", "code");
        // The Play Games switch runs from the game without a sign-in activity; the new uid owns
        // bind "17:p-s".
        game.SDKSwitchAccountWithType(3);
        String uid = new JSONObject(awaitMessage(SwitchAccount).getString("Data")).getString("UID");
        assertNotEquals(g, uid);
        assertEquals(server.binds.get("17:p-s"), uid);
        assertTrue(game.SDKGetAccountBindStatus(3));
        assertEquals("Fin", game.SDKGetBindAccountNameForLoginType(3));
        UnityPlayer.messages.clear();
        // Switching again with the same player returns the same uid, so the existing bind is
        // reused.
        game.SDKSwitchAccountWithType(3);
        assertEquals(uid, new JSONObject(awaitMessage(SwitchAccount).getString("Data")).getString("UID"));
        // No player, and then a sign-in error, both fail with code 1, and the session keeps the
        // last switched user.
        PlayGames.setTestPlayer(null, null, null);
        UnityPlayer.messages.clear();
        game.SDKSwitchAccountWithType(3);
        assertEquals(1, awaitMessage(SwitchAccount).getInt("Code"));
        PlayGames.setTestError("boom");
        UnityPlayer.messages.clear();
        game.SDKSwitchAccountWithType(3);
        assertEquals(1, awaitMessage(SwitchAccount).getInt("Code"));
        assertEquals(uid, UserSession.INSTANCE.getUserData().getUid());
    }

    @Test
    public void switchByFacebookAndLine() throws Exception {
        guest();
        listen();
        LoginManager.setTestAccount("fb-1", "fbtok");
        // With openType "6", the switch signs in through LoginManager's test account.
        SwitchAccountByThird.start(game, "6");
        signIn(start());
        String h0 = next();
        assertEquals("ok:" + server.binds.get("6:fb-1"), h0);
        LineLoginApi.setTestAccount("ln-1", "Lin", "lntok");
        // With openType "17", it signs in through LineLoginApi and stores the account name at
        // index 1 of the new user's bind record.
        SwitchAccountByThird.start(game, "17");
        signIn(start());
        String h1 = next();
        assertEquals("ok:" + server.binds.get("17:ln-1"), h1);
        assertEquals("Lin", server.users.get(server.binds.get("17:ln-1")).binds.get("17")[1]);
    }

    @Test
    public void switchByThirdErrorsAndRequestFields() throws Exception {
        guest();
        listen();
        // An unknown openType fails with -1 before any sign-in.
        SwitchAccountByThird.start(game, "99");
        start();
        assertEquals("-1", next());
        // A sign-in error gives -2; no account and no error give a cancel.
        LoginManager.setTestError("boom");
        SwitchAccountByThird.start(game, "6");
        signIn(start());
        assertEquals("-2", next());
        LoginManager.setTestError(null);
        SwitchAccountByThird.start(game, "6");
        signIn(start());
        assertEquals("cancel", next());
        // The replaced route records each request and answers only an authToken, with no userData,
        // which the switch reports as -3.
        server.route(OTHER, (p, s) -> {
            seen.add(p);
            return new JSONObject().put("authToken", "t");
        });
        LoginManager.setTestAccount("fb-3", "t3");
        SwitchAccountByThird.start(game, "6");
        signIn(start());
        assertEquals("-3", next());
        // The presenter is called directly for three more types; with the failed switch request,
        // seen reaches four entries.
        ThirdPartyLoginPresenter p = new ThirdPartyLoginPresenter(new ThirdPartyLoginPresenter.ThirdPartyLoginView() {
            public void onLoginSuccess() { heard.add("s"); }
            public void onLoginFailed(ApiError e) { }
        });
        // For each type the presenter puts the last argument, "app", in a different field: mac_key
        // for "21", code_verifier for "27", and appToken next to oauthType Oauth2 for "17". The
        // other fields checked are sent empty.
        for (String t : new String[]{"21", "27", "17"}) p.loginByOtherSdk(t, "id", null, "at", "app");
        await(() -> seen.size() == 4);
        assertEquals(Arrays.asList("app", "", ""), Arrays.asList(seen.get(1).get("mac_key"), seen.get(1).get("appToken"), seen.get(1).get("otherAccountName")));
        assertEquals(Arrays.asList("app", ""), Arrays.asList(seen.get(2).get("code_verifier"), seen.get(2).get("appToken")));
        assertEquals(Arrays.asList("Oauth2", "app"), Arrays.asList(seen.get(3).get("oauthType"), seen.get(3).get("appToken")));
    }

    @Test
    public void switchWithDeleteNeedsRecordAndGuest() throws Exception {
        listen();
        // Malformed JSON under bindThirdInfo reads as an empty record list rather than throwing.
        SpHelper.put(game, "gs_common_prefs", "bindThirdInfo", "{bad");
        assertEquals(0, ThirdInfoManager.INSTANCE.getThirdBindInfo().length());
        // With no stored bind record, switch with delete fails with -1.
        SwitchAccountWithDelete.launch(game);
        start();
        assertEquals("-1", next());
        // With a record but a non-guest session user, it fails with -2.
        ThirdInfoManager.INSTANCE.saveThirdBindInfo("fb-n", "N", "6", "tok", "");
        as(user());
        SwitchAccountWithDelete.launch(game);
        start();
        assertEquals("-2", next());
    }

    @Test
    public void switchToStoredAccountAndRefusals() throws Exception {
        guest();
        listen();
        AccountServer.User b = user();
        // Stores a login record with a real authToken, so switching to b.uid logs in by that
        // token.
        ThirdInfoManager.INSTANCE.saveThirdLoginInfo(b.uid, "8", "B", server.loginData(b).getString("authToken"));
        SwitchAccountWithThirdInfoActivity.startActivity2(game, b.uid);
        start();
        assertEquals("ok:" + b.uid, next());
        assertEquals(b.uid, UserSession.INSTANCE.getUserData().getUid());
        // Switching to the account already in use fails with -3 and shows a toast.
        SwitchAccountWithThirdInfoActivity.startActivity2(game, b.uid);
        start();
        assertEquals("-3", next());
        assertEquals(game.getString(R.string.gs_login_msg_user_has_logged), ShadowToast.getTextOfLatestToast());
        // A uid with no record fails with -2; starting the activity with no uid fails with -1.
        SwitchAccountWithThirdInfoActivity.startActivity2(game, "none");
        start();
        assertEquals("-2", next());
        Robolectric.buildActivity(SwitchAccountWithThirdInfoActivity.class).setup();
        assertEquals("-1", next());
    }

    @Test
    public void thirdLoginRecords() throws Exception {
        ThirdInfoManager t = ThirdInfoManager.INSTANCE;
        AccountServer.User b = user();
        as(b);
        t.saveThirdLoginInfo(b.uid, "8", "a", "t1");
        t.saveThirdLoginInfo("u2", "6", "b", "t2");
        // Saving the same uid again replaces its record: the token becomes t3, and the list keeps
        // one entry per uid.
        t.saveThirdLoginInfo(b.uid, "8", "a", "t3");
        List<HistoryThirdInfo> list = t.getThirdLoginInfoListForGame();
        assertEquals(Arrays.asList("u2", b.uid), Arrays.asList(list.get(0).getUid(), list.get(1).getUid()));
        // getCurrentUser marks only the session user, b.
        assertEquals(Arrays.asList(false, true), Arrays.asList(list.get(0).getCurrentUser(), list.get(1).getCurrentUser()));
        assertEquals("t3", t.getThirdLoginInfo(b.uid).getAuthToken());
        t.removeThirdLoginInfo("u2");
        assertNull(t.getThirdLoginInfo("u2"));
        assertEquals(1, t.getThirdLoginInfoListForGame().size());
        // Login records are stored apart from bind records, so the bind info stays empty.
        assertEquals(0, t.getThirdBindInfo().length());
    }

    /**
     * Builds a session from a minimal login answer written in lenient JSON with unquoted keys,
     * splices in extra user fields, and returns the game-facing user.
     */
    QGUserData parse(String user) {
        UserSession.INSTANCE.parseLoginData("{authToken:'a',userData:{uid:'s',isNewUser:false," + user + "}}", "");
        return UserSession.INSTANCE.buildQGUserData();
    }

    @Test
    public void sessionBeansAndRegistryFallbacks() {
        SdkCallbackRegistry r = SdkCallbackRegistry.INSTANCE;
        r.setSwitchAccountListener(null);
        // With the listener set to null, the registry still returns an object, so this failure
        // call does not throw.
        r.getSwitchAccountListener().onSwitchFailure(1, "x");
        // Not every getter falls back: the network listener reads back null, while the bind
        // listener is non-null.
        r.setNetworkConnectListener(null);
        assertNull(r.getNetworkConnectListener());
        assertNotNull(r.getUserBindListener());
        assertEquals("1", parse("isGuest:true,openType:'0'").getOpenType());
        assertEquals("13", parse("isGuest:false").getOpenType());
        // A non-guest's given openType is kept.
        assertEquals("6", parse("openType:'6',mobile:'555',bindInfo:{bindGoogle:{isBind:true,otherAccountName:'G'}}").getOpenType());
        QGUserBindInfo i = UserSession.INSTANCE.buildUserBindInfo();
        // Bind info takes Google from bindInfo and counts a non-empty mobile as a bound phone.
        assertEquals(Arrays.asList(true, "G", false, true, "555"), Arrays.asList(i.isBindGoogle(), i.getGoogleAccountName(), i.isBindFacebook(), i.isBindPhone(), i.getPhoneNum()));
        parse("mobile:''");
        assertFalse(UserSession.INSTANCE.buildUserBindInfo().isBindPhone());
        // After clearSession there is no user left to build.
        UserSession.INSTANCE.clearSession();
        assertNull(UserSession.INSTANCE.buildQGUserData());
    }
}

/*
 * Robolectric tests drive the account screens (email binding, password change and reset, account
 * deletion, the EpicLoginAct launch) and the agreement and UI helpers against the account server
 * from GameHarness.server(). Every test first starts the game and logs in through InitSDK then
 * LoginSDK. Each test then asserts on toasts, view text, activity results and the server's stored
 * users and request counts. The static heard list collects callbacks from Host, listeners and
 * lambdas, so a test can compare the exact sequence of events. @After clears product config, init
 * data, the bind-failure listener and this user's orders, since these live in shared singletons or
 * static maps that outlive one test.
 */
package com.torrora.android.sdk.user;

import static com.PririRio.Base.Unity3dCallback.FunctionType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.res.Resources;
import android.os.Looper;
import android.text.*;
import android.text.method.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrora.account.*;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.thirdlogin.EpicLoginAct;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.server.*;
import com.unity3d.player.*;
import java.time.Duration;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Static so that Host, which Robolectric builds as a separate activity, and callback lambdas
     * can append to it; login() clears it so every test starts from an empty list.
     */
    static final List<String> heard = new ArrayList<>();
    UnityPlayerActivity game;
    AccountServer s;
    /**
     * UID of the logged-in user, used to look up the server-side user record and to own the orders
     * planted by the deletion tests.
     */
    String uid;

    /**
     * Bare activity that hosts a fragment under test and implements both fragment listener
     * interfaces, recording each callback in heard; onSubmit concatenates tag, code and password,
     * so "t", "123456", "newpass1" is recorded as "t123456newpass1".
     */
    public static class Host extends BaseActivity implements ResetPasswordListener, TrashAccountConfirmFragment.OnFinishListener {
        public void onFinish() { heard.add("host finish"); }
        public void onSubmit(String t, String c, String p) { heard.add(t + c + p); }
        /**
         * Appends the resend type number to the tag; the reset test expects "t4" after one tap on
         * resend.
         */
        public void onResend(String t, int type) { heard.add(t + type); }
        public void onCancel() { heard.add("cancel"); }
    }

    @Before
    public void login() throws Exception {
        // Clearing first matters because heard is static and earlier tests leave entries in it.
        heard.clear();
        game = GameHarness.startGame();
        s = GameHarness.server();
        game.InitSDK("");
        // INIT must arrive before LoginSDK is called.
        GameHarness.awaitMessage(INIT);
        game.LoginSDK(0);
        // The LOGIN message's Data field is itself a JSON string, hence the second parse to reach
        // UID.
        uid = new JSONObject(GameHarness.awaitMessage(LOGIN).getString("Data")).getString("UID");
    }

    @After
    public void reset() {
        s.productConfig.clear();
        UserSession.INSTANCE.setInitData(new InitData());
        SdkCallbackRegistry.INSTANCE.setBindFailedListener(null);
        // Removes only orders owned by this test's user, so a paid order planted by a deletion
        // test cannot leak into later tests.
        PayRoutes.orders.values().removeIf(o -> o.uid.equals(uid));
    }

    static void type(Activity a, int id, String t) { ((TextView) a.findViewById(id)).setText(t); }
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    static void tap(Activity a, int id) { a.findViewById(id).performClick(); }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Counts how often the server received a path, read under a lock on the server object; tests
     * compare before and after counts to prove local validation sent nothing and a real attempt
     * sent exactly one call.
     */
    int sent(String path) { synchronized (s) { return Collections.frequency(s.requests, path); } }

    /**
     * Starts the screen for a result, checks request code 507, then builds the activity from the
     * captured intent, because Robolectric records started activities rather than launching them.
     */
    BindEmailActivity bind() {
        BindEmailActivity.start(game);
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(507, r.requestCode);
        return Robolectric.buildActivity(BindEmailActivity.class, r.intent).setup().get();
    }

    ChangePwdActivity changePwd() {
        // Sets the server-side password first so the old password typed by the tests matches it.
        s.users.get(uid).password = "oldpass1";
        ChangePwdActivity.Companion.start(game);
        return Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    Host host(Fragment f) {
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found through the
        // activity as soon as this returns.
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return h;
    }

    /**
     * A null code leaves et_code untouched, which covers both the empty-code check and the case
     * where the code row is hidden; the password is always secret1.
     */
    void bindForm(BindEmailActivity a, String mail, String code) {
        type(a, R.id.et_email, mail);
        if (code != null) type(a, R.id.et_code, code);
        type(a, R.id.et_password, "secret1");
        tap(a, R.id.tv_submit);
    }

    @Test
    public void bindEmailSendsCodeAndBinds() throws Exception {
        BindEmailActivity a = bind();
        String mail = "u" + uid + "@mail.io";
        type(a, R.id.et_email, mail);
        // Sending a code starts a countdown; after the first tick the label reads 59s and the
        // button stays unclickable while counting.
        tap(a, R.id.tv_code_resend);
        GameHarness.await(() -> "59s".equals(text(a, R.id.tv_code_resend)));
        assertFalse(a.findViewById(R.id.tv_code_resend).isClickable());
        // The success dialog is found by a fragment tag equal to its own message string.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.gs_common_msg_send_code_successful)));
        // Advancing the main looper by 60 seconds runs the countdown out and restores the send
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(a.getString(R.string.gs_common_btn_send_code), text(a, R.id.tv_code_resend));
        // The real code is read from the server's outbox map, keyed by email address.
        bindForm(a, mail, AccountRoutes.outbox.get(mail));
        GameHarness.await(a::isFinishing);
        assertEquals(a.getString(R.string.sdk_bind_success), toast());
        // State code 1 marks a successful bind; the failure path below expects -1 and the exit
        // path 0.
        assertEquals(1, UserSession.INSTANCE.getStateCode());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(mail, s.users.get(uid).email);
        assertEquals("secret1", s.users.get(uid).password);
        assertEquals(mail, UserSession.INSTANCE.buildUserBindInfo().getEmailAccountName());
    }

    @Test
    public void bindEmailRejectsAndExits() throws Exception {
        SdkCallbackRegistry.INSTANCE.setBindFailedListener((c, m) -> heard.add(c + m));
        String mail = "e" + uid + "@mail.io";
        int n = sent("/v1/user/bindEmail");
        // With no code, validation fails locally with a toast; the n + 1 check below shows this
        // attempt sent no bind request.
        bindForm(bind(), mail, null);
        assertEquals(game.getString(R.string.gs_common_error_code_empty), toast());
        BindEmailActivity a = bind();
        bindForm(a, mail, "123456");
        GameHarness.await(() -> heard.size() == 1);
        // The failure listener receives code 40044 concatenated with the server message, and the
        // same message is toasted while the screen stays open.
        assertEquals("40044wrong verification code", heard.get(0));
        assertEquals("wrong verification code", toast());
        assertEquals(-1, UserSession.INSTANCE.getStateCode());
        assertFalse(a.isFinishing());
        assertEquals(n + 1, sent("/v1/user/bindEmail"));

        // Another user already owns this email, so binding it returns a code starting with 40045
        // and shows an alert dialog, and the current user gets no email.
        s.newUser(false, "1").email = "o" + mail;
        AccountRoutes.outbox.put("o" + mail, "123456");
        bindForm(a = bind(), "o" + mail, "123456");
        GameHarness.await(() -> heard.size() == 2);
        assertTrue(heard.get(1).startsWith("40045"));
        assertEquals(a.getString(R.string.hw_accountCenter_email_band), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(s.users.get(uid).email);
        tap(a, R.id.ib_exit);
        // Exiting with the close button sets state code 0, result code -100 and finishes the
        // screen.
        assertEquals(0, UserSession.INSTANCE.getStateCode());
        assertEquals(-100, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // With closeBdMailVerify on, a fresh InitSDK must be awaited until the flag reaches the
        // session; then the code row is hidden and binding succeeds with no code.
        s.productConfig.put("closeBdMailVerify", true);
        game.InitSDK("");
        GameHarness.await(() -> UserSession.INSTANCE.getInitData().getProductConfig().getCloseBdMailVerify());
        BindEmailActivity c = bind();
        assertEquals(View.GONE, c.findViewById(R.id.ll_code).getVisibility());
        bindForm(c, mail, null);
        GameHarness.await(c::isFinishing);
        assertEquals(mail, s.users.get(uid).email);
    }

    @Test
    public void changePasswordThenLogout() throws Exception {
        ChangePwdActivity a = changePwd();
        type(a, R.id.et_old_pw, "oldpass1");
        type(a, R.id.et_new_pw, "newpass1");
        tap(a, R.id.bt_submit);
        String tag = a.getString(R.string.gs_common_msg_success);
        // The success dialog appears asynchronously, so wait for its tag before reading server
        // state.
        GameHarness.await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals("newpass1", s.users.get(uid).password);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog logs out: once the looper runs, the screen finishes and the
        // session's user data is null.
        idle();
        assertTrue(a.isFinishing());
        assertNull(UserSession.INSTANCE.getUserData());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        ChangePwdActivity a = changePwd();
        // Each pair is an eye icon and its field; one tap shows plain text and a second tap must
        // return to masking.
        for (int[] e : new int[][]{{R.id.iv_password_eye_new, R.id.et_new_pw}, {R.id.iv_password_eye_old, R.id.et_old_pw}}) {
            EditText et = a.findViewById(e[1]);
            tap(a, e[0]);
            assertSame(HideReturnsTransformationMethod.getInstance(), et.getTransformationMethod());
            tap(a, e[0]);
            assertSame(PasswordTransformationMethod.getInstance(), et.getTransformationMethod());
        }
        int n = sent("/v1/user/changePassword");
        // A three-character old password fails local validation, and equal old and new passwords
        // fail next; neither reaches the server, as the n + 1 check shows.
        type(a, R.id.et_old_pw, "abc");
        type(a, R.id.et_new_pw, "newpass1");
        tap(a, R.id.bt_submit);
        assertEquals(a.getString(R.string.gs_common_error_password_invalid), toast());
        type(a, R.id.et_old_pw, "newpass1");
        tap(a, R.id.bt_submit);
        assertEquals(a.getString(R.string.hw_changePassword_can_not_equal), toast());
        type(a, R.id.et_old_pw, "wrongpw1");
        tap(a, R.id.bt_submit);
        // A well-formed wrong password is the one request sent; the server's message becomes the
        // toast and the stored password stays oldpass1.
        GameHarness.await(() -> "the old password is wrong".equals(toast()));
        assertEquals(n + 1, sent("/v1/user/changePassword"));
        assertEquals("oldpass1", s.users.get(uid).password);
        assertFalse(a.isFinishing());
    }

    @Test
    public void resetPasswordSubmitResendBack() throws Exception {
        // Remember the event count so that only events logged after the fragment is shown are
        // searched.
        int events = FirebaseAnalytics.loggedEvents.size();
        ResetPasswordFragment f = new ResetPasswordFragment();
        f.setSourceTag("t");
        Host h = host(f);
        assertTrue(FirebaseAnalytics.loggedEvents.subList(events, FirebaseAnalytics.loggedEvents.size())
                .stream().anyMatch(p -> p.getFirst().equals("sdk_show_forget_pwd_view")));
        // Each row holds code, password and the resource name of the expected error, resolved by
        // name at runtime; order covers empty code, non-numeric code, empty password, then short
        // password.
        String[][] cases = {{"", "newpass1", "gs_common_error_code_empty"}, {"12a", "newpass1", "gs_common_error_code_invalid"},
                {"123456", "", "gs_common_error_password_empty"}, {"123456", "12345", "gs_common_error_password_invalid"}};
        for (String[] c : cases) {
            type(h, R.id.et_code, c[0]);
            type(h, R.id.et_password, c[1]);
            tap(h, R.id.tv_submit);
            assertEquals(h.getString(h.getResources().getIdentifier(c[2], "string", h.getPackageName())), toast());
        }
        // The code field still holds 123456 from the last case, so only the password is retyped;
        // this valid submit reaches onSubmit as t123456newpass1.
        type(h, R.id.et_password, "newpass1");
        tap(h, R.id.tv_submit);
        // Sixty-one seconds lets the first countdown finish, which switches the label to resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(h.getString(R.string.gs_common_btn_resend_code), text(h, R.id.tv_code_resend));
        tap(h, R.id.tv_code_resend);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after resend, the new countdown shows 59s.
        assertEquals("59s", text(h, R.id.tv_code_resend));
        h.onBackPressed();
        // The back press calls onCancel, so heard holds submit, resend and cancel in that order.
        assertEquals(List.of("t123456newpass1", "t4", "cancel"), heard);
    }

    @Test
    public void trashAccountDeletesOnConfirmText() throws Exception {
        Host h = host(new TrashAccountConfirmFragment(() -> heard.add("finish")));
        Button yes = h.findViewById(R.id.hw_btn_destroy_account_yes);
        // The yes button stays disabled until the input equals the localized confirm phrase
        // exactly.
        type(h, R.id.et_input, "delete");
        assertFalse(yes.isEnabled());
        type(h, R.id.et_input, h.getString(R.string.hw_account_trash_content_confirm_input));
        assertTrue(yes.isEnabled());
        yes.performClick();
        // A loading dialog shows while the deletion request runs and is dismissed by the time the
        // finish callback has fired.
        assertTrue(LoadingDialogs.Companion.getInstance().isShowing(h));
        GameHarness.await(() -> heard.contains("finish"));
        // A successful deletion removes the user on the server, shows the success toast and clears
        // the session's user data.
        assertFalse(s.users.containsKey(uid));
        assertEquals(h.getString(R.string.hw_account_trash_success_content_1), toast());
        assertNull(UserSession.INSTANCE.getUserData());
        assertFalse(LoadingDialogs.Companion.getInstance().isShowing(h));
    }

    @Test
    public void trashAccountRefusedWithPaidOrderAndCancel() throws Exception {
        PayRoutes.Order o = new PayRoutes.Order();
        o.uid = uid;
        o.status = "paid";
        // A paid order for this user makes the server refuse deletion; the refusal is shown as a
        // long toast and both the server user and the session survive.
        PayRoutes.orders.put("o" + uid, o);
        Host h = host(new TrashAccountConfirmFragment(() -> heard.add("finish")));
        type(h, R.id.et_input, h.getString(R.string.hw_account_trash_content_confirm_input));
        tap(h, R.id.hw_btn_destroy_account_yes);
        GameHarness.await(() -> heard.contains("finish"));
        assertEquals("the account has a payment in progress", toast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(s.users.containsKey(uid));
        assertNotNull(UserSession.INSTANCE.getUserData());
        // The no button also calls the finish callback, giving two finish entries.
        tap(h, R.id.hw_btn_destroy_account_no);
        assertEquals(List.of("finish", "finish"), heard);
    }

    @Test
    public void trashAccountRecreatedThenLeftWhileRequestFails() throws Exception {
        PayRoutes.Order o = new PayRoutes.Order();
        o.uid = uid;
        o.status = "paid";
        PayRoutes.orders.put("o" + uid, o);
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrashAccountConfirmFragment(() -> heard.add("finish"))).commitNow();
        // After recreate the fragment manager restores the fragment instead of the constructor,
        // and the assertion below expects results to reach only the host's onFinish, not the
        // lambda.
        c.recreate();
        Host h = c.get();
        Fragment f = h.getSupportFragmentManager().findFragmentById(android.R.id.content);
        type(h, R.id.et_input, h.getString(R.string.hw_account_trash_content_confirm_input));
        tap(h, R.id.hw_btn_destroy_account_yes);
        // The fragment is removed before the refused request answers; the answer still reaches the
        // host, and the user is not deleted.
        h.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        GameHarness.await(() -> heard.contains("host finish"));
        assertEquals(List.of("host finish"), heard);
        assertTrue(s.users.containsKey(uid));
    }

    @Test
    public void epicLoginStarts() {
        // With activity checking on, starting an activity missing from the manifest throws, so the
        // first start proves EpicLoginAct is declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        EpicLoginAct.Companion.launchWithAutoLogin(game);
        assertEquals(EpicLoginAct.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        EpicLoginAct.Companion.launchWithoutAutoLogin(game);
        // Without auto-login, the screen stays open after setup.
        assertFalse(Robolectric.buildActivity(EpicLoginAct.class, shadowOf(game).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void accountRequestReportsServerAnswers() throws Exception {
        AccountRequest r = new AccountRequest(new AccountRequest.ResultCallback() {
            public void onLoginSuccess() { heard.add("login"); }
            public void onLoginFailed(String m) { heard.add(m); }
            public void onSendSuccess() { heard.add("sent"); }
            public void onSendFailed(String m) { heard.add(m); }
        });
        String mail = "r" + uid + "@mail.io";
        // The four calls are issued back to back and answered asynchronously; the expected list
        // requires the answers in the order the calls were made.
        r.submitRequest("/v1/user/tokenLogin");
        r.sendVerificationCode("2", mail, "");
        r.submitRequest("/v1/none");
        r.sendVerificationCode("2", "bad", "");
        GameHarness.await(() -> heard.size() == 4);
        // Unknown paths and malformed emails report the server's message through the failed
        // callbacks, and a successful code send leaves an entry in the outbox.
        assertEquals(List.of("login", "sent", "no such path /v1/none", "invalid email"), heard);
        assertTrue(AccountRoutes.outbox.containsKey(mail));
    }

    /**
     * Activity whose Resources return a fixed agreement text marked with 《 》, so the test can
     * check what setAgreementText spans when that bracket style is used instead of @ markers.
     */
    public static class Zh extends Activity {
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public CharSequence getText(int id) { return id == R.string.sdk_agreement_content2 ? "See 《Terms》 and 《Privacy》." : super.getText(id); }
            };
        }
    }

    /**
     * Returns the text covered by the i-th AgreementSpan, in the order getSpans reports them.
     */
    static String spanned(TextView tv, int i) {
        Spanned t = (Spanned) tv.getText();
        AgreementSpan sp = t.getSpans(0, t.length(), AgreementSpan.class)[i];
        return t.subSequence(t.getSpanStart(sp), t.getSpanEnd(sp)).toString();
    }

    @Test
    public void uiUtilsAgreementTextAndScreen() throws Exception {
        TextView tv = new TextView(game);
        UiUtils.setAgreementText(game, tv);
        // The default text has its @ markers stripped, and the two spans cover the service terms
        // and the privacy policy.
        assertEquals(game.getString(R.string.sdk_agreement_content2).replace("@", ""), tv.getText().toString());
        assertEquals("Terms of Service", spanned(tv, 0));
        assertEquals("Privacy Policy", spanned(tv, 1));
        AgreementSpan sp = ((Spanned) tv.getText()).getSpans(0, tv.length(), AgreementSpan.class)[1];
        TextPaint p = new TextPaint();
        // updateDrawState applies the agreement link color, and clicking the privacy span starts a
        // view of the session's privacy policy URL.
        sp.updateDrawState(p);
        assertEquals(game.getColor(R.color.qg_agreement_service_and_policy_color_login), p.getColor());
        sp.onClick(tv);
        assertEquals(UserSession.INSTANCE.getAgreement().getPrivacyPolicyUrl(), shadowOf(game).getNextStartedActivity().getDataString());
        Zh zh = Robolectric.buildActivity(Zh.class).setup().get();
        UiUtils.setAgreementText(zh, tv);
        // With the bracket-marked text, the brackets stay inside the spans.
        assertEquals("《Terms》", spanned(tv, 0));
        assertEquals("《Privacy》", spanned(tv, 1));

        Host h = Robolectric.buildActivity(Host.class).setup().get();
        View decor = h.getWindow().getDecorView();
        // Host starts fullscreen with a translucent status bar before hideSystemUi adds the
        // immersive flags.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        assertNotEquals(0, h.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        UiUtils.hideSystemUi(h);
        assertEquals(0x1706, decor.getSystemUiVisibility()); // fullscreen, sticky immersive, hidden navigation, stable layout
        Application app = RuntimeEnvironment.getApplication();
        // 10.6 dp at the default density of 1 gives 11, so dpToPx rounds rather than truncates; at
        // xhdpi, density 2, 10 dp gives 20.
        assertEquals(11, UiUtils.dpToPx(app, 10.6f));
        assertFalse(UiUtils.isLandscape(app));
        // Changing the qualifiers switches orientation and density for the application, so
        // isLandscape turns true.
        RuntimeEnvironment.setQualifiers("+land-xhdpi");
        assertEquals(20, UiUtils.dpToPx(app, 10));
        assertTrue(UiUtils.isLandscape(app));
    }
}

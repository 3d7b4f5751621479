/*
 * Follows a purchase from Unity's SDKPay calls through Play Billing, the SDK's order routes on the
 * test server and OrderCheckService, to Unity's PayCallBack messages and the Adjust and TikTok
 * reports. Each test starts logged in as a guest, with game goods id 1001 mapped to store product
 * gold_100 and the recorded orders and events emptied. BillingClient.setTestPaid decides whether a
 * flow pays or is cancelled, and reset puts it back to cancel. check runs one pass of
 * OrderCheckService and waits until it stops itself.
 */
package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.contents.TTPurchaseEvent;
import com.torrora.account.SdkCallbackRegistry;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.service.OrderCheckService;
import com.torrora.server.PayRoutes;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final String URL = "https://game.example/recharge";
    private UnityPlayerActivity game;
    private String uid;

    @Before
    public void login() throws Exception {
        game = GameHarness.startGame();
        game.InitSDK(URL);
        GameHarness.awaitMessage(INIT);
        game.LoginSDK(0);
        // Guest login (type 0); its uid is later expected as the order's roleId.
        uid = new JSONObject(GameHarness.awaitMessage(LOGIN).getString("Data")).getString("UID");
        // The price 299 is in cents: the resulting order carries amount 2.99.
        game.InitGoodsIdToGameGoodsIdMapSDK(1001, "gold_100", "100 Gold", 299, "USD");
        PayRoutes.orders.clear();
        Adjust.trackedEvents.clear();
        TikTokBusinessSdk.getTrackedEvents().clear();
    }

    @After
    public void reset() {
        BillingClient.setTestPaid(false);
    }

    private static PayRoutes.Order order(String goodsId) {
        // Reads a copy of the values and returns the first order for that goods id, or null.
        for (PayRoutes.Order o : new ArrayList<>(PayRoutes.orders.values())) if (o.goodsId.equals(goodsId)) return o;
        return null;
    }

    private static void check() throws Exception {
        // Creates and starts the service as the system would, with no flags and start id 1.
        OrderCheckService service = Robolectric.buildService(OrderCheckService.class).create().startCommand(0, 1).get();
        GameHarness.await(() -> shadowOf(service).isStoppedBySelf());
    }

    private static long purchases() {
        return TikTokBusinessSdk.getTrackedEvents().stream().filter(e -> e instanceof TTPurchaseEvent).count();
    }

    @Test
    public void paidPayReachesUnityAndFinishesTheOrder() throws Exception {
        BillingClient.setTestPaid(true);
        game.SDKPay(1001);
        JSONObject paid = GameHarness.awaitMessage(PayCallBack);
        assertEquals(0, paid.getInt("Code"));
        assertEquals(1001, paid.getInt("Data"));
        PayRoutes.Order o = order("gold_100");
        assertEquals(2.99, o.amount, 0);
        assertEquals("USD", o.currency);
        assertEquals("100 Gold", o.subject);
        assertEquals(uid, o.roleId);
        // For SDKPay the test waits for finished instead of asserting it straight after
        // PayCallBack, unlike serverVersionPayCarriesOrderIdAndCallbackUrl.
        GameHarness.await(() -> "finished".equals(o.status));
        AdjustEvent report = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("bbypnu", report.getEventToken());
        // The last Adjust event carries the game goods id 1001, not the store product, as
        // extra_data.
        assertEquals("1001", report.getCallbackParameters().get("extra_data"));
        // SDKPay reports no TikTok purchase; SDKPay_ServerVersion reports one.
        assertEquals(0, purchases());
    }

    @Test
    public void serverVersionPayCarriesOrderIdAndCallbackUrl() throws Exception {
        BillingClient.setTestPaid(true);
        // Remapping the same goods id with EUR changes the currency that the TikTok purchase event
        // carries.
        game.InitGoodsIdToGameGoodsIdMapSDK(1001, "gold_100", "100 Gold", 299, "EUR");
        game.SDKPay_ServerVersion(1001, "order-1", "gold_100");
        assertEquals(1001, GameHarness.awaitMessage(PayCallBack_ServerVersion).getInt("Data"));
        PayRoutes.Order o = order("gold_100");
        assertEquals("order-1", o.productOrderId);
        assertEquals(URL, o.callbackURL);
        assertEquals("finished", o.status);
        UnityPlayer.messages.clear();
        // A later check pass must not resend PayCallBack_ServerVersion for an order that is
        // already finished.
        check();
        assertNull(GameHarness.message(PayCallBack_ServerVersion));
        assertEquals(1, purchases());
        assertEquals("EUR", TikTokBusinessSdk.getTrackedEvents().stream().filter(e -> e instanceof TTPurchaseEvent)
                .findFirst().get().getProperties().optString("currency"));
    }

    @Test
    public void orderCheckHandsOrdersOnAndTheGameFinishesThem() throws Exception {
        // Setup (start, init or login) has already started OrderCheckService.
        assertEquals(OrderCheckService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A paid order written straight into the server, as if an earlier purchase had paid but
        // never been finished.
        PayRoutes.Order o = new PayRoutes.Order();
        o.orderId = "o-1";
        o.uid = uid;
        o.productOrderId = "p-1";
        o.goodsId = "gold_100";
        o.purchaseToken = "t-1";
        o.status = "paid";
        PayRoutes.orders.put(o.orderId, o);
        List<String> heard = new ArrayList<>();
        SdkCallbackRegistry.INSTANCE.setPaymentCallback(new QuickGameManager.QGPaymentCallback() {
            public void onPaySuccess(String a, String b, String c, String d) { heard.add(a + b + c + d); }
            public void onPayCancel(String a, String b, String c) { }
            public void onPayFailed(String a, String b, String c) { }
        });
        check();
        // onPaySuccess gets orderId, productOrderId, goodsId and purchaseToken in that order,
        // joined here as o-1 + p-1 + gold_100 + t-1.
        assertEquals(List.of("o-1p-1gold_100t-1"), heard);
        // That callback alone does not finish the order.
        assertEquals("paid", o.status);
        game.SDKPay(1001); // unpaid, but the game's callback is now registered
        check();
        // The pending order's gold_100 is mapped back to game goods id 1001 for Unity.
        assertEquals(1001, GameHarness.awaitMessage(PayCallBack).getInt("Data"));
        GameHarness.await(() -> "finished".equals(o.status));
        UnityPlayer.messages.clear();
        check();
        assertNull(GameHarness.message(PayCallBack));

        // Created but never started: posting CloseServiceEvent on the default EventBus must stop
        // it.
        OrderCheckService held = Robolectric.buildService(OrderCheckService.class).create().get();
        EventBus.getDefault().post(new OrderCheckService.CloseServiceEvent());
        assertTrue(shadowOf(held).isStoppedBySelf());
        game.LogoutSDK();
        // After logout, a started check pass stops itself at once.
        OrderCheckService none = Robolectric.buildService(OrderCheckService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(none).isStoppedBySelf());
    }

    @Test
    public void unpaidUnregisteredAndUnmappedSendNothing() throws Exception {
        BillingClient.setTestPaid(true);
        // gems_5 has no game goods id mapped; its order is still created and finished, yet Unity
        // hears nothing and no purchase is reported.
        game.SDKPay_ServerVersion(1001, "order-2", "gems_5");
        GameHarness.await(() -> order("gems_5") != null && "finished".equals(order("gems_5").status));
        BillingClient.setTestPaid(false);
        // 999 is not mapped, so no order is created for it; the final count of 3 is gems_5, the
        // SDKPay(1001) order and the direct pay below.
        game.SDKPay(999);
        game.SDKPay(1001);
        QGOrderInfo info = new QGOrderInfo();
        info.setProductOrderId("p-2");
        info.setGoodsId("gold_100");
        info.setOrderSubject("100 Gold");
        info.setAmount(2.99);
        info.setSuggestCurrency("USD");
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId(uid);
        role.setServerId("1");
        role.setServerName("s1");
        role.setRoleName("r");
        role.setRoleLevel("1");
        List<String> heard = new ArrayList<>();
        // requests and answers keep their order, so the game's pay ends before this one
        QuickGameManager.getInstance().pay(game, info, role, new QuickGameManager.QGPaymentCallback() {
            public void onPaySuccess(String a, String b, String c, String d) { heard.add("success"); }
            public void onPayCancel(String a, String b, String c) { heard.add("cancel"); }
            public void onPayFailed(String a, String b, String c) { heard.add("failed"); }
        });
        GameHarness.await(() -> !heard.isEmpty());
        // With billing cancelled, the direct pay reports only onPayCancel.
        assertEquals(List.of("cancel"), heard);
        assertNull(GameHarness.message(PayCallBack));
        assertNull(GameHarness.message(PayCallBack_ServerVersion));
        assertEquals(0, purchases());
        assertEquals(3, PayRoutes.orders.size());
        // The two cancelled orders stay created; only gems_5 was finished.
        for (PayRoutes.Order o : PayRoutes.orders.values()) assertEquals(o.goodsId.equals("gems_5") ? "finished" : "created", o.status);
    }
}

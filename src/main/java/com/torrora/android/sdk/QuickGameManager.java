/*
 * Gives the game one entry point for the whole SDK. It records the activity and product code, runs
 * server init, and logs in as a guest or through Google or Play Games. It also binds and switches
 * accounts, runs Google Play purchases between a server order step and a verify step, and sends
 * Adjust events and review requests. Results go to callbacks kept in SdkCallbackRegistry, and
 * login state lives in UserSession. init must run first, because login and logout call the
 * SDKCallback it registers and getCountryInfo reads the init data it stores.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.torrora.account.ApiClient;
import com.torrora.account.ApiError;
import com.torrora.account.AppLovinManager;
import com.torrora.account.GoogleLoginHelper;
import com.torrora.account.MessageEvent;
import com.torrora.account.RequestCallback;
import com.torrora.account.SdkCallbackRegistry;
import com.torrora.account.ThirdLoginListener;
import com.torrora.account.ThirdPartyLoginPresenter;
import com.torrora.account.UserSession;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.custom.SwitchAccountByThird;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.listener.CallBackListener;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.listener.UserBindListener;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.model.ThirdInfoManager;
import com.torrora.android.sdk.service.OrderCheckService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's facade: the game calls it for init, login, bind, switch, pay, reports and review. */
public class QuickGameManager {
    /**
     * Made eagerly; the class keeps no other state, so every call works through SDKImpl,
     * UserSession and SdkCallbackRegistry.
     */
    private static final QuickGameManager instance = new QuickGameManager();

    /**
     * Registered by init. Every login outcome in this class arrives through onLoginFinished with a
     * QGUserHolder whose first value is 1 for success, 2 for cancel or 3 for failure.
     */
    public interface SDKCallback {
        void onInitFinished(boolean success, String msg);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String productId, String orderId, boolean success, boolean sub);
    }

    /**
     * pay stores this in the registry and also calls it directly; orderId is null when the server
     * order could not be made.
     */
    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String productOrderId, String goodsId, String extra);

        void onPayCancel(String orderId, String goodsId, String msg);

        void onPayFailed(String orderId, String goodsId, String msg);
    }

    /** Callback for bind info changes; nothing is overridden by default. */
    public static class QGUserBindCallback {
    }

    public interface CustomerServiceCallback {
        void onFinish();
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    /**
     * Records the activity, then starts the Firebase and AppLovin managers with the application
     * context.
     */
    public void onCreate(Activity activity) {
        SDKImpl.getInstance().attach(activity);
        HWFirebaseManager.getInstance().init(activity.getApplicationContext());
        AppLovinManager.INSTANCE.initialize(activity.getApplicationContext());
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Forwards every activity result, whatever its request code, to the Google sign-in helper,
     * along with the activity that attach last recorded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleLoginHelper.getInstance().onActivityResult(SDKImpl.getInstance().getActivity(), requestCode, resultCode, data);
    }

    public HWFirebaseManager getFirebaseManager(Activity activity) {
        return HWFirebaseManager.getInstance();
    }

    public void setSdkConfig(SDKConfig config) {
        SDKImpl.getInstance().setSdkConfig(config);
    }

    /**
     * The Play Games switch reads this listener from the registry when switchAccountByThirdType
     * runs, so it must be set before that call.
     */
    public void setSwitchAccountListener(SwitchAccountListener listener) {
        SdkCallbackRegistry.INSTANCE.setSwitchAccountListener(listener);
    }

    /** Sends the product code to the server and keeps the init data it answers. */
    public void init(Activity activity, String productCode, SDKCallback callback) {
        // attach runs here too, so getActivity and getContext are set even if onCreate was not
        // called.
        SDKImpl.getInstance().attach(activity);
        SDKImpl.getInstance().setProductCode(productCode);
        // Registered before the request so that later login and logout code can reach it; init
        // itself answers through the passed callback.
        SdkCallbackRegistry.INSTANCE.setSDKCallback(callback);
        ApiClient.post("/v1/system/init", Collections.emptyMap(), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response's data field is read as a string and mapped onto InitData by Gson.
                InitData data = new Gson().fromJson(result.optString("data"), InitData.class);
                UserSession.INSTANCE.setInitData(data);
                UserSession.INSTANCE.setAgreement(data.getAgreement());
                // These login-button flags are static fields of InitData, so they are shared
                // process-wide and each init overwrites them.
                InitData.showFBLogin = data.isFbLogin();
                InitData.showGoogleLogin = data.isGoogleLogin();
                // Called only after the init data is stored, so code in this callback can already
                // read getCountryInfo.
                callback.onInitFinished(true, "success");
            }

            @Override
            public void onFailed(ApiError error) {
                callback.onInitFinished(false, error.getMessage());
            }
        });
    }

    /** Guest login: the server keeps one guest account per device. */
    public void freeLogin(Activity activity) {
        ApiClient.post("/v1/user/guestLogin", Collections.emptyMap(), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The session is stored before loginFinished, which builds the user data from it.
                UserSession.INSTANCE.parseLoginData(result.optString("data"), "1");
                loginFinished();
            }

            @Override
            public void onFailed(ApiError error) {
                loginFailed(error.getCode(), error.getMessage());
            }
        });
    }

    public void googleLogin(Activity activity) {
        // A null switch listener makes the result a normal login reported through SDKCallback.
        GoogleLoginHelper.getInstance().login(activity, thirdLogin(null));
    }

    public void playGameLogin(Activity activity) {
        // Same flow as googleLogin, with Play Games as the provider; the presenter receives the
        // openType that SnapshotsManager reports.
        SnapshotsManager.signIn(activity, thirdLogin(null));
    }

    /**
     * Provider sign-in, then the server login through the first commit's presenter. With a switch
     * listener the outcome goes to it as SwitchAccountByThird answers it; without one it is a login.
     */
    private ThirdLoginListener thirdLogin(SwitchAccountListener switchListener) {
        // A one-slot array lets the view callbacks, which are made inside the constructor call,
        // reach the presenter that is only assigned after it returns.
        ThirdPartyLoginPresenter[] presenter = new ThirdPartyLoginPresenter[1];
        presenter[0] = new ThirdPartyLoginPresenter(new ThirdPartyLoginPresenter.ThirdPartyLoginView() {
            @Override
            public void onLoginSuccess() {
                // Runs before the game hears of the login or the switch.
                presenter[0].syncThirdInfo();
                if (switchListener == null) {
                    loginFinished();
                    return;
                }
                // A switch reports the user rebuilt from UserSession; if that is null the switch
                // fails with code -3 instead of succeeding.
                QGUserData userData = UserSession.INSTANCE.buildQGUserData();
                if (userData != null) {
                    switchListener.onSwitchSuccess(userData);
                } else {
                    switchListener.onSwitchFailure(-3, "user data is null");
                }
            }

            @Override
            public void onLoginFailed(ApiError error) {
                if (switchListener == null) {
                    loginFailed(error.getCode(), error.getMessage());
                } else {
                    switchListener.onSwitchFailure(error.getCode(), error.getMessage());
                }
            }
        });
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
                // Provider success is only the first step: the server login runs next, and its
                // answer comes to the view callbacks above.
                presenter[0].loginByOtherSdk(openType, uid, userName, accessToken, appToken);
            }

            @Override
            public void onLoginCancel(String openType) {
                if (switchListener == null) {
                    // A cancel sets state 2 and answers with null user data and the holder (2, 0,
                    // "cancel"); it does not go through loginFailed, so the game can tell a cancel
                    // from a failure.
                    UserSession.INSTANCE.setStateCode(2);
                    SdkCallbackRegistry.INSTANCE.getSDKCallback().onLoginFinished(null, new QGUserHolder(2, 0, "cancel"));
                } else {
                    switchListener.onSwitchCancelled();
                }
            }

            @Override
            public void onLoginError(String openType, String message) {
                if (switchListener == null) {
                    // Provider errors use code -2, while server errors pass on the server's own
                    // code.
                    loginFailed(-2, message);
                } else {
                    switchListener.onSwitchFailure(-2, message);
                }
            }
        };
    }

    /**
     * Used only after the server login has stored the session; it sets the flag and state 1 first,
     * then starts OrderCheckService with the context that attach recorded.
     */
    private void loginFinished() {
        UserSession.INSTANCE.setLoginFlag(true);
        UserSession.INSTANCE.setStateCode(1);
        SdkCallbackRegistry.INSTANCE.getSDKCallback().onLoginFinished(UserSession.INSTANCE.buildQGUserData(), new QGUserHolder(1, 0, "success"));
        OrderCheckService.startService(SDKImpl.getInstance().getContext());
    }

    /**
     * Leaves the login flag unchanged and answers state 3 with no user data.
     */
    private void loginFailed(int code, String msg) {
        UserSession.INSTANCE.setStateCode(3);
        SdkCallbackRegistry.INSTANCE.getSDKCallback().onLoginFinished(null, new QGUserHolder(3, code, msg));
    }

    /** Ends the session, tells the game and closes the SDK's open screens. */
    public void logout(Activity activity) {
        // The session and flag are cleared before onLogout, so code in that callback already sees
        // no logged-in user; the EventBus event goes out last.
        UserSession.INSTANCE.clearSession();
        UserSession.INSTANCE.setLoginFlag(false);
        SdkCallbackRegistry.INSTANCE.getSDKCallback().onLogout();
        EventBus.getDefault().post(new MessageEvent("action.logout"));
    }

    /** Signs in with the provider of openType ("8" Google, "17" Play Games) and binds it to the user. */
    public void bindUser(Activity activity, String openType, boolean force, UserBindListener listener) {
        // Unlike login, this listener posts to the bind endpoint directly, and it changes the
        // session only when the server accepts the bind.
        ThirdLoginListener signIn = new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String type) {
                Map<String, String> params = new HashMap<>();
                // The caller's openType is sent, not the type the provider reports, so the bind is
                // stored under the type the game asked for.
                params.put("openType", openType);
                params.put("userOpenId", uid);
                // A null display name is sent as ""; the access token goes as the provider gave
                // it, which for Play Games is its server auth code.
                params.put("otherAccountName", userName == null ? "" : userName);
                params.put("access_token", accessToken);
                ApiClient.post("/v1/user/bindUser", params, new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        UserSession.INSTANCE.parseBindData(result.optString("data"));
                        listener.onResult(1, "success");
                    }

                    @Override
                    public void onFailed(ApiError error) {
                        // Kept so that the caller can switch to this account (SwitchAccountWithDelete).
                        ThirdInfoManager.INSTANCE.saveThirdBindInfo(uid, userName, openType, accessToken, appToken);
                        // The registry's bind-failed listener hears the failure first, then the
                        // caller's listener gets the same code and message.
                        SdkCallbackRegistry.INSTANCE.getBindFailedListener().onFailed(error.getCode(), error.getMessage());
                        listener.onResult(error.getCode(), error.getMessage());
                    }
                });
            }

            @Override
            public void onLoginCancel(String type) {
                // A sign-in cancel answers -1 and a sign-in error -2; server failures pass on the
                // server's code.
                listener.onResult(-1, "cancel");
            }

            @Override
            public void onLoginError(String type, String message) {
                listener.onResult(-2, message);
            }
        };
        // Only "17" picks Play Games; every other openType uses the Google sign-in.
        if ("17".equals(openType)) {
            SnapshotsManager.signIn(activity, signIn);
        } else {
            GoogleLoginHelper.getInstance().login(activity, signIn);
        }
    }

    /** "17" is the game's Play Games switch; other types go to SwitchAccountByThird ("17" there is LINE). */
    public void switchAccountByThirdType(Activity activity, String openType) {
        if ("17".equals(openType)) {
            // The switch listener is read at call time, so the outcome goes to the game's switch
            // callbacks and not to SDKCallback.
            SnapshotsManager.signIn(activity, thirdLogin(SdkCallbackRegistry.INSTANCE.getSwitchAccountListener()));
        } else {
            SwitchAccountByThird.start(activity, openType);
        }
    }

    /** Null until a user is logged in. */
    public QGUserBindInfo getUserBindInfo() {
        return UserSession.INSTANCE.isLoggedIn() ? UserSession.INSTANCE.buildUserBindInfo() : null;
    }

    /** The IP country that the server reported at init. */
    public Map<String, Object> getCountryInfo() {
        Map<String, Object> info = new HashMap<>();
        // Reads the init data with no check, so it needs a successful init first.
        info.put("ipCountryCode", UserSession.INSTANCE.getInitData().getIpCountryCode());
        return info;
    }

    /** Opens the store review flow; the listener hears onFinish whatever the outcome. */
    public void openReview(Activity activity, CallBackListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (request.isSuccessful()) {
                    // Only a successful request launches the flow, and onFinish waits for that
                    // flow to end; a failed request goes straight to onFinish.
                    manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> flow) {
                            listener.onFinish();
                        }
                    });
                } else {
                    listener.onFinish();
                }
            }
        });
    }

    public void trackAdjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    /**
     * Each map entry becomes an Adjust callback parameter; an empty map sends the plain event.
     */
    public void trackAdjustEvent(String token, Map<String, String> params) {
        AdjustEvent event = new AdjustEvent(token);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.addCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(event);
    }

    /**
     * Makes the order on the server, buys its goods id on Google Play, then has the server check
     * the purchase. Success answers (orderId, productOrderId, goodsId, purchaseToken).
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Stored for other parts of the SDK, while this flow answers the passed callback directly.
        SdkCallbackRegistry.INSTANCE.setPaymentCallback(callback);
        String goodsId = orderInfo.getGoodsId();
        Map<String, String> params = new HashMap<>();
        params.put("productOrderId", orderInfo.getProductOrderId());
        params.put("goodsId", goodsId);
        params.put("orderSubject", orderInfo.getOrderSubject());
        // The amount is sent as text from String.valueOf(double), so 4.99 goes as "4.99" and 5
        // goes as "5.0".
        params.put("amount", String.valueOf(orderInfo.getAmount()));
        params.put("currency", orderInfo.getSuggestCurrency());
        params.put("roleId", roleInfo.getRoleId());
        params.put("serverId", roleInfo.getServerId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverName", roleInfo.getServerName());
        // Only callbackURL is left out when it is null; the other values are put in even when
        // null.
        if (orderInfo.getCallbackURL() != null) params.put("callbackURL", orderInfo.getCallbackURL());
        ApiClient.post("/v1/pay/createOrder", params, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // From here on the server's orderId, not the game's productOrderId, is passed
                // through buy and verify and into every later callback.
                buy(activity, result.optJSONObject("data").optString("orderId"), orderInfo, callback);
            }

            @Override
            public void onFailed(ApiError error) {
                // No server order exists yet, so the failure reports a null orderId.
                callback.onPayFailed(null, goodsId, error.getMessage());
            }
        });
    }

    private void buy(Activity activity, String orderId, QGOrderInfo orderInfo, QGPaymentCallback callback) {
        String goodsId = orderInfo.getGoodsId();
        // Each purchase builds a new BillingClient; its listener hears the result of the billing
        // flow launched below.
        BillingClient client = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // A purchase counts only if the response is OK and the list is not empty; only the
                // first purchase is used.
                boolean paid = result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty();
                // The registry's purchase callback hears every outcome, with the purchase or null,
                // before the game's pay callback does.
                SdkCallbackRegistry.INSTANCE.getGooglePurchaseCallback().onPurchase(goodsId, orderId, paid, paid ? purchases.get(0) : null);
                if (paid) {
                    verify(orderId, orderInfo, purchases.get(0), callback);
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Only USER_CANCELED becomes a cancel.
                    callback.onPayCancel(orderId, goodsId, result.getDebugMessage());
                } else {
                    // Every other response code, including OK with no purchases, becomes a failure
                    // with the billing debug message.
                    callback.onPayFailed(orderId, goodsId, result.getDebugMessage());
                }
            }
        }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setup) {
                // The query asks for goodsId as a one-time in-app product, not a subscription.
                QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(goodsId)
                                .setProductType(BillingClient.ProductType.INAPP).build())).build();
                client.queryProductDetailsAsync(query, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult queried, List<ProductDetails> details) {
                        // The flow buys the first product details returned for the query.
                        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void verify(String orderId, QGOrderInfo orderInfo, Purchase purchase, QGPaymentCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Only the server's orderId and the Play purchase token are sent.
        params.put("purchaseToken", purchase.getPurchaseToken());
        ApiClient.post("/v1/pay/verify", params, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The purchase token fills the callback's last argument.
                callback.onPaySuccess(orderId, orderInfo.getProductOrderId(), orderInfo.getGoodsId(), purchase.getPurchaseToken());
            }

            @Override
            public void onFailed(ApiError error) {
                callback.onPayFailed(orderId, orderInfo.getGoodsId(), error.getMessage());
            }
        });
    }

    /** Tells the server that the game delivered the order with this game order id. */
    public void singleGameOrderFinish(String orderId) {
        // The id is sent as productOrderId, so it is the game's order id and not the server's.
        // Success does nothing and failure is only logged, so the game gets no answer either way.
        ApiClient.post("/v1/pay/finishOrder", Collections.singletonMap("productOrderId", orderId), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(ApiError error) {
                Log.w("QuickGameManager", "finishOrder " + orderId + ": " + error.getMessage());
            }
        });
    }
}

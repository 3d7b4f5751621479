/*
 * Wraps the TikTok Business SDK behind a lazily created singleton. The constructor probes for the
 * SDK class by name and records whether it is present. initFromConfig reads the app secret, app
 * ids and a debug flag through MetaDataReader and hands them to initSdk, which configures and
 * starts the SDK once. Each track method first asks TikTokBusinessSdk.isInitialized and otherwise
 * only logs, so events sent before initialization succeeds are not sent.
 */
package com.torrora.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.TikTokBusinessManager;
import com.torrora.android.sdk.utils.log.QGLog;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTAdRevenueEvent;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import org.json.JSONObject;

public class TikTokManager {
    /**
     * Set once in the constructor; initSdk returns early when it is false.
     */
    private boolean sdkAvailable;

    private static TikTokManager instance = null;

    private TikTokManager() {
        try {
            // Class.forName throws when the class is absent, which lands in the catch and marks
            // the SDK unavailable.
            Class.forName("com.tiktok.TikTokBusinessSdk");
            this.sdkAvailable = true;
        } catch (Exception e) {
            Log.d("GSTikTokBusinessManager", "not found tiktok TikTokBusinessSdk sdk");
            this.sdkAvailable = false;
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TikTokManager getInstance() {
        if (instance == null) {
            instance = new TikTokManager();
        }
        return instance;
    }

    public void initFromConfig(Context context) {
        String appSecret = MetaDataReader.getMetaString(context, "TikTokBusiness.AppSecret");
        String appId = MetaDataReader.getMetaString(context, "TikTokBusiness.AppId");
        String ttAppId = MetaDataReader.getMetaString(context, "TikTokBusiness.AppTTappId");
        // Debug mode is on only when the metadata integer equals 1; an empty secret skips
        // initialization entirely.
        boolean debug = MetaDataReader.getMetaInt(context, "TikTokBusiness.Debug") == 1;
        if (!TextUtils.isEmpty(appSecret)) {
            initSdk(context, appSecret, appId, ttAppId, debug);
        }
    }

    public void initSdk(Context context, String appSecret, String appId, String ttAppId, boolean debug) {
        // Returns early when the SDK is absent or already initialized, so repeated calls do
        // nothing.
        if (!this.sdkAvailable || TikTokBusinessSdk.isInitialized()) {
            return;
        }

        Log.d("GSTikTokBusinessManager", "init TikTokBusiness.");
        // Logs only whether a secret exists, masking its value as ***.
        Log.d("GSTikTokBusinessManager", "TikTokBusiness appSecret: " + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        Log.d("GSTikTokBusinessManager", "TikTokBusiness appId: " + appId);
        Log.d("GSTikTokBusinessManager", "TikTokBusiness appTTappId: " + ttAppId);
        Log.d("GSTikTokBusinessManager", "TikTokBusiness debug: " + debug);

        if (!TextUtils.isEmpty(appSecret)) {
            // Automatic in-app purchase tracking is turned off in the config; purchases are
            // reported through trackPurchase.
            TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(context, appSecret)
                    .setAppId(appId)
                    .setTTAppId(ttAppId)
                    .disableAutoIapTrack();

            if (debug) {
                // Debug adds debug mode and the DEBUG log level on top of the same app ids.
                ttConfig.setTTAppId(ttAppId).openDebugMode();
                ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
            }

            // On success the init callback from TikTokBusinessManager, if set, receives
            // onInitFinish; a failure is only logged and notifies no callback.
            TikTokBusinessSdk.initializeSdk(ttConfig, new TikTokBusinessSdk.TTInitCallback() {
                @Override
                public void success() {
                    Log.d("GSTikTokBusinessManager", "TikTokBusinessSdk success");
                    if (TikTokBusinessManager.getInitCallback() != null) {
                        TikTokBusinessManager.getInitCallback().onInitFinish();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    Log.d("GSTikTokBusinessManager", "TikTokBusinessSdk fail-code:" + code + "---msg:" + msg);
                }
            });
        } else {
            Log.d("GSTikTokBusinessManager", "no TikTokBusiness appSecret");
        }
    }

    /**
     * Sends an event that carries only the given name, without properties.
     */
    public void trackEventName(String eventName) {
        if (TikTokBusinessSdk.isInitialized()) {
            Log.d("GSTikTokBusinessManager", "TikTokBusiness eventName:" + eventName);
            TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(eventName).build());
        } else {
            QGLog.i("GSTikTokBusinessManager", "TikTokBusiness not init");
        }
    }

    public void trackCustomEvent(TTBaseEvent customEvent) {
        if (TikTokBusinessSdk.isInitialized()) {
            Log.d("GSTikTokBusinessManager", "TikTokBusiness customEvent:" + customEvent);
            TikTokBusinessSdk.trackTTEvent(customEvent);
        } else {
            QGLog.i("GSTikTokBusinessManager", "TikTokBusiness trackEvent not init");
        }
    }

    /**
     * Builds an ad revenue event straight from the given JSON object.
     */
    public void trackAdRevenue(JSONObject adRevenueJson) {
        if (TikTokBusinessSdk.isInitialized()) {
            Log.d("GSTikTokBusinessManager", "TikTokBusiness trackAdRevenueEvent adRevenueJson:" + adRevenueJson);
            TikTokBusinessSdk.trackTTEvent(TTAdRevenueEvent.newBuilder(adRevenueJson).build());
        } else {
            QGLog.i("GSTikTokBusinessManager", "TikTokBusiness not init");
        }
    }

    public void trackPurchase(String contentName, String orderId, String contentId, double value, String currency) {
        // Re-reads the app secret from SDKImpl's context on every purchase and returns silently
        // when it is empty, before the init check.
        String appSecret = MetaDataReader.getMetaString(SDKImpl.getInstance().getContext(), "TikTokBusiness.AppSecret");
        Log.d("GSTikTokBusinessManager", "TikTokBusiness trackAdRevenueEvent paySuccess-appSecret:" + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }
        if (TikTokBusinessSdk.isInitialized()) {
            // A currency that the TikTok SDK does not list is reported as USD.
            TTContentsEventConstants.Currency ttCurrency = TTContentsEventConstants.Currency.USD;
            try {
                // valueOf is case-sensitive and throws for unknown or null names, so for example
                // "usd" or "XYZ" both fall back to USD.
                ttCurrency = TTContentsEventConstants.Currency.valueOf(currency);
            } catch (RuntimeException ignored) {
            }
            // Reported in that currency as one content item with quantity 1, price narrowed to
            // float (4.99 becomes 4.99f), and the order id as the description.
            TikTokBusinessSdk.trackTTEvent(
                    TTPurchaseEvent.newBuilder()
                            .setContentType("inapp")
                            .setCurrency(ttCurrency)
                            .setValue(value)
                            .setDescription(orderId)
                            .setContents(TTContentParams.newBuilder()
                                    .setPrice((float) value)
                                    .setQuantity(1)
                                    .setContentId(contentId)
                                    .setContentCategory("game")
                                    .setContentName(contentName)
                                    .build())
                            .build()
            );
        } else {
            QGLog.d("GSTikTokBusinessManager", "TikTokBusiness not init");
        }
    }

    public void trackRegistration(String uid, String account, String type) {
        if (TikTokBusinessSdk.isInitialized()) {
            // The event name is String.valueOf of the SDK's REGISTRATION constant; uid, account
            // and type fill user_id, user_name and method.
            TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(String.valueOf(EventName.REGISTRATION))
                    .addProperty("user_id", uid)
                    .addProperty("user_name", account)
                    .addProperty("method", type)
                    .build());
        } else {
            QGLog.d("GSTikTokBusinessManager", "TikTokBusiness not init");
        }
    }

    public void trackLogin(String uid, String account, String type) {
        if (TikTokBusinessSdk.isInitialized()) {
            // Same properties as trackRegistration, under the LOGIN event name.
            TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(String.valueOf(EventName.LOGIN))
                    .addProperty("user_id", uid)
                    .addProperty("user_name", account)
                    .addProperty("method", type)
                    .build());
        } else {
            QGLog.i("GSTikTokBusinessManager", "TikTokBusiness not init");
        }
    }
}

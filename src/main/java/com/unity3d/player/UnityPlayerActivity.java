/*
 * Hosts the Unity player inside an Android activity and exposes public methods that game scripts
 * call to reach a login and payment SDK (QuickGameManager), AppLovin MAX rewarded, interstitial
 * and banner ads, Firebase and tracked marketing events, TikTok Business SDK events, and Google
 * Play Games snapshot saves. Each asynchronous outcome goes back to the game through
 * Unity3dCallback.SendMessageToUnity3d, tagged with a function type and a success or fail code.
 * onCreate must run first. InitSDK comes next, because it creates the goods maps and the event map
 * that shop registration, payments and DataReport with extras rely on. A successful login stores
 * the user id that payments send as the role id, and creates the banner container that the banner
 * methods depend on.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.PririRio.Base.ShopInfo;
import com.PririRio.Base.Unity3dCallback;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.torrora.account.AppLovinManager;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SDKConfig;
import com.torrora.android.sdk.SnapshotsManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.listener.ApplovinInterstitialAdListener;
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener;
import com.torrora.android.sdk.listener.CallBackListener;
import com.torrora.android.sdk.listener.DataCallBack;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.listener.UserBindListener;
import com.torrora.android.sdk.model.QGUserHolder;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTAdRevenueEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Created in onCreate and set as the content view. Every input, focus, memory and lifecycle
     * event below is forwarded to it, and the banner container is added to it as a child view.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Static handle to the most recently created activity, assigned in onCreate so static code can
     * reach the public SDK methods. It is never cleared here, not even in onDestroy.
     */
    public static UnityPlayerActivity Instance;
    private final String TAG = "QuickGame_SDK";
    /**
     * Singleton from QuickGameManager.getInstance(). It receives the activity lifecycle callbacks
     * and activity results, and handles login, binding, account switching, payments, the country
     * lookup and tracked events.
     */
    private QuickGameManager sdkInstance;
    /**
     * Obtained from the SDK in onCreate. Used for custom Firebase events, including the init and
     * login failure reports with their error bundles.
     */
    private HWFirebaseManager _sdkFirebaseManager;
    /**
     * Id of the signed-in SDK user, set on login success and on account switch. Both payment paths
     * send it as the role id, so it is still null if a payment starts before any login.
     */
    private String _UID;
    /**
     * Keyed by game goods id. Filled by FillShopInfo and read to build orders and the TikTok
     * purchase event. It is created in InitSDK, so registering goods before InitSDK fails.
     */
    private Map<Integer, ShopInfo> _ShopInfoMap;
    /**
     * Reverse lookup used by both payment success callbacks to turn the goods id reported by the
     * SDK into the game goods id sent to Unity. A repeated SDK id keeps the last game id
     * registered for it.
     */
    private Map<String,Integer> _SDkGoodsIdToGameGoodsIdMap; //SDK_GoodsId -> Game_GoodsId
    /**
     * Server-side recharge callback URL passed to InitSDK. Only the server-version payment
     * attaches it to the order.
     */
    private String _rechargeCallbackUrl;
    /**
     * Shared map reused by every DataReport call that has extra data. Its single "extra_data"
     * entry is overwritten each time; no new map is built per call.
     */
    private Map<String, String> _dataReportMap;
    /**
     * Product code handed to the SDK's init call.
     */
    private final String ProductCode = "YOUR_QUICKGAME_PRODUCT_CODE";
    /**
     * Count of consecutive rewarded-ad load failures. It is reset to 0 when a rewarded ad loads,
     * and compared with _ReloadAdFailNumber to decide whether a failure triggers another automatic
     * load.
     */
    private int _currentReloadAdFailNumber = 0;
    /**
     * Retry ceiling. The load-failed handler retries while the count is at most 100, so the 101st
     * consecutive failure stops automatic reloading.
     */
    private final int _ReloadAdFailNumber = 100;
    private final String _applovinRewardedAdKey = "YOUR_REWARDED_AD_UNIT_ID";   //Rewarded Ad
    private final String _applovinBannerAdKey = "YOUR_BANNER_AD_UNIT_ID";     //Banner Ad
    private final String _applovinInterstitialAdKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";  //插屏广告
    private MaxRewardedAd _applovinRewardedAd;  //Applovin 广告源 激励视频
    private MaxInterstitialAd _applovinInterstitialAd; //Applovin插屏广告
    private ADManagerType _currentAdType = ADManagerType.IronSource;
    /**
     * True while a rewarded-ad load is in flight. SDKReLoadAd ignores calls while it is set, and
     * the loaded and load-failed callbacks clear it, so at most one load is requested at a time.
     */
    private boolean _isWaiteRewardedAdCallBack = false;
    private ADManagerType _currentInterstitialAdType = ADManagerType.IronSource;
    /**
     * Same guard for interstitial loads. Set by SDKLoadInterstitialAd and cleared by the loaded
     * and load-failed callbacks.
     */
    private boolean _isWaiteInterstitialAdCallBack = false;
    /**
     * Bottom-aligned holder for the banner, created once by InitApplovinBannerAd after the first
     * successful login. Show and hide only toggle its visibility, so they need it to exist.
     */
    private FrameLayout _BannerContainer;
    /**
     * Starts true and turns false after the first banner load succeeds; from then on
     * SDKLoadBannerAd does nothing. A failed load leaves it true, so a later call tries again.
     */
    private boolean _isLoadBannerAdRunning = true;
    /**
     * Banner height in pixels, computed in InitApplovinBannerAd from the adaptive banner height in
     * dp. It is reused for both the container and the banner load.
     */
    private int _applovinBannerAdHight = 0;

    public UnityPlayerActivity(){}

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove the title bar

        super.onCreate(savedInstanceState);

        // The command line is rewritten and put back into the launch intent before the UnityPlayer
        // is built, so the player reads the updated value. The hook
        // updateUnityCommandLineArguments decides the change.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The activity is passed both as context and as the lifecycle listener, so the player
        // calls onUnityPlayerUnloaded and onUnityPlayerQuitted below on it.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Published only after the player exists, so static callers never see an instance without
        // a player.
        Instance = this;

        // The SDK gets onCreate before the Firebase manager is requested from it.
        sdkInstance = QuickGameManager.getInstance();
        sdkInstance.onCreate(this);   //调用SDK onCreate 方法

        _sdkFirebaseManager = sdkInstance.getFirebaseManager(this);

        //TIK TOK
        TikTokBusinessSdk.initializeSdk(
                new TikTokBusinessSdk.TTConfig(this, "YOUR_TIKTOK_ACCESS_TOKEN")
                        .setAppId("YOUR_APP_PACKAGE_NAME")
                        .setTTAppId("YOUR_TIKTOK_APP_ID")
                        .disableAutoIapTrack(),
                new TikTokBusinessSdk.TTInitCallback() {
                    // The init outcome is only logged; neither branch reaches Unity. The config
                    // disables automatic in-app purchase tracking, so purchases reach TikTok only
                    // through PaySuccess_TTPurchaseEvent.
                    @Override
                    public void success() {
                        String successMessage = "初始化SDK TikTokBusinessSdk 成功！！！";
                        Log.d(TAG, successMessage);
                    }

                    @Override
                    public void fail(int errCode, String message) {
                        String successMessage = "初始化SDK TikTokBusinessSdk 失败！！！ " +
                                "原因： " + message;
                        Log.d(TAG, successMessage);
                    }
                });
        // Tracking starts right after the init call, not inside the success callback, so it does
        // not wait for the init result.
        TikTokBusinessSdk.startTrack();
    }

    // When Unity player unloaded move task to background
    @Override public void onUnityPlayerUnloaded()
    {
        // Sends the whole task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted()
    {
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        // Forwarded after setIntent, so the player and any later getIntent call see the same
        // intent.
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        super.onDestroy();
        // The player is destroyed before the SDK is told, so SDK teardown runs after Unity has
        // stopped.
        mUnityPlayer.destroy();

        sdkInstance.onDestroy(this);
    }

    // Pause Unity
    @Override protected void onStop()
    {
        super.onStop();
        // In onStop, onStart, onPause and onResume the SDK is notified before the player, each
        // time after the superclass call.
        sdkInstance.onStop(this);
        mUnityPlayer.onStop();
    }

    // Resume Unity
    @Override protected void onStart()
    {
        super.onStart();
        sdkInstance.onStart(this);
        mUnityPlayer.onStart();
    }

    // This ensures the layout will be correct.
    @Override protected void onPause()
    {
        super.onPause();
        sdkInstance.onPause(this);
        mUnityPlayer.onPause();
    }

    // This ensures the layout will be correct.
    @Override protected void onResume()
    {
        super.onResume();
        sdkInstance.onResume(this);
        mUnityPlayer.onResume();
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the SDK unfiltered, whatever the request code.
        sdkInstance.onActivityResult(requestCode,resultCode,data);
    }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected into the player. All others take the normal
        // dispatch path, which leads to onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass these methods to the player to allow input.
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Key, touch and motion events go straight to the player with no superclass fallback, so
        // the player's return value alone decides whether they are consumed.
        return mUnityPlayer.onKeyUp(keyCode, event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyDown(keyCode, event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.onTouchEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.onGenericMotionEvent(event);
    }

    // Trim memory when running Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level counts as low memory. Other trim levels are just passed
        // to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }


    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // Returns the arguments unchanged by default. A subclass overrides it to change them
        // before the player is created in onCreate.
        return cmdLine;
    }

    //SDK 初始化
    public void InitSDK(String callBackUrl){
        // This report works even though the maps do not exist yet, because a null extra never
        // touches _dataReportMap. The maps must be built before init, since the callbacks and
        // later calls rely on them.
        DataReport("e7fk49",null); //初始SDK化上报
        this._rechargeCallbackUrl = callBackUrl;
        this._dataReportMap = new HashMap<>();
        InitShopInfoMap();

        SDKConfig config = new SDKConfig.Builder()
                .noLoginView()
                .build();
        sdkInstance.setSdkConfig(config);
        // The init callback reports to Unity as INIT Success or Fail with no payload, and it also
        // handles every login started later through LoginSDK. Each outcome is tracked as an event,
        // and a failed init also logs a Firebase event carrying the message.
        sdkInstance.init(UnityPlayerActivity.this, ProductCode, new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success, String msg) {
                if(success){
                    String successMessage = "SDK 初始化成功！！！";
                    Log.d(TAG, successMessage);
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.INIT,Unity3dCallback.Code.Success,null);
                    DataReport("dj7tgx",null); //SDK初始化成功上报
                }else{
                    String failMsg = "init failed. message：" + msg;
                    Log.d(TAG, failMsg);
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.INIT,Unity3dCallback.Code.Fail, null);
                    DataReport("6hk6vy",null); //SDK初始化失败上报
                    Bundle extraBundle = new Bundle();
                    extraBundle.putString("errormsg", msg);
                    _sdkFirebaseManager.logCustomEvent("SDKInitialize_fail",extraBundle);
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
                // State code 1 is success, 2 is cancel and 3 is failure. Any other code sends
                // nothing to Unity.
                if(userHolder.getStateCode() == 1){  //登录成功
                    //LoginType:登录类型、Token:验证Token、UID:用户SDK的唯一ID

                    String loginUID = userData.getUid(); //SDK User ID
                    // Stored before the JSON is built, so payments use this user even if sending
                    // to Unity throws.
                    _UID = loginUID;
                    String loginToken = userData.getToken(); //SDK Token
                    String loginType = userData.getOpenType(); //SDK Login Type
                    try {
                        // Unity receives the keys Logintype, Token and UID, the same keys the
                        // account-switch callback sends. Any exception while building or sending
                        // is logged, and the banner container is then not created on this login.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Logintype", loginType);
                        jsonObject.put("Token",loginToken);
                        jsonObject.put("UID",loginUID);

                       Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.LOGIN,Unity3dCallback.Code.Success,jsonObject.toString());
                        DataReport("tx91qy",null); //登入成功上报

                        // Creates the banner container, which SDKShowBannerAd, SDKCLoseBannerAd
                        // and the banner load depend on.
                        InitApplovinBannerAd();
                    } catch (final Throwable tr) {
                        Log.e(TAG, tr.getMessage(), tr);
                    }
                }else if (userHolder.getStateCode() == 2) {
                    //取消登陆
                    Log.d(TAG, "login cancel");
                    // A cancel sends Fail with no payload, and no event is tracked.
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.LOGIN,Unity3dCallback.Code.Fail,null);
                }else  if (userHolder.getStateCode() == 3) {
                    //登陆失败
                    Log.d(TAG, "login failed. errormsg : " + userHolder.getMsg() + "  errorcode : " + userHolder.getErrorCode());
                    // Unlike a cancel, a failure sends the SDK error code as the payload and logs
                    // a Firebase event with both the message and the code.
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.LOGIN,Unity3dCallback.Code.Fail,userHolder.getErrorCode());
                    DataReport("7yyjhr",null); //登入失败上报

                    Bundle extraBundle=new Bundle();
                    extraBundle.putString("errormsg",userHolder.getMsg());
                    extraBundle.putInt("errorcode",userHolder.getErrorCode());
                    _sdkFirebaseManager.logCustomEvent("SDKLogin_fail",extraBundle);
                }
            }

            @Override
            public void onGooglePlaySub(String transactionId, String productId, boolean createSubSuccess, boolean isNew) {
            }

            @Override
            public void onLogout() {
            }
        });
        // Registered on every InitSDK call. A switch success updates _UID and sends the same JSON
        // keys as login. Failure and cancel both send a bare Fail, so Unity cannot tell them
        // apart.
        sdkInstance.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(QGUserData userData) {
                String loginUID = userData.getUid(); //SDK User ID
                _UID = loginUID;
                String loginToken = userData.getToken(); //SDK Token
                String loginType = userData.getOpenType(); //SDK Login Type
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Logintype", loginType);
                    jsonObject.put("Token",loginToken);
                    jsonObject.put("UID",loginUID);

                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SwitchAccount,Unity3dCallback.Code.Success,jsonObject.toString());
                } catch (final Throwable tr) {
                    Log.e(TAG, tr.getMessage(), tr);
                }
            }

            @Override
            public void onSwitchFailure(int code, String msg) {
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SwitchAccount,Unity3dCallback.Code.Fail,null);
            }

            @Override
            public void onSwitchCancelled() {
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SwitchAccount,Unity3dCallback.Code.Fail,null);
            }
        });
    }

    //产品ID映射到商品表
    //amount 以分为单位传入，例如 2.99 传 299
    public void InitGoodsIdToGameGoodsIdMapSDK(int aGoodsId,String bGoodsId,String orderSubject,int amount,String suggestCurrency){
        // Converts cents to a decimal amount; for example, 299 becomes 2.99. InitSDK must run
        // first, because the maps are created there.
        FillShopInfo(aGoodsId,bGoodsId,orderSubject,((double)amount)/100,suggestCurrency);
    }

    /**
     * Maps the integer login type sent by Unity to a login kind: 0 is Guest, 2 is Google and 3 is
     * GooglePlay.
     */
    public enum ThirdPartyLoginType {
        Guest(0), Google(2), GooglePlay(3);

        private final int code;

        ThirdPartyLoginType(int code) {
            this.code = code;
        }

        /**
         * A linear search over the three constants. Any other code, for example 1, throws
         * IllegalArgumentException, so every method taking a loginType throws for an unknown code
         * instead of returning.
         */
        public static ThirdPartyLoginType fromCode(int code) {
            for (ThirdPartyLoginType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid ThirdPartyLoginType code: " + code);
        }
    }

    public enum ADManagerType {
        IronSource,
        Applovin
    }

    /**
     * The login result does not return here. It arrives later in the onLoginFinished callback
     * registered by InitSDK, so InitSDK must have run first.
     */
    public void LoginSDK(int loginType) {
        DataReport("n4doj7",null); //登入按钮上报

        ThirdPartyLoginType thirdPartyLoginType = ThirdPartyLoginType.fromCode(loginType);

        if (thirdPartyLoginType == ThirdPartyLoginType.Guest) {
            Log.d(TAG, "LoginSDK freeLogin :  游客登录 ");
            sdkInstance.freeLogin(UnityPlayerActivity.this);
        } else if (thirdPartyLoginType == ThirdPartyLoginType.Google) {
            Log.d(TAG, "LoginSDK googleLogin :  Google ");
            sdkInstance.googleLogin(UnityPlayerActivity.this);
        } else if (thirdPartyLoginType == ThirdPartyLoginType.GooglePlay) {
            Log.d(TAG, "LoginSDK playGameLogin :  GooglePlay ");
            sdkInstance.playGameLogin(UnityPlayerActivity.this);
        } else {
            Log.d(TAG, "LoginSDK freeLogin :  没有找到该第三方类型 loginType： " + loginType);
            sdkInstance.freeLogin(UnityPlayerActivity.this);
        }
    }

    /**
     * No message reaches Unity from a logout, because the onLogout callback registered in InitSDK
     * is empty.
     */
    public void LogoutSDK(){
       //SDK 登出
        sdkInstance.logout(this);
    }

    public void SDKBindAccountWithType(int loginType){
        ThirdPartyLoginType thirdPartyLoginType = ThirdPartyLoginType.fromCode(loginType);
        // Google binds with the SDK code "8" and GooglePlay with "17". Guest cannot be bound, so
        // it gets Fail at once without calling the SDK.
        String codeStr = "";
        if(thirdPartyLoginType == ThirdPartyLoginType.Google){
            codeStr = "8";
        }else if(thirdPartyLoginType == ThirdPartyLoginType.GooglePlay){
            codeStr = "17";
        }else{
            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.AccountBind,Unity3dCallback.Code.Fail,null);
           return;
        }

        sdkInstance.bindUser(this, codeStr, false, new UserBindListener() {
            @Override
            public void onResult(int code, String msg) {
                // Result code 1 means success. Any other code is passed to Unity as the failure
                // payload.
                if (code == 1) {
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.AccountBind,Unity3dCallback.Code.Success,null);
                } else {
                    Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.AccountBind,Unity3dCallback.Code.Fail,code);
                }
            }
        });
    }

    /**
     * Uses the same "8" and "17" codes as binding. The outcome arrives through the switch listener
     * registered in InitSDK, and Guest gets Fail at once.
     */
    public void SDKSwitchAccountWithType(int loginType){
        ThirdPartyLoginType thirdPartyLoginType = ThirdPartyLoginType.fromCode(loginType);

        if(thirdPartyLoginType == ThirdPartyLoginType.Google){
            sdkInstance.switchAccountByThirdType(this,"8");
        }else if(thirdPartyLoginType == ThirdPartyLoginType.GooglePlay){
            sdkInstance.switchAccountByThirdType(this,"17");
        }else{
            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SwitchAccount,Unity3dCallback.Code.Fail,null);
        }
    }

    public boolean SDKGetAccountBindStatus(int loginType){
        QGUserBindInfo userBindInfo = sdkInstance.getUserBindInfo();
        ThirdPartyLoginType thirdPartyLoginType = ThirdPartyLoginType.fromCode(loginType);

        // True only for Google or GooglePlay with the matching bind flag set. Guest, or no bind
        // info from the SDK, gives false.
        if ( userBindInfo  != null && (
                (thirdPartyLoginType == ThirdPartyLoginType.Google && userBindInfo.isBindGoogle()) ||
                (thirdPartyLoginType == ThirdPartyLoginType.GooglePlay && userBindInfo.isBindPlay())
        ) ){
            return true;
        }else{
            return false;
        }
    }

    public String SDKGetBindAccountNameForLoginType(int loginType){
        QGUserBindInfo userBindInfo = sdkInstance.getUserBindInfo();

        // Returns an empty string when there is no bind info or the type is Guest.
        if(userBindInfo  != null){
            ThirdPartyLoginType thirdPartyLoginType = ThirdPartyLoginType.fromCode(loginType);
            if(thirdPartyLoginType == ThirdPartyLoginType.Google){
                return userBindInfo.getGoogleAccountName();
            }else if(thirdPartyLoginType == ThirdPartyLoginType.GooglePlay){
                return userBindInfo.getPlayAccountName();
            }
        }
        return "";
    }


    public void SDKOpenReview(){
        Log.d(TAG, "打开商店评价页面. !!!!!!!!!!!!!! ");
        // The completion callback is empty, so Unity is not told when the review page closes.
        sdkInstance.openReview(this, new CallBackListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    //数据上报
    public void DataReport(String marketingEvents,String extra_data){
        // A null, empty or whitespace-only extra sends the event on its own. Otherwise the value
        // goes into the shared map under "extra_data"; that path needs InitSDK to have created the
        // map.
        if(extra_data == null || extra_data.isBlank()){
            sdkInstance.trackAdjustEvent(marketingEvents);
        }else{
            _dataReportMap.put("extra_data",extra_data);
            sdkInstance.trackAdjustEvent(marketingEvents,_dataReportMap);
        }
    }


    public void DataReportFirebase(String EventID,int Id){
        // An Id of 0 logs the event with no parameters, so 0 cannot be sent as a real id.
        if(Id !=0){
            Bundle extraBundle=new Bundle();
            extraBundle.putInt("Id",Id);
            _sdkFirebaseManager.logCustomEvent(EventID,extraBundle);
        }
        else{
            _sdkFirebaseManager.logCustomEvent(EventID,null);
        }


    }

    public void DataReportFirebase_Level(String EventID,int Id ,int level) {
        // Parameters are attached only when both values are non-zero. For example, Id 5 with level
        // 0 logs the event with no parameters at all, so the Id is dropped too.
        if(Id !=0 && level!=0){
            Bundle extraBundle=new Bundle();
            extraBundle.putInt("Id",Id);
            extraBundle.putInt("Level",level);
            _sdkFirebaseManager.logCustomEvent(EventID,extraBundle);
        }
        else{
            _sdkFirebaseManager.logCustomEvent(EventID,null);
        }
    }

    /**
     * Forwards each paid-impression revenue report of a rewarded ad to TikTok as an ad revenue
     * event. A null ad is ignored.
     */
    private void attachRevenueListener(MaxRewardedAd rewardedAd) {
        if(rewardedAd == null)
            return;

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();

                //国家/地区代码
                String countryCode = AppLovinSdk.getInstance(getApplicationContext()).getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitId = ad.getAdUnitId();
                //广告类型
                String ad_format = ad.getFormat().toString();
                String placement = ad.getPlacement();
                String networkPlacement = ad.getNetworkPlacement();

                // The fields are added one by one inside the try. If a put throws, the event is
                // still sent with the fields added up to that point.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("revenue", revenue);
                    jsonObject.put("country_code", countryCode);
                    jsonObject.put("network_name", networkName);
                    jsonObject.put("ad_unit_id", adUnitId);
                    jsonObject.put("ad_format", ad_format);

                    jsonObject.put("placement", placement);
                    jsonObject.put("network_placement", networkPlacement);
                    // Fixed mediation tag sent with every revenue event.
                    jsonObject.put("device_ad_mediation_platform", "applovin_max_sdk");
                } catch (Throwable ignored) { }
                TikTokBusinessSdk.trackTTEvent(TTAdRevenueEvent.newBuilder(jsonObject).build());
            }
        });
    }


    /***************************************************************************************************/
    //激励视频广告

    //广告重新加载 Reload Ad
    public void SDKReLoadAd(){
        // Starts a load only when none is in flight; calls that arrive during a load are dropped.
        // The result reaches Unity as ADReLoad.
        if(!_isWaiteRewardedAdCallBack){
            _isWaiteRewardedAdCallBack = true;
            ApplovinLoadRewardedAd();
        }
    }

    //显示广告 Show Ad
    public void SDKShowAd() {

        // Shows only an ad that is ready. Otherwise Unity gets SHOWAD Fail straight away, and no
        // load is started here.
        if(_applovinRewardedAd != null && _applovinRewardedAd.isReady()){
            AppLovinManager.INSTANCE.showRewardedAd(_applovinRewardedAd);
        }else {
            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SHOWAD,Unity3dCallback.Code.Fail,null);
        }

    }

    /***************************************************************************************************/


    /***************************************************************************************************/
    //Banner 广告

    //加载banner广告
    public void SDKLoadBannerAd(){
        // The flag is checked on the UI thread, so once a banner has loaded, later calls do
        // nothing. The load passes _BannerContainer, which exists only after a successful login.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //使用 runOnUiThread()方法，以确保在Android的主线程中加载和显示广告
                if(_isLoadBannerAdRunning){
                    ApplovinBannerAdLoad();
                }
            }
        });
    }

    //显示banner广告
    public void SDKShowBannerAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs _BannerContainer, which is created on the first successful login. Changing
                // visibility neither reloads nor removes the banner.
                _BannerContainer.setVisibility(View.VISIBLE);
            }
        });


    }

    //关闭显示banner广告
    public void SDKCLoseBannerAd(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the container's layout space, and the loaded banner stays in it
                // for the next show.
                _BannerContainer.setVisibility(View.INVISIBLE);
            }
        });

    }

    /***************************************************************************************************/

    /***************************************************************************************************/
    //Interstitial 插屏广告
    private void attachRevenueListener(MaxInterstitialAd interstitialAd) {
        // Same revenue forwarding as the rewarded overload, applied to an interstitial ad.
        if(interstitialAd == null)
            return;

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();

                //国家/地区代码
                String countryCode = AppLovinSdk.getInstance(getApplicationContext()).getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitId = ad.getAdUnitId();
                //广告类型
                String ad_format = ad.getFormat().toString();
                String placement = ad.getPlacement();
                String networkPlacement = ad.getNetworkPlacement();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("revenue", revenue);
                    jsonObject.put("country_code", countryCode);
                    jsonObject.put("network_name", networkName);
                    jsonObject.put("ad_unit_id", adUnitId);
                    jsonObject.put("ad_format", ad_format);

                    jsonObject.put("placement", placement);
                    jsonObject.put("network_placement", networkPlacement);
                    // Every interstitial revenue event carries the same mediation tag as the
                    // rewarded overload.
                    jsonObject.put("device_ad_mediation_platform", "applovin_max_sdk");
                } catch (Throwable ignored) { }
                TikTokBusinessSdk.trackTTEvent(TTAdRevenueEvent.newBuilder(jsonObject).build());
            }
        });
    }


    //插屏广告 加载 Loading ad
    public void SDKLoadInterstitialAd(){
        // Guarded like the rewarded load. Results reach Unity as InterstitialAdLoad Success or
        // Fail.
        if(!_isWaiteInterstitialAdCallBack){
            _isWaiteInterstitialAdCallBack = true;
            Applovin_LoadInterstitialAd();
        }
    }

    private void Applovin_LoadInterstitialAd(){
        // Unlike the rewarded ad, nothing here reloads after the ad is hidden or fails to display.
        // Unity must call SDKLoadInterstitialAd again to get a new ad.
        AppLovinManager.INSTANCE.loadInterstitialAd(this, _applovinInterstitialAdKey, new ApplovinInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(MaxInterstitialAd ad) {
                Log.d(TAG, "插屏广告加载成功. Applovin： ");
                // The loaded ad replaces the previous one; SDKShowInterstitialAd reads this field.
                _applovinInterstitialAd = ad;
                _isWaiteInterstitialAdCallBack = false;
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdLoad,Unity3dCallback.Code.Success,null);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdDisplay,Unity3dCallback.Code.Success,null);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdClosed,Unity3dCallback.Code.Success,null);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "插屏广告加载失败. ApplovinError： " + error.getMessage());
                _isWaiteInterstitialAdCallBack = false;
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdLoad,Unity3dCallback.Code.Fail,null);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdDisplay,Unity3dCallback.Code.Fail,null);
            }
        });
    }

    //显示插屏广告 Show ad
    public void SDKShowInterstitialAd() {
        // Shows only an ad that is ready. Otherwise Unity gets InterstitialAdDisplay Fail.
        if(_applovinInterstitialAd != null && _applovinInterstitialAd.isReady()){
            AppLovinManager.INSTANCE.showInterstitialAd(_applovinInterstitialAd);
        }else {
            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.InterstitialAdDisplay,Unity3dCallback.Code.Fail,null);
        }
    }


    /***************************************************************************************************/

    //获取玩家当前的IP国家
    public String SDKGetPlayerCountryCode(){
        // Reads the "ipCountryCode" entry from the SDK's country map. A missing entry returns
        // null.
        Map<String, Object> countryInfoMap =  sdkInstance.getCountryInfo();
        String ipCountryCode = (String) countryInfoMap.get("ipCountryCode");
        return ipCountryCode;
    }

    //调用SDK Google支付
    public void SDKPay(int gameGoodsId){
        // Client-side purchase. The order id is generated locally, and the result reaches Unity as
        // PayCallBack.
        QuickPay(gameGoodsId);
    }

    //服务器版本的Google支付
    public void SDKPay_ServerVersion(int gameGoodsId,String gameOrderNumberSDK,String goodsId){
        // Server-side purchase. The game supplies the order number and the SDK goods id, and the
        // result reaches Unity as PayCallBack_ServerVersion.
        QuickPay_ServerVersion(gameGoodsId,gameOrderNumberSDK,goodsId);
    }

    //获取玩家当前绑定的谷歌账号
    public String SDKGetGooglePlayBindInfo(){
        // Returns an empty string when there is no bind info or no Play Games account is bound.
        QGUserBindInfo userBindInfo =  sdkInstance.getUserBindInfo();

        if(userBindInfo != null){
            if(userBindInfo.isBindPlay()){
                return userBindInfo.getPlayAccountName();
            }
            else{
                return "";
            }
        }else {
            return "";
        }
    }

    //谷歌云存储 Save Info
    public void SaveGooglePlayCloud(String snapshotFileName,String _infoStr){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.saveinfoicon);// SDK 存档的时候必须有图片内容 一般不需要改变info图片

        // The string is stored as UTF-8 bytes under the given snapshot name, with the description
        // "InfoData". Success and failure are only logged, so Unity is never told whether the save
        // worked.
        byte[] infoDataByteArray = _infoStr.getBytes(StandardCharsets.UTF_8); //string 转字节组

        SnapshotsManager.writeSnapshot(this,
                snapshotFileName,
                infoDataByteArray,
                imageBitmap,"InfoData")
                .addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
                    @Override
                    public void onSuccess(SnapshotMetadata metadata) {
                        if (metadata != null) {
                            // Save was successful.
                            String uniqueName = metadata.getUniqueName();
                            Log.d(TAG, "Save successful! Metadata name: " + uniqueName);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Save failed.
                        Log.d(TAG, "writeSnapshot onFailure " + e.getMessage());
                    }
                });
    }

    //谷歌云存储 Load Info
    public void LoadGooglePlayCloudSave(String snapshotName){
        // When saved versions conflict, the most recently modified one is kept.
        SnapshotsManager.loadSnapshotByteArray(this,
                snapshotName,
                SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED,
                new DataCallBack<byte[]>() {
                    @Override
                    public void onSuccess(byte[] data) {
                        Log.d(TAG, "LoadGooglePlayCloudSave --> onSuccess. ");

                        // Empty data sends nothing to Unity at all, neither Success nor Fail, so
                        // the game gets no answer for an empty save.
                        if(data.length > 0){
                            // Decoded as UTF-8, matching the encoding used by SaveGooglePlayCloud.
                            String jsonString = new String(data, StandardCharsets.UTF_8);   //字节组转string

                            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.LoadSDKSaveInfo,Unity3dCallback.Code.Success,jsonString);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.d(TAG, "LoadGooglePlayCloudSave --> onFailure. ");
                        Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.LoadSDKSaveInfo,Unity3dCallback.Code.Fail,null);
                    }
                });
    }


    //Applovin Ads loadRewardedAd
    private void ApplovinLoadRewardedAd(){
        //加载广告
        AppLovinManager.INSTANCE.loadRewardedAd(this, _applovinRewardedAdKey, new ApplovinRewardedAdListener() {
            // The reward is sent as Reward Success with no payload. The SHOWAD and ADReLoad
            // messages come from separate callbacks, so Unity has to pair them itself.
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                //广告完成，用户可以获得奖励
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.Reward,Unity3dCallback.Code.Success,null);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "onAdLoaded. applovin");
            }

            @Override
            public void onRewardedAdLoaded(MaxRewardedAd rewardedAd) {
                Log.d(TAG, "onRewardedAdLoaded. applovin");
                // The ready ad is stored for SDKShowAd, the in-flight flag is cleared and the
                // failure count is reset. A later streak of failures therefore gets a fresh 100
                // retries.
                _isWaiteRewardedAdCallBack = false;
                _applovinRewardedAd = rewardedAd;
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.ADReLoad, Unity3dCallback.Code.Success,null);
                _currentReloadAdFailNumber = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                //广告正常展示
                Log.d(TAG, "onAdOpened. ");
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SHOWAD, Unity3dCallback.Code.Success,null);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                //广告关闭后重新加载
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.ADReLoad, Unity3dCallback.Code.Fail,null);
                // The ADReLoad Fail just sent tells Unity the shown ad is gone before the next
                // load starts. The reload goes through the guard, so it is skipped if a load is
                // already in flight.
                SDKReLoadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "广告加载失败. ApplovinError： " + error.getMessage());
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.ADReLoad, Unity3dCallback.Code.Fail,null);
                // The flag is cleared before the retry, so the guard in SDKReLoadAd lets the new
                // load through.
                _isWaiteRewardedAdCallBack = false;
                // Example: after 100 straight failures the count is 100, so a retry still runs.
                // The 101st failure makes it 101 and automatic retries stop. Further loads then
                // come only from Unity, and until one succeeds no failure retries on its own.
                _currentReloadAdFailNumber = _currentReloadAdFailNumber + 1;
                if(_currentReloadAdFailNumber <= _ReloadAdFailNumber){
                    SDKReLoadAd();
                }

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                //广告播放失败处理
                Log.d(TAG, "广告展示失败. ApplovinError： " + error.getMessage());
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.SHOWAD,Unity3dCallback.Code.Fail,null);
                // A display failure also starts a new load through the same guard.
                SDKReLoadAd();
            }
        });
    }


    /**
     * Called from the login success handler. The height is the device's adaptive banner height
     * converted from dp to pixels, and the container spans the full width.
     */
    private void InitApplovinBannerAd(){
        // A later login keeps the container and the banner already loaded into it.
        if(_BannerContainer != null)
            return;
        //创建一个广告视图容器视图
        _BannerContainer = new FrameLayout(this);
        //自适应banner高度
        _applovinBannerAdHight = AppLovinSdkUtils.dpToPx( this, MaxAdFormat.BANNER.getAdaptiveSize( this ).getHeight() );
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,_applovinBannerAdHight);
        param.gravity = Gravity.BOTTOM; // 设置底部对齐
        _BannerContainer.setLayoutParams(param);
        // Starts hidden, so a loaded banner appears only after SDKShowBannerAd.
        _BannerContainer.setVisibility(View.INVISIBLE);
        //并将其添加到视图层次结构
        mUnityPlayer.addView(_BannerContainer);

        Log.d(TAG, "InitApplovinBannerAd. ");
    }

    //Loading banner to Applovin ads sdk
    private void  ApplovinBannerAdLoad(){
        Log.d(TAG, "ApplovinBannerAdLoad. ");
        // The banner loads into _BannerContainer at the stored height. Only load success and load
        // failure reach Unity, as BannerAdLoad; other banner events are ignored.
        AppLovinManager.INSTANCE.loadBannerAd(this, _applovinBannerAdKey,_applovinBannerAdHight, _BannerContainer, new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(TAG, "BannerAd onAdLoaded. ");
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.BannerAdLoad,Unity3dCallback.Code.Success,null);
                // Blocks further SDKLoadBannerAd calls for the activity's lifetime. Failures leave
                // the flag set, so the game may try again.
                _isLoadBannerAdRunning = false;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.d(TAG, "BannerAd onAdLoadFailed. Applovin： " + maxError.getMessage());
                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.BannerAdLoad,Unity3dCallback.Code.Fail,null);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
    }


    /**
     * Recreated on every InitSDK call, so a second init discards all registered goods.
     */
    private void InitShopInfoMap(){
        _ShopInfoMap = new HashMap<>();
        _SDkGoodsIdToGameGoodsIdMap = new HashMap<>();
    }

    /**
     * Fills both directions at once. Re-registering a game id replaces its ShopInfo, but the old
     * SDK id stays mapped to that game id.
     */
    private void FillShopInfo(int gameGood_Id,String sdk_Id,String name,double amount,String currency){
        _ShopInfoMap.put(gameGood_Id,new ShopInfo(sdk_Id,name,amount, currency));
        _SDkGoodsIdToGameGoodsIdMap.put(sdk_Id,gameGood_Id);
    }

    /**
     * An unregistered game goods id is ignored silently: no order is placed and no message reaches
     * Unity.
     */
    private void QuickPay(int _gameGoodID){
        ShopInfo shopInfo = _ShopInfoMap.get(_gameGoodID);

        if(shopInfo != null){
            QGOrderInfo qgOrderInfo = new QGOrderInfo();
            // Each purchase gets a fresh order id from generatedNumber. The success handler passes
            // productOrderId to singleGameOrderFinish.
            qgOrderInfo.setProductOrderId(generatedNumber());
            qgOrderInfo.setOrderSubject(shopInfo.GetOrderSubject());
            qgOrderInfo.setGoodsId(shopInfo.GetGoodsId());
            qgOrderInfo.setAmount(shopInfo.GetAmount());
            qgOrderInfo.setSuggestCurrency(shopInfo.GetSuggestCurrency());
            QGRoleInfo qgRoleInfo = new QGRoleInfo();
            // The role fields other than the id hold the literal text "null", not a Java null.
            qgRoleInfo.setRoleId(this._UID);
            qgRoleInfo.setServerId("null");
            qgRoleInfo.setRoleName("null");
            qgRoleInfo.setRoleLevel("null");
            qgRoleInfo.setServerName("null");

            sdkInstance.pay(this,qgOrderInfo,qgRoleInfo,
                    new QuickGameManager.QGPaymentCallback() {
                        @Override
                        public void onPaySuccess(String orderId, String productOrderId, String goodsId, String extra) {
                            // goodsId is looked up as the SDK goods id, and 0 means "not mapped". A
                            // game goods id of 0 can never be reported, and an unmapped product
                            // sends nothing to Unity and skips singleGameOrderFinish.
                            int gameGoodID = _SDkGoodsIdToGameGoodsIdMap.getOrDefault(goodsId, 0);
                            if(gameGoodID != 0){
                                Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.PayCallBack,Unity3dCallback.Code.Success,gameGoodID);// Call Unity3d callback Success and Product ID
                                // Only the client-side path finishes the order here. The server
                                // version leaves this step out, and this path sends no TikTok
                                // purchase event.
                                sdkInstance.singleGameOrderFinish(productOrderId);

                                DataReport("bbypnu",String.valueOf(gameGoodID)); //支付成功上报
                            }
                        }
                        // Cancel and failure send nothing to Unity on either payment path.
                        @Override
                        public void onPayCancel(String orderId, String goodsId, String msg) {

                        }
                        @Override
                        public void onPayFailed(String orderId, String goodsId, String msg) {
                        }
                    });
        }
    }
    /**
     * Builds the id as the current time in milliseconds followed by a zero-padded 7-digit random
     * value from 0 to 9999998. For example, time 123 and random 42 give "1230000042". A new Random
     * is created on each call.
     */
    private String generatedNumber()
    {
        // use a random number generator
        Random random = new Random();
        return  System.currentTimeMillis() + String.format("%07d", random.nextInt(9999999));
    }

    private void QuickPay_ServerVersion(int _gameGoodID,String _gameOrderNumber ,String _productID){
        // shopInfo is used without a null check, so the game goods id must be registered through
        // InitGoodsIdToGameGoodsIdMapSDK before this call.
        ShopInfo shopInfo = _ShopInfoMap.get(_gameGoodID);

        QGOrderInfo qgOrderInfo = new QGOrderInfo();
        // Uses the game's own order number instead of a generated one.
        qgOrderInfo.setProductOrderId(_gameOrderNumber);
        qgOrderInfo.setOrderSubject(shopInfo.GetOrderSubject());
        // The success callback maps goodsId back through _SDkGoodsIdToGameGoodsIdMap, so this id must
        // have been registered there to be reported.
        qgOrderInfo.setGoodsId(_productID);//使用外部参数
        qgOrderInfo.setAmount(shopInfo.GetAmount());
        qgOrderInfo.setSuggestCurrency(shopInfo.GetSuggestCurrency());
        // Only this path sets the recharge callback URL saved by InitSDK.
        qgOrderInfo.setCallbackURL(this._rechargeCallbackUrl);

        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        qgRoleInfo.setRoleId(this._UID);
        qgRoleInfo.setServerId("null");
        qgRoleInfo.setRoleName("null");
        qgRoleInfo.setRoleLevel("null");
        qgRoleInfo.setServerName("null");
        sdkInstance.pay(this,qgOrderInfo,qgRoleInfo,
                new QuickGameManager.QGPaymentCallback() {
                    @Override
                    public void onPaySuccess(String orderId, String productOrderId, String goodsId, String extra) {
                        int gameGoodId = _SDkGoodsIdToGameGoodsIdMap.getOrDefault(goodsId, 0);
                        if(gameGoodId != 0){
                            Unity3dCallback.SendMessageToUnity3d(Unity3dCallback.FunctionType.PayCallBack_ServerVersion,Unity3dCallback.Code.Success,gameGoodId);// Call Unity3d callback Success and Product ID

                            DataReport("bbypnu",String.valueOf(gameGoodId)); //支付成功上报
                            // A TikTok purchase is reported only for server-version payments whose
                            // goods id maps to a game goods id.
                            PaySuccess_TTPurchaseEvent(gameGoodId);
                        }
                    }
                    @Override
                    public void onPayCancel(String orderId, String goodsId, String msg) {

                    }

                    @Override
                    public void onPayFailed(String orderId, String goodsId, String msg) {

                    }
                });
    }

    /**
     * Looks up the price and name by game goods id. An unknown id sends nothing.
     */
    private void PaySuccess_TTPurchaseEvent(int _gameGoodsID){
        ShopInfo shopInfo = _ShopInfoMap.get(_gameGoodsID);

        if(shopInfo != null){
            // A currency that the TikTok SDK does not list is reported as USD.
            TTContentsEventConstants.Currency currency = TTContentsEventConstants.Currency.USD;
            try {
                // valueOf also throws for a null currency, and the catch turns that case into USD
                // as well.
                currency = TTContentsEventConstants.Currency.valueOf(shopInfo.GetSuggestCurrency());
            } catch (RuntimeException ignored) { }
            TikTokBusinessSdk.trackTTEvent(
                    TTPurchaseEvent.newBuilder()
                            .setDescription(shopInfo.GetOrderSubject()) //订单名称
                            .setCurrency(currency) //订单货币单位
                            .setValue(shopInfo.GetAmount()) //货币总价值
                            .setContents(TTContentParams.newBuilder()
                                    .setContentId(shopInfo.GetGoodsId()) //商品ID
                                    .setContentCategory("game")
                                    .setBrand(shopInfo.GetOrderSubject())
                                    .setPrice((float)shopInfo.GetAmount()) //商品单价
                                    .setQuantity(1) //商品总数量
                                    .setContentName(shopInfo.GetOrderSubject()) //商品名称
                                    .build())
                            .setContentType("inapp")
                            .build());
        }

    }

}

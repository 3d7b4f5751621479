/*
 * Keeps the SDK's shared state in one singleton: the activity and application context that attach
 * records, the product code from init, and the config. QuickGameManager's onCreate and init both
 * call attach, and the latest call wins. It also makes and keeps a device id in preferences.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrora.account.SpHelper;

import java.util.UUID;

/** The SDK's process-wide state: the game activity, its context, the product code and config. */
public class SDKImpl {
    private static final SDKImpl instance = new SDKImpl();
    private Context context;
    private Activity activity;
    private String productCode;
    private SDKConfig sdkConfig;

    public static SDKImpl getInstance() {
        return instance;
    }

    /**
     * Keeps the activity for screens that need one and its application context for longer uses;
     * each call replaces both.
     */
    void attach(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public Context getContext() { return context; }

    public Activity getActivity() { return activity; }

    public String getProductCode() { return productCode; }

    /**
     * Package-private, like attach and setSdkConfig, so only classes in this package can set these
     * values.
     */
    void setProductCode(String productCode) { this.productCode = productCode; }

    void setSdkConfig(SDKConfig sdkConfig) { this.sdkConfig = sdkConfig; }

    /** A random id made on first use and kept in preferences; the server keys guests by it. */
    public String getDeviceId() {
        // Needs attach to have run, since context stays null until then; the id is kept in the
        // gs_common_prefs store under deviceId.
        String id = SpHelper.get(context, "gs_common_prefs", "deviceId", "");
        // An empty result makes a new random UUID and saves it, so later calls return the same id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpHelper.put(context, "gs_common_prefs", "deviceId", id);
        }
        return id;
    }
}

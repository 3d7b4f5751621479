/*
 * A lazily created singleton whose init starts AdMobHelper and IronSourceAds. It then starts
 * consent gathering when the SDK has an activity and the manifest has an ads application id.
 */
package com.torrora.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrora.android.sdk.SDKImpl;

/**
 * Starts the ad modules beside AppLovin once the AppLovin SDK has initialized. AdMob and
 * LevelPlay each check their own meta-data setting and stay off without it.
 */
public class ModuleInitializer {
    private static ModuleInitializer instance;

    public static ModuleInitializer getInstance() {
        if (instance == null) {
            instance = new ModuleInitializer();
        }
        return instance;
    }

    /**
     * context is used only for the two helpers and the meta-data lookup.
     */
    public void init(Context context) {
        AdMobHelper.INSTANCE.initialize(context);
        IronSourceAds.INSTANCE.init(context);
        // UMP consent goes with the AdMob app id, and its request needs the game activity.
        Activity activity = SDKImpl.getInstance().getActivity();
        // If there is no activity yet, or no application id in the manifest, consent is not
        // requested here.
        if (activity != null && !TextUtils.isEmpty(MetaDataReader.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID"))) {
            ConsentManager.INSTANCE.gatherConsent(activity);
        }
    }
}

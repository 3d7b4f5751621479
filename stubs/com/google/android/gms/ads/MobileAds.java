// Stand-in for Google Mobile Ads SDK (not the real SDK): init; also holds the test switches of the Mobile Ads stand-ins.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test switches: the next n ad loads / ad shows fail; the value (micros of USD) every new ad pays. */
    public static int failNextLoads;
    public static int failNextShows;
    public static long adValueMicros = 5000;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}

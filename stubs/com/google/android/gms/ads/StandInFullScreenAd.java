// Stand-in for Google Mobile Ads SDK (not the real SDK): load/show work shared by the full-screen ad stand-ins.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Consumer;

public abstract class StandInFullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    /** Delivers a new ad on the main looper, or a LoadAdError when MobileAds.failNextLoads says so. */
    protected static void load(Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only this counter makes a load fail here; the Google SDK fails loads on no fill or
            // on network errors.
            if (MobileAds.failNextLoads > 0) {
                MobileAds.failNextLoads--;
                onFailed.accept(new LoadAdError(3, "No fill."));
            } else {
                onLoaded.run();
            }
        });
    }

    /** An ad shows once: showed, impression, paid, reward (if any), dismissed. */
    protected void showAd(OnUserEarnedRewardListener rewardListener) {
        boolean again = shown;
        shown = true;
        // Every event fires in one main-thread task; in Google's SDK, dismissal waits until the
        // user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = fullScreenContentCallback;
            if (again || MobileAds.failNextShows > 0) {
                if (!again) MobileAds.failNextShows--;
                if (cb != null) cb.onAdFailedToShowFullScreenContent(
                        new AdError(again ? 1 : 0, again ? "The ad has already been shown." : "Show failed."));
                return;
            }
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, MobileAds.adValueMicros));
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("coins", 1));
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}

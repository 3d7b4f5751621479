// Stand-in for Unity LevelPlay SDK (not the real SDK): load/show work shared by the LevelPlay ad stand-ins.
package com.unity3d.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

public abstract class StandInLevelPlayAd {
    private final String adUnitId;
    private final String adFormat;
    private LevelPlayAdInfo loaded;

    protected StandInLevelPlayAd(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /** True when a load must fail: LevelPlay is not initialized, or LevelPlay.failNextLoads says so. */
    public static boolean loadFails() {
        if (!LevelPlay.initialized) return true;
        if (LevelPlay.failNextLoads == 0) return false;
        LevelPlay.failNextLoads--;
        return true;
    }

    /** Hands an impression with LevelPlay.adRevenue to every impression data listener. */
    public static void reportImpression(String adUnitId, String adFormat, String placement) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(adUnitId, adFormat, placement, LevelPlay.adRevenue);
        for (LevelPlayImpressionDataListener l : LevelPlay.impressionListeners) l.onImpressionSuccess(data);
    }

    protected abstract void onLoaded(LevelPlayAdInfo info);
    protected abstract void onLoadFailed(LevelPlayAdError error);
    protected abstract void onDisplayed(LevelPlayAdInfo info);
    protected abstract void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info);
    protected abstract void onCompleted(LevelPlayAdInfo info);
    protected abstract void onClosed(LevelPlayAdInfo info);

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadFails()) {
                loaded = null;
                onLoadFailed(new LevelPlayAdError(adUnitId, 509, "No ads to show"));
                return;
            }
            loaded = new LevelPlayAdInfo(adUnitId, adFormat);
            onLoaded(loaded);
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    /** An ad shows once: displayed, impression, completed (reward), closed. */
    public void showAd(Activity activity, String placementName) {
        LevelPlayAdInfo info = loaded;
        loaded = null;
        // The whole show runs in one main-thread post and the activity is ignored, unlike the real
        // SDK, where the ad appears on screen and closes only when the user dismisses it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info == null || LevelPlay.failNextShows > 0) {
                if (info != null) LevelPlay.failNextShows--;
                onDisplayFailed(new LevelPlayAdError(adUnitId, 509, info == null ? "Ad not ready" : "Show failed"),
                        info != null ? info : new LevelPlayAdInfo(adUnitId, adFormat));
                return;
            }
            onDisplayed(info);
            reportImpression(adUnitId, adFormat, placementName);
            onCompleted(info);
            onClosed(info);
        });
    }
}

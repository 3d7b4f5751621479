// Stand-in for Unity LevelPlay SDK (not the real SDK): interstitial ad.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayInterstitialAd extends StandInLevelPlayAd {
    private LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, "interstitial");
    }

    /**
     * This reads LevelPlay.cappedPlacements, unlike the real SDK, which caps placements by the
     * capping rules set for the app on the server side.
     */
    public static boolean isPlacementCapped(String placementName) {
        return LevelPlay.cappedPlacements.contains(placementName);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) { this.listener = listener; }

    @Override protected void onLoaded(LevelPlayAdInfo info) { if (listener != null) listener.onAdLoaded(info); }
    @Override protected void onLoadFailed(LevelPlayAdError error) { if (listener != null) listener.onAdLoadFailed(error); }
    @Override protected void onDisplayed(LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayed(info); }
    @Override protected void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayFailed(error, info); }
    @Override protected void onCompleted(LevelPlayAdInfo info) {}
    @Override protected void onClosed(LevelPlayAdInfo info) { if (listener != null) listener.onAdClosed(info); }
}

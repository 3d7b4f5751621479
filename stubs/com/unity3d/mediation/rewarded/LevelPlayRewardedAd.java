// Stand-in for Unity LevelPlay SDK (not the real SDK): rewarded ad.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayRewardedAd extends StandInLevelPlayAd {
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    public static boolean isPlacementCapped(String placementName) {
        return LevelPlay.cappedPlacements.contains(placementName);
    }

    public void setListener(LevelPlayRewardedAdListener listener) { this.listener = listener; }

    @Override protected void onLoaded(LevelPlayAdInfo info) { if (listener != null) listener.onAdLoaded(info); }
    @Override protected void onLoadFailed(LevelPlayAdError error) { if (listener != null) listener.onAdLoadFailed(error); }
    @Override protected void onDisplayed(LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayed(info); }
    @Override protected void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayFailed(error, info); }
    /**
     * The reward is always "coins" with amount 1 in this stub, whereas LevelPlay reports the
     * reward configured for the placement.
     */
    @Override protected void onCompleted(LevelPlayAdInfo info) { if (listener != null) listener.onAdRewarded(new LevelPlayReward("coins", 1), info); }
    @Override protected void onClosed(LevelPlayAdInfo info) { if (listener != null) listener.onAdClosed(info); }
}

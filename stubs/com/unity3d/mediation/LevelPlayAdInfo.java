// Stand-in for Unity LevelPlay SDK (not the real SDK): info about a loaded ad.
package com.unity3d.mediation;

/**
 * Lacks the getters the real class has.
 */
public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;

    public LevelPlayAdInfo(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    @Override
    public String toString() { return "LevelPlayAdInfo{" + adUnitId + ", " + adFormat + "}"; }
}

// Stand-in for Unity LevelPlay SDK (not the real SDK): impression data callback.
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}

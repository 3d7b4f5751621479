// Stand-in for Unity LevelPlay SDK (not the real SDK): init result.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitFailed(LevelPlayInitError error);
    void onInitSuccess(LevelPlayConfiguration configuration);
}

// Stand-in for the Unity engine's lifecycle callback interface (not the real engine).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}

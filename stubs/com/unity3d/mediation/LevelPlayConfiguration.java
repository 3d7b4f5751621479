// Stand-in for Unity LevelPlay SDK (not the real SDK): configuration after init (no settings).
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}

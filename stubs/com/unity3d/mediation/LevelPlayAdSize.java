// Stand-in for Unity LevelPlay SDK (not the real SDK): banner size in dp.
package com.unity3d.mediation;

/**
 * Only BANNER here; the real class has more sizes.
 */
public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for Unity LevelPlay SDK (not the real SDK): the reward a rewarded ad grants.
package com.unity3d.mediation.rewarded;

/**
 * Lacks the real class's name and amount getters.
 */
public class LevelPlayReward {
    private final String name;
    private final int amount;

    public LevelPlayReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public String toString() { return "LevelPlayReward{" + amount + " " + name + "}"; }
}

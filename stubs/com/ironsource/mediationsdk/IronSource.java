// Stand-in for the ironSource SDK (not the real SDK): present only so the class probe finds LevelPlay.
package com.ironsource.mediationsdk;

public class IronSource {
}

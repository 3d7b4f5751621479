// Stand-in for AppLovin MAX SDK (not the real SDK): targeting segments (none are kept).
package com.applovin.mediation;

public class MaxSegmentCollection {
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public MaxSegmentCollection build() { return new MaxSegmentCollection(); }
    }
}

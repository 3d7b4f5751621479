// Stand-in for Google Mobile Ads SDK (not the real SDK): an ad request (no targeting).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}

// Stand-in for AppLovin MAX SDK (not the real SDK): paid impression callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}

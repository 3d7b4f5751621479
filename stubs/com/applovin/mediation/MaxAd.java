// Stand-in for AppLovin MAX SDK (not the real SDK): a loaded ad and the revenue it carries.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
    }

    public double getRevenue() { return revenue; }
    /**
     * Always "AppLovin" here; MAX reports the network that served the ad.
     */
    public String getNetworkName() { return "AppLovin"; }
    public String getAdUnitId() { return adUnitId; }
    public MaxAdFormat getFormat() { return format; }
    public String getPlacement() { return null; }
    public String getNetworkPlacement() { return adUnitId; }
}

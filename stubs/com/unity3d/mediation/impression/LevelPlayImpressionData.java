// Stand-in for Unity LevelPlay SDK (not the real SDK): one paid impression.
package com.unity3d.mediation.impression;

import java.util.Locale;
import java.util.UUID;

public class LevelPlayImpressionData {
    private final String auctionId = UUID.randomUUID().toString();
    private final String mediationAdUnitId;
    private final String adFormat;
    private final String placement;
    private final Double revenue;

    public LevelPlayImpressionData(String mediationAdUnitId, String adFormat, String placement, Double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adFormat = adFormat;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getAuctionId() { return auctionId; }
    public String getMediationAdUnitId() { return mediationAdUnitId; }
    public String getAdFormat() { return adFormat; }
    /**
     * These are fixed values here; the real SDK fills network, instance, precision and the other
     * fields from the impression served.
     */
    public String getAdNetwork() { return "ironsource"; }
    public String getInstanceName() { return "Bidding"; }
    public String getInstanceId() { return "0"; }
    public String getCountry() { return Locale.getDefault().getCountry(); }
    public String getPlacement() { return placement; }
    public Double getRevenue() { return revenue; }
    public String getPrecision() { return "BID"; }
    public String getAb() { return "A"; }
    public String getSegmentName() { return ""; }
    public String getEncryptedCPM() { return ""; }
}

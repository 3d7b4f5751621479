// Stand-in for AppLovin MAX SDK (not the real SDK): configuration, derived from the device locale's country.
package com.applovin.sdk;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppLovinSdkConfiguration {
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    public String getCountryCode() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        // Read from the device locale here; MAX takes the user's geography from its server
        // response instead.
        String country = Locale.getDefault().getCountry();
        if (country.isEmpty()) return ConsentFlowUserGeography.UNKNOWN;
        return CONSENT_COUNTRIES.contains(country) ? ConsentFlowUserGeography.GDPR : ConsentFlowUserGeography.OTHER;
    }
}

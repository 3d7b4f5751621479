/*
 * Read-only agreement links from the init answer; with no setters, any link the answer lacks stays
 * null.
 */
package com.torrora.android.sdk.http.bean;

/** Links of the product's agreements, from the init answer. */
public class Agreement {
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private String otherAgreementUrl;

    public String getUserAgreementUrl() { return userAgreementUrl; }
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }
    public String getOtherAgreementUrl() { return otherAgreementUrl; }
}

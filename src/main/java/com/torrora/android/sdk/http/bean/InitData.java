/*
 * Read-only model of the init answer. The per-answer fbLogin and googleLogin are separate from the
 * static showFBLogin and showGoogleLogin flags, which all instances share and which nothing here
 * changes.
 */
package com.torrora.android.sdk.http.bean;

/** What the server answers to init: product config, login switches, agreement and IP country. */
public class InitData {
    /** Login switches of the product, set from the last init answer. */
    public static boolean showFBLogin;
    public static boolean showGoogleLogin;

    /**
     * Pre-filled so that a reader gets false flags, rather than a null config, when nothing
     * replaces it.
     */
    private ProductConfig productConfig = new ProductConfig();
    private boolean fbLogin;
    private boolean googleLogin;
    private Agreement agreement;
    private String ipCountryCode;

    public ProductConfig getProductConfig() { return productConfig; }
    public boolean isFbLogin() { return fbLogin; }
    public boolean isGoogleLogin() { return googleLogin; }
    public Agreement getAgreement() { return agreement; }
    public String getIpCountryCode() { return ipCountryCode; }

    public static class ProductConfig {
        private boolean closeBdMailVerify;

        public boolean getCloseBdMailVerify() { return closeBdMailVerify; }
    }
}

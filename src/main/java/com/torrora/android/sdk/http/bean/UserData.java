/*
 * Server-side user record that the session turns into the game-facing QGUserData. bindInfo is the
 * only field with a setter, so it is the one that can be replaced after parsing.
 */
package com.torrora.android.sdk.http.bean;

import com.torrora.android.sdk.innerbean.BindInfo;

/** A user as the server describes it. */
public class UserData {
    private String uid;
    private String displayUid;
    private String username;
    private String token;
    private boolean isGuest;
    private boolean isNewUser;
    private boolean isPreRegister;
    private String openType;
    /**
     * The session's bind info counts an empty string here as no phone bound, as
     * sessionBeansAndRegistryFallbacks shows.
     */
    private String mobile;
    private BindInfo bindInfo;

    public String getUid() { return uid; }
    public String getDisplayUid() { return displayUid; }
    public String getUsername() { return username; }
    public String getToken() { return token; }
    public boolean isGuest() { return isGuest; }
    public boolean isNewUser() { return isNewUser; }
    public boolean isPreRegister() { return isPreRegister; }
    public String getOpenType() { return openType; }
    public String getMobile() { return mobile; }
    public BindInfo getBindInfo() { return bindInfo; }
    public void setBindInfo(BindInfo bindInfo) { this.bindInfo = bindInfo; }
}

/*
 * Read-only login answer. tipsId is a boxed Long, so it is null when absent, while checkRealName
 * defaults to false.
 */
package com.torrora.android.sdk.http.bean;

/** The server's answer to a login. */
public class LoginData {
    private String authToken;
    private UserData userData;
    private String tips;
    private Long tipsId;
    private boolean checkRealName;

    public String getAuthToken() { return authToken; }
    public UserData getUserData() { return userData; }
    public String getTips() { return tips; }
    public Long getTipsId() { return tipsId; }
    public boolean getCheckRealName() { return checkRealName; }
}

// Stand-in for AppLovin MAX SDK CMP (not the real SDK): error of a CMP flow.
package com.applovin.sdk;

public class AppLovinCmpError {
    private final int code;
    private final String message;
    private final int cmpCode;
    private final String cmpMessage;

    public AppLovinCmpError(int code, String message, int cmpCode, String cmpMessage) {
        this.code = code;
        this.message = message;
        this.cmpCode = cmpCode;
        this.cmpMessage = cmpMessage;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getCmpCode() { return cmpCode; }
    public String getCmpMessage() { return cmpMessage; }
}

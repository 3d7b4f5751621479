// Stand-in for Google User Messaging Platform (not the real SDK): a consent form or update error.
package com.google.android.ump;

public class FormError {
    /**
     * Can't be read here, unlike the SDK's getErrorCode.
     */
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() { return message; }
}

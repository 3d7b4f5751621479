/*
 * Immutable login outcome; the constructor takes all three values and nothing changes them
 * afterwards. stateCode is stored as given, with no check that it is one of the documented states.
 */
package com.torrora.android.sdk.model;

/** Login outcome: state 1 success, 2 cancelled, 3 failed (with error code and message). */
public class QGUserHolder {
    private final int stateCode;
    private final int errorCode;
    private final String msg;

    public QGUserHolder(int stateCode, int errorCode, String msg) {
        this.stateCode = stateCode;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getStateCode() { return stateCode; }
    public int getErrorCode() { return errorCode; }
    public String getMsg() { return msg; }
}

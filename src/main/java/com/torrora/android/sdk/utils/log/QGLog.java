/*
 * Only debug and info levels exist; tag and message reach Log unchanged, with no filtering.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

/** The SDK's log: forwards to android.util.Log. */
public class QGLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

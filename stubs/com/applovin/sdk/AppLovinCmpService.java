// Stand-in for AppLovin MAX SDK CMP (not the real SDK): a CMP is supported when the Google UMP classes are present.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public boolean hasSupportedCmp() {
        try {
            Class.forName("com.google.android.ump.UserMessagingPlatform");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        boolean supported = hasSupportedCmp();
        // Shows no form and completes at once, with no error when the UMP classes are present; MAX
        // shows the consent form first.
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(
                supported ? null : new AppLovinCmpError(1, "No supported CMP is integrated", -1, null)));
    }
}

// Stand-in for Google User Messaging Platform (not the real SDK): consent information and forms; the user accepts a shown consent form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        boolean required = getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        // No form appears here, and the listener is called at once as if the user closed it.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                required ? null : new FormError(3, "Privacy options form is not required.")));
    }
}

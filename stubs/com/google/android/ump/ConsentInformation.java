// Stand-in for Google User Messaging Platform (not the real SDK): consent state; holds the test switches of the UMP stand-in.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** Test switches: the user is in a region that needs consent; the next n info updates fail. */
    public static boolean consentRegion;
    public static int failNextUpdates;

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private boolean updated;

    ConsentInformation() {}

    /** Answers on the main looper; fails while failNextUpdates is above 0. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failNextUpdates > 0) {
                failNextUpdates--;
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "Network error."));
                return;
            }
            updated = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!updated) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return consentRegion ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /**
     * True after any successful update, even in a consent region where no form was shown, while
     * the SDK answers from the stored consent status.
     */
    public boolean canRequestAds() {
        return updated;
    }
}

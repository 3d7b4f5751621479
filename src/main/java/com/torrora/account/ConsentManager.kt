/*
 * Wraps the UMP consent SDK. gatherConsent requests a consent-info update, and only its success
 * callback stores the ConsentInformation and sets initialized. Until that happens,
 * showPrivacyOptionsForm returns at once and both queries answer false. A failed request is only
 * logged, so the object stays uninitialized and every later call behaves the same way.
 */
package com.torrora.account

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal object ConsentManager {
    private var consentInformation: ConsentInformation? = null
    private var initialized: Boolean = false

    /** Gathers the consent info; the calls below work only after it has arrived. */
    fun gatherConsent(activity: Activity) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        info.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            consentInformation = info
            initialized = true
        }, { requestError: FormError ->
            Log.d("GSUMPImpl", "requestConsentInfoUpdate error ${requestError.message}")
        })
    }

    fun showPrivacyOptionsForm(activity: Activity) {
        if (!initialized) {
            return
        }
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError: FormError? ->
            Log.d(
                "GSUMPImpl",
                "showPrivacyOptionsForm onConsentFormDismissed ${formError?.message ?: ""}"
            )
        }
    }

    fun isPrivacyOptionsRequired(): Boolean {
        if (!initialized) return false
        val isRequired = consentInformation?.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        Log.d("GSUMPImpl", "Privacy options required: $isRequired")
        return isRequired
    }

    fun canRequestAds(): Boolean {
        if (!initialized) return false
        // Comparing with true turns a null consentInformation into false rather than a null
        // result.
        return consentInformation?.canRequestAds() == true
    }
}

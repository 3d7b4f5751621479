/*
 * Applies the process default locale to an activity's resources so that its strings follow it.
 */
package com.torrora.account

import android.app.Activity
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    /** SDK screens follow the process's default locale, which the game may have set. */
    fun applyLocale(activity: Activity) {
        val resources = activity.resources
        // A copy is changed so the live configuration is not edited in place.
        val config = Configuration(resources.configuration)
        config.setLocale(Locale.getDefault())
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

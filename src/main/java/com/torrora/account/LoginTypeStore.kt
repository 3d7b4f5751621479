/*
 * Writes the last login's openType under the key loginType in the gs_common_prefs preferences
 * file.
 */
package com.torrora.account

import com.torrora.android.sdk.SDKImpl

/** The openType of the last login, kept in preferences. */
object LoginTypeStore {
    @JvmStatic
    fun saveLoginType(openType: String) {
        SpHelper.put(SDKImpl.getInstance().context, "gs_common_prefs", "loginType", openType)
    }

    @JvmStatic
    fun clear() {
        // Clearing stores an empty string rather than removing the key.
        SpHelper.put(SDKImpl.getInstance().context, "gs_common_prefs", "loginType", "")
    }
}

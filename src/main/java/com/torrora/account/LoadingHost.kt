/*
 * Provides a default method that shows the shared loading dialog, with no message, over the
 * fragment's activity; a detached fragment shows nothing.
 */
package com.torrora.account

import androidx.fragment.app.Fragment

/**
 * A fragment that can put the loading dialog over its activity.
 */
interface LoadingHost {
    fun showLoadingOnUi(fragment: Fragment) {
        val activity = fragment.activity ?: return
        activity.runOnUiThread { LoadingDialogs.instance.show(activity, null) }
    }
}

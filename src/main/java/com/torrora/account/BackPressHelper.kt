/*
 * Routes a host activity's back press to its SDK fragments.
 */
package com.torrora.account

import androidx.fragment.app.FragmentActivity

object BackPressHelper {
    /** Offers the back press to the top visible SDK fragment; true when it handled it. */
    fun handleBackPressed(activity: FragmentActivity): Boolean {
        // The last visible fragment counts as the top one; if it is not an SDK fragment, the
        // result is false.
        val top = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible } as? BaseFragment
        return top?.onBackPressed() ?: false
    }
}

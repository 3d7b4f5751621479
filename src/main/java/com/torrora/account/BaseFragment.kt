package com.torrora.account

import androidx.fragment.app.Fragment

/**
 * SDK fragment. The host activity's back press is offered to it first (see BackPressHelper).
 */
open class BaseFragment : Fragment() {
    /** True when the fragment handled the back press. */
    open fun onBackPressed(): Boolean = false
}

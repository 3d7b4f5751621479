/*
 * Wraps Toast for short tips and long error tips. Every entry point ends in toast, which does the
 * null and empty checks.
 */
package com.torrora.account

import android.content.Context
import android.widget.Toast

/**
 * Shows tips as toasts. A null context or an empty message shows nothing.
 */
object ErrorTipPresenter {
    fun show(context: Context?, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

    fun showTip(context: Context?, msg: String?) = show(context, msg)

    /**
     * This overload needs a non-null context, because it resolves the string before the check.
     */
    fun showTip(context: Context, resId: Int) = show(context, context.getString(resId))

    /** Error tips stay on screen longer. */
    fun showErrorTip(context: Context?, msg: String?) = toast(context, msg, Toast.LENGTH_LONG)

    private fun toast(context: Context?, msg: String?, duration: Int) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context, msg, duration).show()
    }
}

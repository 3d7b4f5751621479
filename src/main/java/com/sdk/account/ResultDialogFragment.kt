/*
 * Shows a message in an AlertDialog that onCreateDialog builds from fields set before show. show
 * stores its tag as the message, so showWithCallback sets callback and cancelable before calling
 * it. The OK button then calls the callback, if one was set.
 */
package com.sdk.account

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A result message with an OK button. The tag given to show() is the message.
 */
class ResultDialogFragment : DialogFragment() {
    interface Callback {
        fun onConfirm()
    }

    private var message: String? = null
    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onConfirm() }
            .create()

    override fun show(manager: FragmentManager, tag: String?) {
        message = tag
        super.show(manager, tag)
    }

    /** Only OK closes it, and OK calls back. */
    fun showWithCallback(manager: FragmentManager, message: String, callback: Callback) {
        this.callback = callback
        // With cancel turned off, back presses and outside taps do nothing, so the dialog ends
        // only through OK.
        isCancelable = false
        show(manager, message)
    }

    companion object {
        fun newInstance() = ResultDialogFragment()
    }
}

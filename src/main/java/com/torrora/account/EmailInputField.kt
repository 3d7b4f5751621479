/*
 * Manages an email EditText with a clear button and a layout whose background shows errors. The
 * constructor binds the views by id, applies the input filters and installs a watcher; on each
 * change the watcher shows or hides the clear icon and reports a length-based validity. Reading
 * validEmail runs the full EmailValidator check, which may also show an error tip and switches the
 * layout background.
 */
package com.torrora.account

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class EmailInputField(view: View, activity: Activity) {
    interface ValidityListener {
        fun onValidityChanged(isValid: Boolean)
    }

    /**
     * Held weakly so this field does not keep the activity alive.
     */
    private val activityReference: WeakReference<Activity?> = WeakReference<Activity?>(activity)
    private val emailEd: EditText?
    private val emailLayout: LinearLayout?
    private val clearImage: ImageView?
    var validityListener: ValidityListener? = null

    /**
     * Every read has side effects: it validates, may show a tip and changes the background; it
     * returns an empty string when invalid.
     */
    val validEmail: String get() = if (validateEmail()) emailEd?.text.toString() else ""

    private fun onClearClicked(view: View?) {
        emailEd?.setText("")
    }

    fun clearText() {
        emailEd?.setText("")
    }


    init {
        emailEd = view.findViewById(R.id.et_email)
        emailLayout = view.findViewById(R.id.ll_email)
        clearImage = view.findViewById(R.id.iv_email_clear)
        // Input longer than 100 characters is rejected, on top of whatever the factory filter
        // blocks.
        emailEd?.setFilters(arrayOf<InputFilter?>(InputFilterFactory.createFilter(), InputFilter.LengthFilter(100)))
        clearImage?.setOnClickListener { v: View? -> onClearClicked(v) }
        emailEd?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ("" != s?.toString()) {
                    clearImage?.visibility = View.VISIBLE
                } else {
                    clearImage?.visibility = View.GONE
                }
                var isValid = false
                if ((s?.length ?: 0) >= 6) {
                    isValid = true
                }
                if (this@EmailInputField.validityListener != null) {
                    this@EmailInputField.validityListener!!.onValidityChanged(isValid)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun validateEmail(): Boolean {
        val email = emailEd?.text.toString()
        val isValid: Boolean = EmailValidator.isValidEmail(email)
        if (!isValid) {
            // The activity doubles as the context. If it was collected, showTip receives nulls.
            val activity: Activity? = activityReference.get()
            // An empty field gets the empty-email message; any other failing text gets the
            // invalid-email message.
            if (TextUtils.isEmpty(email)) {
                ErrorTipPresenter.showTip(
                    activity,
                    activity?.getString(R.string.gs_common_error_email_empty)
                )
            } else {
                ErrorTipPresenter.showTip(
                    activity,
                    activity?.getString(R.string.gs_common_error_email_invalid)
                )
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return isValid
    }
}

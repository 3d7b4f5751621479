package com.torrora.account

import android.text.InputFilter

object InputFilterFactory {
    /** The email field's filter: visible ASCII only. */
    fun createFilter(): InputFilter = EmailInputFilter.create()
}

/*
 * Lets the reset password screen hand its user's actions to the host activity; each submit or
 * resend carries a sourceTag.
 */
package com.torrora.account

/**
 * Implemented by the activity hosting ResetPasswordFragment.
 */
interface ResetPasswordListener {
    /** The user confirmed the code and the new password. */
    fun onSubmit(sourceTag: String, code: String, password: String)

    /** The user asked for a new code; type is the code type to mail. */
    fun onResend(sourceTag: String, type: Int)

    fun onCancel()
}

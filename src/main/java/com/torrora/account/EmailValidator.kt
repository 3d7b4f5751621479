/*
 * Pure checks on form input with no side effects; null or wrongly formed values give false.
 */
package com.torrora.account

import android.util.Patterns

/**
 * Input rules of the account forms.
 */
object EmailValidator {
    /**
     * \x21-\x7E is '!' through '~', the same set the create filter allows.
     */
    private val PASSWORD = Regex("[\\x21-\\x7E]{6,20}")
    /**
     * Regex.matches tests the whole string, so "1234567" fails.
     */
    private val CODE = Regex("\\d{6}")

    fun isValidEmail(email: String?): Boolean =
        !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** 6 to 20 visible ASCII characters (letters, digits, symbols). */
    fun isValidPassword(password: String?): Boolean = password != null && PASSWORD.matches(password)

    fun isValid(password: String?): Boolean = isValidPassword(password)

    /** The mailed code: 6 digits. */
    fun isValidCode(code: String?): Boolean = code != null && CODE.matches(code)
}

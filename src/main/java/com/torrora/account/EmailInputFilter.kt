/*
 * Builds InputFilters from a per-character test and uses them to strip disallowed characters from
 * account form input.
 */
package com.torrora.account

import android.text.InputFilter

/**
 * Input filters of the account forms; typed characters that are not allowed are dropped.
 */
object EmailInputFilter {
    /** Visible ASCII only: no spaces, no Chinese or other wide characters. */
    @JvmStatic
    fun create(): InputFilter = filter { it in '!'..'~' }

    @JvmStatic
    fun noChineseFilter(): InputFilter = filter { Character.UnicodeScript.of(it.code) != Character.UnicodeScript.HAN }

    private fun filter(keep: (Char) -> Boolean) = InputFilter { source, start, end, _, _, _ ->
        val input = source.subSequence(start, end)
        // Returning null keeps the typed text as it is. Otherwise only the allowed characters are
        // inserted; for example, "a b" becomes "ab" under create.
        if (input.all(keep)) null else input.filter(keep)
    }
}

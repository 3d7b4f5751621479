/*
 * Stores and reads strings in private SharedPreferences files.
 */
package com.torrora.account

import android.content.Context

/** String values in a named SharedPreferences file. */
object SpHelper {
    @JvmStatic
    fun put(context: Context, file: String, key: String, value: String) {
        // apply writes to disk in the background, so put returns before the write is done.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun get(context: Context, file: String, key: String, default: String): String =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, default) ?: default
}

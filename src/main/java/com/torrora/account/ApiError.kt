/*
 * Carries a failed request's code and message to RequestCallback.onFailed.
 */
package com.torrora.account

/** A failed request: the server's error id and message, or -1 when the server can't be reached. */
class ApiError(val code: Int, val message: String) {
    fun getErrorMessage(): String = message
}

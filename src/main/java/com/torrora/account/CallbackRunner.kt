/*
 * Invokes the given callback immediately, on the calling thread.
 */
package com.torrora.account

object CallbackRunner {
    fun run(callback: () -> Unit) {
        callback.invoke()
    }
}

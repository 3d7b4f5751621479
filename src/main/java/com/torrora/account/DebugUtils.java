/*
 * Offers one static log method that accepts any object.
 */
package com.torrora.account;

public abstract class DebugUtils {
    public static void log(Object msg) {
    }
}

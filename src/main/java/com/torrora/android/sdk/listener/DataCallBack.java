/*
 * Generic result callback: onSuccess with the loaded data, or onFailure with error text.
 */
package com.torrora.android.sdk.listener;

/** Hears the data of an asynchronous load, or why it failed. */
public interface DataCallBack<T> {
    void onSuccess(T data);

    void onFailure(String error);
}

/*
 * Each request through ApiClient answers exactly one of onSuccess or onFailed.
 */
package com.torrora.account;

/** Answer of one request to the account server, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(ApiError error);
}

/*
 * Three outcomes of an account switch: the new QGUserData, a failure code with message, or
 * cancellation.
 */
package com.torrora.android.sdk.listener;

import com.torrora.android.sdk.bean.QGUserData;

/** Hears the outcome of an account switch. */
public interface SwitchAccountListener {
    void onSwitchSuccess(QGUserData userData);

    void onSwitchFailure(int code, String msg);

    void onSwitchCancelled();
}

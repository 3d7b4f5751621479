/*
 * createPresenter runs on the first read of presenter, not in onCreate, and only once per activity
 * instance.
 */
package com.torrora.android.sdk.mvp

import com.torrora.android.sdk.base.BaseActivity

/**
 * Activity with a presenter, made by createPresenter on first use.
 */
abstract class MvpBaseActivity<P : Any> : BaseActivity() {
    val presenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P
}

/*
 * Provides shared behaviour for the SDK's activities. On creation it applies the locale before
 * super.onCreate, sets a translucent status bar and registers with the default EventBus, and it
 * unregisters in onDestroy. While registered, a MessageEvent with action "action.logout" finishes
 * the activity. Loading-dialog calls run on the UI thread and log, rather than rethrow, anything
 * LoadingDialogs throws. The finishWith helpers set a result code (OK, CANCELED, or RESULT_FAILED
 * with an optional "error" extra) and then finish.
 */
package com.torrora.android.sdk.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.account.BackPressHelper
import com.torrora.account.ErrorTipPresenter
import com.torrora.account.LoadingDialogs
import com.torrora.account.LocaleHelper
import com.torrora.account.MessageEvent
import com.torrora.account.UiUtils

/**
 * General Activity
 */
abstract class BaseActivity : FragmentActivity() {

    /**
     * Failure result code of -100, kept apart from RESULT_OK (-1) and RESULT_CANCELED (0) so a
     * caller's onActivityResult can tell a failure from a cancel.
     */
    val RESULT_FAILED = -100

    companion object {
        private const val TAG = "GSBaseAct"

        /**
         * Catches any Throwable, so a failure to show the dialog is only logged under TAG and
         * never reaches the caller.
         */
        private fun showLoadingSafely(activity: BaseActivity, msg: String?) {
            try {
                LoadingDialogs.showLoading(activity, msg)
            } catch (t: Throwable) {
                Log.e(TAG, "showLoading ${t.message}")
            }
        }

        private fun dismissLoadingSafely(activity: BaseActivity) {
            try {
                LoadingDialogs.dismissLoading(activity)
            } catch (t: Throwable) {
                Log.e(TAG, "dismissLoading ${t.message}")
            }
        }
    }

    fun showLoading() {
        showLoading("")
    }

    fun showLoading(msg: String?) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so this can be called from background callbacks.
        runOnUiThread { showLoadingSafely(this, msg) }
    }

    fun dismissLoading() {
        runOnUiThread { dismissLoadingSafely(this) }
    }

    fun dismissLoadingDelayed() {
        dismissLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever it sets is in place before the framework's
        // creation steps and any layout a subclass inflates.
        LocaleHelper.applyLocale(this)
        super.onCreate(savedInstanceState)
        UiUtils.applyTranslucentStatusBar(this)
        // EventBus rejects a subscriber with no @Subscribe methods; onMessageEvent below gives
        // every subclass at least one.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from being called on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery means finish() runs on the main thread. A subclass that overrides this must
     * call super to keep the logout behaviour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        if (event.action == "action.logout") {
            finish()
        }
    }

    override fun onBackPressed() {
        // BackPressHelper gets the first chance; the default back handling runs only when it
        // returns false.
        if (!BackPressHelper.handleBackPressed(this)) {
            super.onBackPressed()
        }
    }

    open fun finishWithOK() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    open fun finishWithOK(intent: Intent?) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    open fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    open fun finishWithFail() {
        setResult(RESULT_FAILED)
        finish()
    }

    open fun finishWithFail(error: String?) {
        // The message goes under the "error" extra, and a null message is stored as null.
        val intent = Intent()
        intent.putExtra("error", error)
        setResult(RESULT_FAILED, intent)
        finish()
    }

    protected open fun showToast(msg: String?) {
        ErrorTipPresenter.show(this, msg)
    }

    protected open fun showLongToast(msg: String?) {
        ErrorTipPresenter.show(this, msg)
    }

    protected open fun showToast(resId: Int) {
        // Resolves the resource to a string and routes it through the String overload, so a
        // subclass override of that overload also applies here.
        showToast(getString(resId))
    }
}

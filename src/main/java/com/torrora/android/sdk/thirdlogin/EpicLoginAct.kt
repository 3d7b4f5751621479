/*
 * Opens this activity from a caller and logs each start call. Before the start call it sets an
 * auto-login flag held in the companion object.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity
import com.safedk.android.utils.Logger

class EpicLoginAct : BaseActivity() {

    companion object {
        /**
         * Lives in the companion object, so one value is shared by all instances. Whichever launch
         * method ran last decides its value.
         */
        private var shouldAutoLogin = true

        fun launchWithoutAutoLogin(activity: Activity) {
            shouldAutoLogin = false
            val intent = Intent(activity, EpicLoginAct::class.java)
            startActivityWithLog(activity, intent)
        }

        /**
         * The two launch methods differ only in the flag value they set before making the same
         * start call.
         */
        fun launchWithAutoLogin(activity: Activity) {
            shouldAutoLogin = true
            val intent = Intent(activity, EpicLoginAct::class.java)
            startActivityWithLog(activity, intent)
        }

        // Logs the call before starting the activity; a null intent is ignored
        fun startActivityWithLog(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}

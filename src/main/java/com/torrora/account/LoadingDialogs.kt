/*
 * Keys dialogs by activity in a weak map, so an entry goes away once its activity is collected.
 * The companion helpers, LoadingHost and BaseMvpFragment all use the shared instance.
 */
package com.torrora.account

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.widget.ProgressBar
import java.util.WeakHashMap

/**
 * At most one loading dialog per activity. Call on the UI thread.
 */
class LoadingDialogs {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun isShowing(activity: Activity): Boolean = dialogs[activity]?.isShowing == true

    fun show(activity: Activity, msg: String?) {
        // A second show for the same activity, or a show on a finishing activity, is ignored.
        if (isShowing(activity) || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false)
        if (!msg.isNullOrEmpty()) builder.setMessage(msg)
        dialogs[activity] = builder.show()
    }

    fun dismiss(activity: Activity) {
        // Removing the entry first means a later show builds a new dialog.
        dialogs.remove(activity)?.dismiss()
    }

    companion object {
        val instance = LoadingDialogs()

        fun showLoading(activity: Activity, msg: String?) = instance.show(activity, msg)

        fun dismissLoading(activity: Activity) = instance.dismiss(activity)
    }
}
